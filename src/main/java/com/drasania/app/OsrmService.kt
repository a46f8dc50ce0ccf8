/*
 * Turns an origin and destination into a Route, either by asking an OSRM route server over HTTP or
 * by drawing a straight line for train mode, and formats distances and times for display. getRoute
 * builds the request, runs it on the IO dispatcher and hands the JSON body to parseRoute.
 * parseRoute turns each returned route into points and step instructions through buildInstruction
 * and modifierToDirection. The first route becomes the result and any others ride along as its
 * alternatives. Network errors, a missing body, a non-Ok code or a missing JSON key all end in
 * null rather than an exception.
 */
package com.drasania.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.osmdroid.util.GeoPoint
import java.util.concurrent.TimeUnit

object OsrmService {
    /** The route server's root comes from the drasania.osrm.url setting, so runs can point it elsewhere. */
    private val BASE_URL get() = (System.getProperty("drasania.osrm.url") ?: "https://router.project-osrm.org") + "/route/v1"
    
    /**
     * One client is shared by all requests; connect and read each give up after 5 seconds, after
     * which the call throws and getRoute returns null.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .build()

    /**
     * Collapses the finer modifiers into three words for sentence building: slight and sharp turns
     * become plain left or right, uturn becomes around, and anything else, straight included,
     * becomes straight.
     */
    private fun modifierToDirection(modifier: String): String {
        return when (modifier) {
            "left"         -> "left"
            "right"        -> "right"
            "slight left"  -> "left"
            "slight right" -> "right"
            "sharp left"   -> "left"
            "sharp right"  -> "right"
            "uturn"        -> "around"
            else           -> "straight"
        }
    }

    /**
     * Returns null when the code field isn't Ok or the routes array is empty. It also returns null
     * when a required field is missing, because getJSONObject, getJSONArray and getDouble throw
     * and the catch below turns that into null.
     */
    internal fun parseRoute(json: String, destinationName: String): Route? {
        return try {
            val data = JSONObject(json)
            if (data.optString("code", "") != "Ok") return null

            val routes = data.getJSONArray("routes")
            if (routes.length() == 0) return null

            val parsedRoutes = mutableListOf<Route>()

            for (r in 0 until routes.length()) {
                val route = routes.getJSONObject(r)

                val totalDistance = route.getDouble("distance")
                val totalDuration = route.getDouble("duration")

                val geomCoords = route.getJSONObject("geometry")
                    .getJSONArray("coordinates")
                val points = mutableListOf<GeoPoint>()
                for (i in 0 until geomCoords.length()) {
                    val p = geomCoords.getJSONArray(i)
                    // GeoJSON stores each position as longitude then latitude, while GeoPoint
                    // takes latitude first, so the indices are swapped.
                    points.add(GeoPoint(p.getDouble(1), p.getDouble(0)))
                }

                // Steps of all legs go into one flat list in leg order, so the Route keeps no leg
                // boundaries.
                val steps = mutableListOf<RouteStep>()
                val legs = route.getJSONArray("legs")
                for (l in 0 until legs.length()) {
                    val legSteps = legs.getJSONObject(l).getJSONArray("steps")
                    for (s in 0 until legSteps.length()) {
                        val stepData = legSteps.getJSONObject(s)
                        val maneuver = stepData.getJSONObject("maneuver")
                        val locArr = maneuver.getJSONArray("location")
                        val stepLoc = GeoPoint(locArr.getDouble(1), locArr.getDouble(0))
                        // An unnamed street reads as the road, so a left turn becomes Turn left
                        // onto the road.
                        val streetName = stepData.optString("name", "").ifEmpty { "the road" }
                        val maneuverType = maneuver.optString("type", "turn")
                        val modifier = maneuver.optString("modifier", "straight")
                        // -1 marks a missing exit number; buildInstruction then falls back to the
                        // generic roundabout or rotary wording.
                        val exitNum = maneuver.optInt("exit", -1)
                        val instruction = buildInstruction(maneuverType, modifier, streetName, exitNum)
                        steps.add(RouteStep(
                            instruction = instruction,
                            distance = stepData.getDouble("distance"),
                            duration = stepData.getDouble("duration"),
                            maneuverType = maneuverType,
                            direction = modifier,
                            location = stepLoc
                        ))
                    }
                }
                parsedRoutes.add(
                    Route(
                        points = points,
                        steps = steps,
                        totalDistance = totalDistance,
                        totalDuration = totalDuration,
                        destinationName = destinationName
                    )
                )
            }

            if (parsedRoutes.isEmpty()) return null

            // The first route is the main result and the rest become its alternativeRoutes; with
            // routes A and B the result is A carrying [B].
            parsedRoutes[0].copy(
                alternativeRoutes = if (parsedRoutes.size > 1) parsedRoutes.subList(1, parsedRoutes.size) else emptyList()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Most types use the collapsed direction, so a fork with slight right gives Keep right at the
     * fork, while turn reads the raw modifier to keep slight and sharp in the wording. Unknown
     * types fall back to Continue on the street name.
     */
    private fun buildInstruction(
        type: String, modifier: String, name: String, exitNum: Int = -1
    ): String {
        val direction = modifierToDirection(modifier)
        return when (type) {
            "depart"          -> "Head $direction on $name"
            "arrive"          -> "You have arrived at your destination"
            "roundabout"      -> if (exitNum > 0) "At the roundabout, take exit $exitNum onto $name"
                                 else "Enter the roundabout and take the exit"
            "rotary"          -> if (exitNum > 0) "At the rotary, take exit $exitNum onto $name"
                                 else "Enter the rotary and take the exit"
            "on ramp"         -> "Take the ramp onto $name"
            "off ramp"        -> "Take the exit onto $name"
            "fork"            -> "Keep $direction at the fork"
            "merge"           -> "Merge $direction onto $name"
            "end of road"     -> "Turn $direction at end of $name"
            "continue"        -> "Continue straight on $name"
            "roundabout turn" -> "At the roundabout, turn $direction"
            "turn" -> when (modifier) {
                "left"         -> "Turn left onto $name"
                "right"        -> "Turn right onto $name"
                "slight left"  -> "Keep slightly left onto $name"
                "slight right" -> "Keep slightly right onto $name"
                "sharp left"   -> "Turn sharp left onto $name"
                "sharp right"  -> "Turn sharp right onto $name"
                "uturn"        -> "Make a U-turn"
                else           -> "Continue straight on $name"
            }
            else              -> "Continue on $name"
        }
    }

    /**
     * Builds a route without any server call: a two-point line with a depart step and an arrive
     * step. Duration is distance divided by 22.2, so 2220 m gives 100 s.
     */
    private fun createStraightLineRoute(
        start: GeoPoint, end: GeoPoint, destinationName: String
    ): Route {
        val points = listOf(start, end)
        val dist = start.distanceToAsDouble(end)
        val dur = dist / 22.2
        val steps = listOf(
            RouteStep(
                instruction = "Head straight towards your destination",
                distance = dist,
                duration = dur,
                maneuverType = "depart",
                direction = "straight",
                location = start
            ),
            RouteStep(
                instruction = "Arrive at $destinationName",
                distance = 0.0,
                duration = 0.0,
                maneuverType = "arrive",
                direction = "straight",
                location = end
            )
        )
        return Route(
            points = points,
            steps = steps,
            totalDistance = dist,
            totalDuration = dur,
            destinationName = destinationName
        )
    }

    /**
     * Runs on Dispatchers.IO because execute blocks the thread until a response arrives or a
     * timeout hits.
     */
    suspend fun getRoute(
        origin: GeoPoint,
        destination: GeoPoint,
        mode: RouteMode = RouteMode.FASTEST,
        destinationName: String = "Destination"
    ): Route? = withContext(Dispatchers.IO) {
        
        // Train mode skips the server entirely.
        if (mode == RouteMode.TRAIN) {
            return@withContext createStraightLineRoute(origin, destination, destinationName)
        }

        // Every other mode uses the driving profile. Coordinates go in longitude,latitude order,
        // and the query asks for full GeoJSON geometry, per-step maneuvers and alternatives, which
        // parseRoute relies on.
        val url = "$BASE_URL/driving/" +
                "${origin.longitude},${origin.latitude};" +
                "${destination.longitude},${destination.latitude}" +
                "?overview=full&geometries=geojson&steps=true&annotations=false&alternatives=true"

        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "DrasaNia/1.0")
            .build()

        return@withContext try {
            val response = client.newCall(request).execute()
            // A missing body gives null; the status code isn't checked, so any body reaches
            // parseRoute, which rejects replies whose code isn't Ok.
            val body = response.body?.string() ?: return@withContext null
            parseRoute(body, destinationName)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Below 1000 the metres are truncated, not rounded, so 999.9 gives 999 m. From 1000 on it
     * shows one decimal of kilometres, so 1234 gives 1.2 km, with the decimal separator taken from
     * the default locale.
     */
    fun formatDistance(dist: Double): String {
        return if (dist < 1000) "${dist.toInt()} m"
        else "${"%.1f".format(dist / 1000)} km"
    }

    /**
     * Leftover seconds are dropped: 3725 s gives 62 minutes, shown as 1h 2min, and anything under
     * 60 s shows < 1 min.
     */
    fun formatDuration(dur: Double): String {
        val m = (dur / 60).toInt()
        val h = m / 60
        val rem = m % 60
        return when {
            h > 0 -> "${h}h ${rem}min"
            m > 0 -> "$m min"
            else  -> "< 1 min"
        }
    }
}
