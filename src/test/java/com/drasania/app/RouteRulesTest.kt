/*
 * Checks OsrmService: fetching a route and its one alternative from the local server, turning
 * OSRM-style JSON into step instructions, building train routes as straight lines with no server,
 * formatting distances and durations, and sending Route and SearchResult through a Parcel. osrm()
 * and step() build minimal responses, whose coordinates are [longitude, latitude] pairs, with all
 * given steps in one leg.
 */
package com.drasania.app

import android.os.Parcel
import kotlinx.coroutines.runBlocking
import localserver.LocalServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteRulesTest {
    /**
     * With "Ok" the code parses, while "NoRoute" gives null below.
     */
    private fun osrm(code: String, vararg steps: String) = """
        {"code":"$code","routes":[{"distance":900,"duration":120,
          "geometry":{"coordinates":[[2.0,48.0],[2.01,48.0]]},
          "legs":[{"steps":[${steps.joinToString(",")}]}]}]}
    """

    private fun step(name: String, maneuver: String) =
        """{"name":"$name","distance":300,"duration":40,"maneuver":{$maneuver,"location":[2.005,48.0]}}"""

    @Test
    fun serverRoutesComeBackWithStepsAndOneAlternative() = runBlocking {
        LocalServers.start()
        val route = OsrmService.getRoute(GeoPoint(48.8566, 2.3522), GeoPoint(48.8606, 2.3376), RouteMode.FASTEST, "Louvre")!!
        assertEquals(
            // West along the avenue, then north: a right turn.
            listOf("Head straight on Grid Avenue", "Turn right onto Grid Street", "You have arrived at your destination"),
            route.steps.map { it.instruction }
        )
        assertEquals("right", route.steps[1].direction)
        // The corner keeps the start's latitude and the destination's longitude, so the path goes
        // west first, then north.
        assertTrue(GeoPoint(48.8566, 2.3376) in route.points)
        assertEquals(route.steps.sumOf { it.distance }, route.totalDistance, 0.01)
        val alternative = route.alternativeRoutes.single()
        assertEquals("Turn left onto the road", alternative.steps[1].instruction)
        assertEquals("Louvre", alternative.destinationName)
    }

    @Test
    fun instructionsCoverRoundaboutsAndUnnamedRoads() {
        // A roundabout with an exit names that exit, and one without an exit gets a generic
        // instruction. An empty road name becomes "the road", and "slight left" is spoken as plain
        // left.
        val route = OsrmService.parseRoute(osrm("Ok",
            step("Ring", "\"type\":\"roundabout\",\"modifier\":\"right\",\"exit\":2"),
            step("Ring", "\"type\":\"roundabout\",\"modifier\":\"right\""),
            step("", "\"type\":\"turn\",\"modifier\":\"uturn\""),
            step("", "\"type\":\"merge\",\"modifier\":\"slight left\"")
        ), "Dock")!!
        assertEquals(
            listOf("At the roundabout, take exit 2 onto Ring", "Enter the roundabout and take the exit",
                "Make a U-turn", "Merge left onto the road"),
            route.steps.map { it.instruction }
        )
        assertEquals("uturn", route.steps[2].direction)
        assertNull(OsrmService.parseRoute(osrm("NoRoute"), "Dock"))
        assertNull(OsrmService.parseRoute("""{"code":"Ok","routes":[]}""", "Dock"))
    }

    @Test
    fun trainRoutesAreStraightLinesWithoutTheServer() = runBlocking {
        // Port 9 on the local machine makes the server calls here fail. The fastest route
        // therefore comes back null, while the train route needs no server.
        System.setProperty("drasania.osrm.url", "http://127.0.0.1:9")
        val from = GeoPoint(48.0, 2.0)
        val to = GeoPoint(48.1, 2.0)
        val route = OsrmService.getRoute(from, to, RouteMode.TRAIN, "Station")!!
        assertEquals(listOf(from, to), route.points)
        assertEquals(listOf("Head straight towards your destination", "Arrive at Station"), route.steps.map { it.instruction })
        // 0.1° of latitude is about 11.1 km, so the duration is about 500 s.
        assertEquals(from.distanceToAsDouble(to) / 22.2, route.totalDuration, 1e-6)
        assertNull(OsrmService.getRoute(from, to, RouteMode.FASTEST, "Station"))
        LocalServers.start()
        // runBlocking returns its last value, and JUnit needs the test method to return Unit, so
        // Unit ends the block.
        Unit
    }

    @Test
    fun distancesAndDurationsFormatAtTheirBoundaries() {
        // 999.9 m is cut, not rounded, to 999 m, and 1000 m is the first value shown in km. The
        // expected km strings use format so that the decimal separator follows the locale.
        assertEquals("999 m", OsrmService.formatDistance(999.9))
        assertEquals("%.1f km".format(1.0), OsrmService.formatDistance(1000.0))
        assertEquals("%.1f km".format(1.5), OsrmService.formatDistance(1500.0))
        assertEquals("< 1 min", OsrmService.formatDuration(59.9))
        assertEquals("1 min", OsrmService.formatDuration(60.0))
        assertEquals("59 min", OsrmService.formatDuration(3599.0))
        // 3725 s is 1 h 2 min 5 s, and the seconds are dropped.
        assertEquals("1h 2min", OsrmService.formatDuration(3725.0))
    }

    @Test
    fun routesAndResultsSurviveParcels() {
        val step = RouteStep("Turn left onto A", 100.0, 10.0, "turn", "left", GeoPoint(1.0, 2.0))
        val inner = Route(listOf(GeoPoint(1.0, 2.0)), listOf(step), 100.0, 10.0, "X")
        // The outer route carries an alternative that has its own alternative, so nesting is
        // written two levels deep.
        val route = Route(listOf(GeoPoint(1.0, 2.0), GeoPoint(1.1, 2.1)), listOf(step, step), 200.0, 20.0, "Y",
            listOf(inner.copy(alternativeRoutes = listOf(inner))))
        val parcel = Parcel.obtain()
        route.writeToParcel(parcel, 0)
        val result = SearchResult("Louvre Museum, Paris", "Louvre Museum", 48.86, 2.33, "museum")
        result.writeToParcel(parcel, 0)
        // Both objects share one parcel and are read back in the order they were written.
        parcel.setDataPosition(0)
        assertEquals(route, Route.CREATOR.createFromParcel(parcel))
        assertEquals(result, SearchResult.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
