/*
 * Robolectric tests of NavigationActivity. setUp builds NavigationService and binds it, so screen
 * and test share one service. open starts navigation on that service with a fixed route and
 * launches the screen with matching extras. Tests then move the position with timed fixes and
 * check that the screen mirrors navigationState. Choreographer frames are paused, so every step
 * moves the clock by FRAME or more for drawing and posted work to run.
 */
package com.drasania.app

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class NavigationScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var serviceController: ServiceController<NavigationService>
    private var controller: ActivityController<NavigationActivity>? = null
    /**
     * A getter, because serviceController is set only in setUp.
     */
    private val service get() = serviceController.get()

    /** North along the meridian with a turn right at 0.01°; an alternative ends at the same place. */
    private val route = Route(
        points = (0..20).map { GeoPoint(it * 0.0005, 0.0) },
        steps = listOf(
            RouteStep("Head north on Long Road", 1113.2, 80.0, "depart", "straight", GeoPoint(0.0, 0.0)),
            RouteStep("Turn right onto Short Road", 0.0, 0.0, "turn", "right", GeoPoint(0.01, 0.0))
        ),
        totalDistance = 1113.2, totalDuration = 80.0, destinationName = "Park",
        alternativeRoutes = listOf(
            Route(listOf(GeoPoint(0.0, 0.0), GeoPoint(0.0, 0.001), GeoPoint(0.01, 0.0)), emptyList(), 1300.0, 100.0, "Park")
        )
    )

    @Before
    fun setUp() {
        // The pulse overlay and the overspeed and alarm pulses redraw for ever: frames then run only
        // as the clock moves, so the tests move it a frame at a time (FRAME).
        ShadowChoreographer.setPaused(true)
        // Location is granted, so the screen can take fixes without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "phone-1")
        serviceController = Robolectric.buildService(NavigationService::class.java).create()
        // Any bind from the screen gets this service's binder, so its state is what the screen
        // shows.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, NavigationService::class.java), service.onBind(null)
        )
    }

    @After
    fun tearDown() {
        controller?.destroy()
        serviceController.destroy()
    }

    private fun open(sessionId: String? = null, pin: String? = null): NavigationActivity {
        // Navigation is already running on the service before the screen is built. sessionId and
        // pin, when given, make it track that shared session too.
        service.startNavigation(route, GeoPoint(0.01, 0.0), "Park", RouteMode.FASTEST, AlarmConfig(enabled = false), GeoPoint(0.0, 0.0), sessionId, pin)
        val intent = Intent(app, NavigationActivity::class.java)
            .putExtra("dest_lat", 0.01).putExtra("dest_lon", 0.0).putExtra("dest_name", "Park")
            .putExtra("total_distance", 1113.2).putExtra("total_duration", 80.0)
        controller = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup()
        // One frame lets the screen draw its first state from the service.
        idle(FRAME)
        return controller!!.get()
    }

    private fun NavigationActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun NavigationActivity.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
    private fun NavigationActivity.map() = findViewById<MapView>(R.id.mapView)

    /** The next GPS fix; a frame then runs, since the paused frames hold the looper's messages. */
    private fun at(lat: Double, lon: Double, speed: Float) {
        // The 2100 ms wait passes the fix interval, so each call counts as a new fix.
        idle(2100)
        deliver(fix(lat, lon, speed))
        idle(FRAME)
    }

    @Test
    fun theScreenFollowsTheServiceState() {
        val screen = open()
        assertEquals("Park", screen.text(R.id.tvDestinationName))
        assertEquals("Head north on Long Road", screen.text(R.id.tvCurrentInstruction))
        assertEquals(R.drawable.ic_straight, screen.icon(R.id.ivDirectionIcon))

        // At 0.0098° the position is about 22 m before the turn at 0.01°, so the instruction has
        // moved on to the turn.
        at(0.0098, 0.0, speed = 20f)
        assertEquals("Turn right onto Short Road", screen.text(R.id.tvCurrentInstruction))
        assertEquals(R.drawable.ic_turn_right, screen.icon(R.id.ivDirectionIcon))
        assertEquals(OsrmService.formatDuration(service.navigationState.value.durationRemaining), screen.text(R.id.tvEta))
        assertEquals(OsrmService.formatDistance(service.navigationState.value.distanceToDestination), screen.text(R.id.tvDistance))
        // 20 m/s reads 72 km/h in red; the 10 m/s fix below reads 36 in the accent colour.
        assertEquals("72", screen.text(R.id.tvSpeedValue))
        assertEquals(Color.RED, screen.findViewById<TextView>(R.id.tvSpeedValue).currentTextColor)
        at(0.0099, 0.0, speed = 10f)
        assertEquals("36", screen.text(R.id.tvSpeedValue))
        assertEquals(screen.getColor(R.color.accent_cyan), screen.findViewById<TextView>(R.id.tvSpeedValue).currentTextColor)

        screen.findViewById<View>(R.id.fabReCenter).performClick()
        // Re-centre brings the map back to the last fix.
        assertEquals(0.0099, screen.map().mapCenter.latitude, 1e-4)

        screen.findViewById<View>(R.id.btnToggleVoice).performClick()
        assertTrue(service.navigationState.value.isMuted)
        // Mute flips the service's isMuted, and the button shows the sound-off icon.
        assertEquals(R.drawable.ic_sound_off, shadowOf(screen.findViewById<ImageView>(R.id.btnToggleVoice).drawable).createdFromResId)

        screen.findViewById<View>(R.id.btnNavMenu).performClick()
        // The menu button toggles the sliding menu open and shut.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.slidingMenu).visibility)
        screen.findViewById<View>(R.id.btnNavMenu).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.slidingMenu).visibility)

        // Tapping the alternative makes it the service's route.
        val map = screen.map()
        // The alternative is the only polyline with three points.
        val alternative = map.overlays.filterIsInstance<Polyline>().first { it.actualPoints.size == 3 }
        (Polyline::class.java.getDeclaredField("mOnClickListener").apply { isAccessible = true }.get(alternative) as Polyline.OnClickListener)
            .onClick(alternative, map, GeoPoint(0.0, 0.001))
        assertEquals(3, service.navigationState.value.route!!.points.size)

        screen.findViewById<View>(R.id.btnExitNavigation).performClick()
        // Exit stops navigation on the service and finishes the screen.
        assertFalse(service.navigationState.value.isNavigating)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theFriendShowsOnTheMap() {
        // An active session at 0.005°, 0.001°, written before the screen opens.
        FirebaseDatabase.getInstance().getReference("sessions").child("FRND-0001")
            .setValue(TrackingSession("FRND-0001", "host", "Cleo", "2468", 0.005, 0.001, 1L, true))
        // Opening with this id and PIN makes the screen track that session.
        val screen = open("FRND-0001", "2468")
        at(0.001, 0.0, speed = 5f)
        // The first locations put both markers on them; later ones glide from there.
        val user = screen.map().overlays.filterIsInstance<Marker>().single { it.isFlat }
        val friend = screen.map().overlays.filterIsInstance<Marker>().single { it.title == "Cleo" }
        assertEquals(GeoPoint(0.001, 0.0), user.position)
        assertEquals(GeoPoint(0.005, 0.001), friend.position)
        at(0.002, 0.0, speed = 5f)
        // After the next fix at 0.002°, one FRAME later the user's marker stands at 0.0013°: 30%
        // of the way from 0.001°.
        assertEquals(0.0013, user.position.latitude, 1e-9)
    }

    @Test
    fun theAlarmBannerShowsAndIsDismissed() {
        // The alarm, set to 200 m before the destination, is started before and again after open,
        // so the screen is bound when it is set.
        service.startNavigation(route, GeoPoint(0.01, 0.0), "Park", RouteMode.FASTEST, AlarmConfig(triggerDistanceMeters = 200))
        val screen = open()
        service.startNavigation(route, GeoPoint(0.01, 0.0), "Park", RouteMode.FASTEST, AlarmConfig(triggerDistanceMeters = 200))
        // 0.0095° lies about 56 m short of the destination at 0.01°, inside 200 m, so the alarm
        // fires.
        at(0.0095, 0.0, speed = 5f)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.alarmBanner).visibility)
        assertEquals("Approaching Park!", screen.text(R.id.tvAlarmMessage))
        screen.findViewById<View>(R.id.btnDismissAlarm).performClick()
        idle(1000)
        // The banner slides up and fades out, and its pulse stops.
        assertEquals(0f, screen.findViewById<View>(R.id.alarmBanner).alpha)
        val scale = screen.findViewById<View>(R.id.alarmBanner).scaleX
        idle(200)
        assertEquals(scale, screen.findViewById<View>(R.id.alarmBanner).scaleX)
        // Dismissing also clears the service's alarmTriggered.
        assertEquals(null, service.alarmTriggered.value)
    }

    @Test
    fun arViewShowsTheCameraAndTheGuidanceArrow() {
        val screen = open()
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        screen.findViewById<View>(R.id.btnToggleAr).performClick()
        // With the camera denied, the AR toggle only asks for CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).lastRequestedPermission.requestedPermissions.single())

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        screen.findViewById<View>(R.id.btnToggleAr).performClick()
        idle(FRAME)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.arPreview).visibility)
        // Once granted, the camera preview shows and the label hides.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvArLabel).visibility)
        // The next step lies due north and the phone faces north: the arrow points ahead.
        at(-0.0005, 0.0, speed = 5f)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.arGuidanceArrow).visibility)
        assertEquals(0f, screen.findViewById<View>(R.id.arGuidanceArrow).rotation, 0.5f)

        screen.findViewById<View>(R.id.btnToggleAr).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.arPreview).visibility)
    }

    @Test
    fun musicCardShowsTheActiveSessionAndAsksForAccess() {
        // A paused session with a title and artist. Its controller is given the same metadata
        // through its shadow and added to MediaSessionManager, so the screen finds it as the
        // active session.
        val session = MediaSession(app, "player")
        session.setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
            .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build())
        session.setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build())
        shadowOf(session.controller).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
            .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build())
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(session.controller)

        val screen = open()
        assertEquals("Song", screen.text(R.id.tvMusicTitle))
        assertEquals("Band", screen.text(R.id.tvMusicArtist))
        assertEquals(R.drawable.ic_play, screen.icon(R.id.btnMusicPlayPause))
        val playing = PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build()
        shadowOf(session.controller).setPlaybackState(playing)
        // Fires the registered playback callbacks as a player would, switching the card's button
        // to pause.
        shadowOf(session.controller).executeOnPlaybackStateChanged(playing)
        idle(FRAME)
        assertEquals(R.drawable.ic_pause, screen.icon(R.id.btnMusicPlayPause))

        // Without notification access the card asks for it.
        NavigationClickListener(screen, 9).onClick(screen.findViewById(R.id.musicCard))
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(screen).nextStartedActivity.action)
        session.release()
    }

    private companion object {
        /**
         * 50 ms, the clock step taken after each fix and each toggle so that a paused frame runs.
         */
        const val FRAME = 50L
    }
}
