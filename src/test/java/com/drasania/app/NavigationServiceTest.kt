/*
 * Runs NavigationService under Robolectric with a simulated GPS, a rotation-vector sensor and the
 * local servers, and checks guidance, snapping, step changes, rerouting, the destination alarm and
 * reminders. Each test starts navigation on the fixed two-leg route with navigate(), feeds fixes
 * with at() and then reads navigationState. setUp must grant the permission, add the sensor and
 * start the servers before the service is created. tearDown destroys the service and clears the
 * overlay permission, which only the alarm test turns on.
 */
package com.drasania.app

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Vibrator
import android.provider.Settings
import android.view.WindowManager
import localserver.LocalServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
class NavigationServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ServiceController<NavigationService>
    private val service get() = controller.get()
    private val state get() = service.navigationState.value

    /** A route east along the equator for 0.01° (about 1113 m), then north for 0.01°. */
    private val corner = GeoPoint(0.0, 0.01)
    private val end = GeoPoint(0.01, 0.01)
    /**
     * 21 points run east from 0 to 0.01°, and 20 more run north from 0.0005 to 0.01°. The north
     * leg starts at 1 so the corner is not listed twice. Each step is 1113.2 m and 80 s, and
     * together they make the totals.
     */
    private val route = Route(
        // A point every 0.0005° (55 m): the off-route check measures to the nearest point.
        points = (0..20).map { GeoPoint(0.0, it * 0.0005) } + (1..20).map { GeoPoint(it * 0.0005, 0.01) },
        steps = listOf(
            RouteStep("Head east on First Road", 1113.2, 80.0, "depart", "straight", GeoPoint(0.0, 0.0)),
            RouteStep("Turn left onto Second Road", 1113.2, 80.0, "turn", "left", corner),
            RouteStep("You have arrived at your destination", 0.0, 0.0, "arrive", "straight", end)
        ),
        totalDistance = 2226.4, totalDuration = 160.0, destinationName = "Harbour"
    )

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "phone-1")
        // Robolectric's SensorManager lists no sensors unless one is added, so without this
        // getDefaultSensor in the first test would give null and its !! would throw.
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
        LocalServers.start()
        controller = Robolectric.buildService(NavigationService::class.java).create()
    }

    @After
    fun tearDown() {
        controller.destroy()
        ShadowSettings.setCanDrawOverlays(false)
    }

    /**
     * The alarm is off by default, so only the alarm test sees one. The route is handed over
     * before the start command is delivered with start id 1.
     */
    private fun navigate(alarm: AlarmConfig = AlarmConfig(enabled = false), mode: RouteMode = RouteMode.FASTEST) {
        service.startNavigation(route, end, "Harbour", mode, alarm)
        controller.startCommand(0, 1)
    }

    /** The next GPS fix, past the fused request's minimum interval. */
    private fun at(lat: Double, lon: Double) {
        // Each call moves the clock 2.1 s, so successive fixes in a test are 2.1 s apart.
        idle(2100)
        deliver(fix(lat, lon))
    }

    private fun spoken(): List<String> = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList

    @Test
    fun guidanceFollowsTheRouteAndTheNotificationStops() {
        navigate()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Navigating to Harbour", shadowOf(notification).contentText)
        assertEquals("Stop Navigation", notification.actions.single().title)

        // 0.0003° of longitude at the equator is about 33.4 m, so this fix is still on the first
        // step.
        at(0.0, 0.0097)
        assertEquals(0, state.currentStepIndex)
        assertEquals("Head east on First Road", spoken().last())
        // Straight line to the next step plus the steps from there on.
        assertEquals(33.4 + 1113.2, state.distanceToDestination, 1.0)
        // Example: 160 × 1146.6 / 2226.4 gives about 82.4 s remaining.
        assertEquals(160.0 * state.distanceToDestination / route.totalDistance, state.durationRemaining, 0.5)

        // This fix is about 11 m north and 6 m west of the corner, close enough for the second
        // step to begin.
        at(0.0001, 0.00995)
        assertEquals(1, state.currentStepIndex)
        assertEquals("Turn left onto Second Road", spoken().last())
        // The fixes carry no speed of their own, so this positive speed does not come from the
        // fix's speed field.
        assertTrue(state.currentSpeed > 0f)

        val sensors = app.getSystemService(SensorManager::class.java)
        val rotation = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)!!
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(rotation)
            .setValues(floatArrayOf(0.5f, 0.5f, 0.5f, 0.5f)).setTimestamp(1L).build())
        // Upright and facing east (90°): the heading moves 15% of the way from 0°, to 13.5°.
        assertEquals(13.5f, state.phoneHeading, 0.5f)

        controller.withIntent(Intent(app, NavigationService::class.java).setAction("STOP_NAVIGATION")).startCommand(0, 2)
        assertFalse(state.isNavigating)
    }

    @Test
    fun snappingStepsAndReroutingKeepTheirLimits() {
        navigate()
        // 10 m off the first street snaps onto it; 20 m off does not.
        at(0.00009, 0.003)
        assertEquals(0.0, state.currentLocation!!.latitude, 1e-9)
        at(0.00018, 0.003)
        assertEquals(0.00018, state.currentLocation!!.latitude, 1e-9)

        // 30 m short of the turn is not there yet, and a fix at the end skips no step.
        at(0.0, 0.00973)
        assertEquals(0, state.currentStepIndex)
        // The end point lies past the turn, yet the index stays 0. Only the next fix, 11 m short
        // of the corner, advances it.
        at(0.01, 0.01)
        assertEquals(0, state.currentStepIndex)
        at(0.0, 0.0099)
        assertEquals(1, state.currentStepIndex)

        // More than 80 m from every route point: one reroute, then a cooldown.
        at(0.005, 0.0)
        assertEquals("You are off route. Rerouting now.", spoken().last())
        // A second off-route fix 2.1 s later falls inside the cooldown and is not announced again.
        at(0.005, 0.0)
        assertEquals(1, spoken().count { it == "You are off route. Rerouting now." })
        // The new route is fetched in the background, so the test polls on the real clock.
        awaitUntil { state.route != route }
        assertEquals("Harbour", state.route!!.destinationName)
        // The new route is followed from its first step.
        assertEquals(0, state.currentStepIndex)
    }

    @Test
    fun aTrainRerouteStaysAStraightLine() {
        navigate(mode = RouteMode.TRAIN)
        at(0.005, 0.0)
        awaitUntil { state.route != route }
        // The new route has just two points: where the fix was, and the destination.
        assertEquals(listOf(GeoPoint(0.005, 0.0), end), state.route!!.points)
    }

    @Test
    fun destinationAlarmFiresOnceWithinTheDistance() {
        ShadowSettings.setCanDrawOverlays(true)
        navigate(AlarmConfig(enabled = true, triggerDistanceMeters = 500, soundEnabled = true, vibrationEnabled = true))
        at(0.0, 0.01) // 1113 m from the end
        assertNull(service.alarmTriggered.value)
        at(0.006, 0.01) // 445 m
        assertEquals("Approaching Harbour!", service.alarmTriggered.value)
        val nm = app.getSystemService(NotificationManager::class.java)
        val alarm = shadowOf(nm).getNotification(1001)
        assertEquals("drasania_alarm", alarm.channelId)
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        // This is a local function, so each call reads the window manager's views as they are at
        // that moment.
        fun overlays() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
        assertEquals(1, overlays().size)

        service.stopAlarm()
        assertNull(shadowOf(nm).getNotification(1001))
        assertTrue(overlays().isEmpty())
        // This fix is 0.003° from the end, about 334 m and still inside 500 m, yet the stopped
        // alarm does not fire again.
        at(0.007, 0.01)
        assertNull(service.alarmTriggered.value)
    }

    @Test
    fun reminderFiresOnceWithinThreeHundredMetres() {
        navigate()
        // The reminder sits 0.005° east of the start. Here 0.001° of longitude is about 111 m.
        service.addReminder(Reminder(message = "Buy bread", location = GeoPoint(0.0, 0.005)))
        at(0.0, 0.001) // 445 m away
        assertTrue(spoken().none { it.startsWith("Reminder") })
        at(0.0, 0.003) // 222 m away
        assertEquals("Reminder: Buy bread", spoken().last())
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .filter { it.channelId == "drasania_reminders" }
        assertEquals(1, posted.size)
        // This fix is about 111 m away and still inside 300 m, yet the reminder is not spoken a
        // second time.
        at(0.0, 0.004)
        assertEquals(1, spoken().count { it == "Reminder: Buy bread" })
        assertNotNull(state.route)
    }
}
