/*
 * Robolectric tests of MainActivity, the map screen. Before each test, setUp starts LocalServers,
 * signs in a new user and grants location permission. It also routes binds to NavigationService to
 * an instance built here, so the screen and the test share one service. Tests then drive the
 * screen with clicks, results fed back for activities it started, and location fixes. They check
 * views, map overlays, toasts, shared preferences and the Firebase database. Helpers chain the
 * shared steps: choose a destination, wait for its route, open the live-tracking dialog. tearDown
 * destroys every recorded controller, restores dark mode, destroys the service and signs out, so
 * no state carries into the next test.
 */
package com.drasania.app

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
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
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller built by main is recorded so tearDown can destroy it. The theme test
     * reaches the recreated screen through the last one.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * Null until setUp builds it; tearDown's safe call skips it if setUp failed before that point.
     */
    private var serviceController: ServiceController<NavigationService>? = null
    /**
     * Id of the user signed in by setUp. The device tests read and write under users/<uid>/devices
     * with it.
     */
    private lateinit var uid: String

    @Before
    fun setUp() {
        LocalServers.start()
        // The name given here is the one the sharing test later finds stored as the session's
        // hostName.
        uid = signInFreshUser(name = "Ada")
        // Both location permissions are granted by default. The permission test denies fine
        // location itself before it builds the screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A fixed ANDROID_ID gives the phone the same device identity in every test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "phone-1")
        // The screen binds NavigationService; the service here is the app's own, built by Robolectric.
        serviceController = Robolectric.buildService(NavigationService::class.java).create()
        // Any bind to NavigationService's component gets this instance's binder. That is why the
        // navigation test can read the started route straight from serviceController.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, NavigationService::class.java), serviceController!!.get().onBind(null)
        )
    }

    @After
    fun tearDown() {
        // The theme toggle recreates the screen, so its first controller may hold a destroyed one.
        controllers.forEach { runCatching { it.destroy() } }
        // Restores dark as the default night mode after the theme test switches to MODE_NIGHT_NO.
        // The first test relies on dark being the default.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        serviceController?.destroy()
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Builds, sets up and records a MainActivity, then idles so work posted during start has run
     * before any assertion. An intent given here, such as a tracking link, becomes the screen's
     * launch intent.
     */
    private fun main(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { controllers.add(it) }.setup().get()
            .also { idle() }

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** Plays SearchActivity's answer to the search card. */
    private fun MainActivity.pickDestination(lat: Double, lon: Double, name: String) {
        click(R.id.searchCard)
        // The click must have launched SearchActivity for a result. Its intent is fed back below
        // so the screen treats the reply as the answer to that request.
        val search = shadowOf(this).nextStartedActivityForResult
        assertEquals(SearchActivity::class.java.name, search.intent.component!!.className)
        // The reply carries dest_lat, dest_lon and dest_name; the preview test then finds the name
        // shown as the destination.
        shadowOf(this).receiveResult(
            search.intent, Activity.RESULT_OK,
            Intent().putExtra("dest_lat", lat).putExtra("dest_lon", lon).putExtra("dest_name", name)
        )
        idle()
    }

    private fun MainActivity.routeLoaded(): Route {
        // Waiting for both a route and a hidden loading indicator makes sure the preview views are
        // filled before tests read them. The route is then non-null, which the !! below relies on.
        awaitUntil { currentRoute != null && findViewById<View>(R.id.routeLoadingIndicator).visibility == View.GONE }
        return currentRoute!!
    }

    /**
     * The decor view of the newest dialog. It is read right after each dialog opens, so it is
     * always the one just shown.
     */
    private fun latestDialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Opens the options sheet, picks live tracking and returns the dialog that pick shows. It is
     * read again after idling because it is a different dialog from the sheet.
     */
    private fun MainActivity.openTrackDialog(): View {
        click(R.id.btnMoreOptions)
        latestDialogView().findViewById<View>(R.id.optionLiveTracking).performClick()
        idle()
        return latestDialogView()
    }

    @Test
    fun permissionFlowAndLocationFixesDriveTheMapScreen() {
        // Fine location is denied before the screen starts, so its start has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = main()
        val request = shadowOf(screen).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The grant is replayed with both results 0, PERMISSION_GRANTED. Only after that does the
        // map gain its PulseOverlay.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))
        idle()
        assertTrue(screen.findViewById<org.osmdroid.views.MapView>(R.id.mapView).overlays.any { it is PulseOverlay })

        // A fix at 10 m/s; the speedometer later reads 36, that is 10 × 3.6 in km/h.
        deliver(fix(48.8566, 2.3522, speed = 10f))
        assertEquals(GeoPoint(48.8566, 2.3522), screen.currentLocation)
        idle(1500)
        // Moving the map off to 10°, 10° first proves that fabMyLocation recentres on the last
        // fix.
        screen.findViewById<org.osmdroid.views.MapView>(R.id.mapView).controller.setCenter(GeoPoint(10.0, 10.0))
        screen.click(R.id.fabMyLocation)
        idle(1000)
        assertEquals(48.8566, screen.findViewById<org.osmdroid.views.MapView>(R.id.mapView).mapCenter.latitude, 1e-3)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cvSpeedometer).visibility)
        assertEquals("36", screen.findViewById<TextView>(R.id.tvSpeedValue).text.toString())
        // Once the screen has run with a fix, exactly one device is listed for the user.
        val devices = FirebaseDatabase.getInstance().getReference("users").child(uid).child("devices").get().result
        assertEquals(1, devices.children.count())

        idle(2100) // the fused request's minimum interval
        // A zero-speed fix hides the speedometer again.
        deliver(fix(48.8566, 2.3522, speed = 0f))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cvSpeedometer).visibility)
        // Dark mode is the default: the map tiles are tinted.
        val tiles = screen.findViewById<org.osmdroid.views.MapView>(R.id.mapView).overlayManager.tilesOverlay
        // currentColorFilter is private to the tiles overlay, so reflection reads it. Non-null
        // means a colour filter tints the tiles.
        assertNotNull(tiles.javaClass.getDeclaredField("currentColorFilter").apply { isAccessible = true }.get(tiles))
    }

    @Test
    fun pickingADestinationShowsTheRoutePreviewWithModesAndAlternatives() {
        val screen = main()
        deliver(fix(48.8566, 2.3522))
        screen.pickDestination(48.8606, 2.3376, "Louvre Museum")
        val route = screen.routeLoaded()
        assertEquals("Louvre Museum", screen.findViewById<TextView>(R.id.tvDestinationName).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.chipRow).visibility)
        assertEquals(OsrmService.formatDuration(route.totalDuration), screen.findViewById<TextView>(R.id.tvEta).text.toString())
        assertEquals(route.steps[0].instruction, screen.findViewById<TextView>(R.id.tvFirstStep).text.toString())
        // The route server's answer here carries exactly one alternative, which the tap checks
        // below rely on.
        assertEquals(1, route.alternativeRoutes.size)
        // A slow fix with a route loaded shows the first-step preview.
        idle(2100)
        deliver(fix(48.8566, 2.3522, speed = 0f))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cvStepPreview).visibility)
        val map = screen.findViewById<org.osmdroid.views.MapView>(R.id.mapView)
        // Two polylines: the main route and its single alternative.
        assertEquals(2, map.overlays.count { it is Polyline })
        assertTrue(map.overlays.any { it is Marker && it.title == "Louvre Museum" })

        // A tap on the map beside both lines leaves the preview alone; one at a point of the
        // alternative (halfway up its first street) swaps it with the main route.
        fun tap(at: GeoPoint) = map.projection.toPixels(at, null).let {
            // A tap is sent as a single-tap event through the overlay manager at the pixel the
            // projection gives for the point. Each overlay then sees it as a real tap would reach
            // it.
            map.overlayManager.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, it.x.toFloat(), it.y.toFloat(), 0), map)
        }
        tap(GeoPoint(48.8540, 2.3450))
        idle(500)
        // The tap beside both lines left the main route unchanged.
        assertEquals(route.points, screen.currentRoute!!.points)
        tap(GeoPoint(48.8586, 2.3522))
        assertEquals(route.alternativeRoutes[0].points, screen.currentRoute!!.points)
        // After the swap, the former main route sits at the end of the alternatives.
        assertEquals(route.points, screen.currentRoute!!.alternativeRoutes.last().points)

        screen.click(R.id.chipTrain)
        // Train mode yields a two-point route, which is the change the wait looks for.
        awaitUntil { screen.currentRoute!!.points.size == 2 }
        assertTrue(screen.findViewById<View>(R.id.chipTrain).isSelected)

        screen.click(R.id.btnBackFromPreview)
        idle(500)
        // Back from the preview drops the route and hides the bottom sheet.
        assertNull(screen.currentRoute)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.bottomSheet).visibility)
    }

    @Test
    fun aFailedRouteLoadSaysSo() {
        // The screen reads the OSRM address from this system property. The old value is kept so
        // finally can put it back.
        val saved = System.getProperty("drasania.osrm.url")
        // An address where the route request fails, so the screen takes its error path.
        System.setProperty("drasania.osrm.url", "http://127.0.0.1:9")
        try {
            val screen = main()
            deliver(fix(48.8566, 2.3522))
            screen.pickDestination(48.8606, 2.3376, "Louvre Museum")
            awaitUntil { screen.findViewById<View>(R.id.routeLoadingIndicator).visibility == View.GONE }
            assertEquals("Route unavailable", screen.findViewById<TextView>(R.id.tvEta).text.toString())
            // The start button stays enabled even though no route loaded.
            assertTrue(screen.findViewById<View>(R.id.btnStartNavigation).isEnabled)
        } finally {
            // Restored in finally so that a failed assertion does not leave the bad address for
            // later tests.
            System.setProperty("drasania.osrm.url", saved)
        }
    }

    @Test
    fun startNavigationHandsTheRouteToTheServiceAndOpensTheNavigationScreen() {
        val screen = main()
        deliver(fix(48.8566, 2.3522))
        screen.pickDestination(48.8606, 2.3376, "Louvre Museum")
        val route = screen.routeLoaded()
        screen.click(R.id.btnStartNavigation)
        idle()
        // Starting navigation starts NavigationService. Because setUp bound this same instance,
        // its navigationState holds the very route the preview showed.
        val service = shadowOf(app).nextStartedService
        assertEquals(NavigationService::class.java.name, service.component!!.className)
        val state = serviceController!!.get().navigationState.value
        assertTrue(state.isNavigating)
        assertEquals(route, state.route)
        // NavigationActivity gets the destination, the route's total duration and a total_distance
        // as extras. total_distance equals calculateRoadDistance from the current fix along the
        // route.
        val nav = shadowOf(screen).nextStartedActivity
        assertEquals(NavigationActivity::class.java.name, nav.component!!.className)
        assertEquals(48.8606, nav.getDoubleExtra("dest_lat", 0.0), 1e-9)
        assertEquals(2.3376, nav.getDoubleExtra("dest_lon", 0.0), 1e-9)
        assertEquals("Louvre Museum", nav.getStringExtra("dest_name"))
        assertEquals(screen.calculateRoadDistance(GeoPoint(48.8566, 2.3522), route), nav.getDoubleExtra("total_distance", 0.0), 1e-6)
        assertEquals(route.totalDuration, nav.getDoubleExtra("total_duration", 0.0), 1e-9)
    }

    @Test
    fun longPressAddsAProximityReminderToTheService() {
        val screen = main()
        val map = screen.findViewById<org.osmdroid.views.MapView>(R.id.mapView)
        // The map has exactly one MapEventsOverlay; the long press goes to the map's centre.
        val events = map.overlays.filterIsInstance<MapEventsOverlay>().single()
        events.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, map.width / 2f, map.height / 2f, 0), map)
        val dialog = latestDialogView()
        dialog.findViewById<EditText>(R.id.etReminderNote).setText("Buy bread")
        // Saving the note confirms with a toast and adds a marker titled with the note.
        dialog.findViewById<View>(R.id.btnSaveReminder).performClick()
        assertEquals("Reminder set!", lastToast())
        assertTrue(map.overlays.any { it is Marker && it.title == "Reminder: Buy bread" })
    }

    @Test
    fun sharingShowsTheSessionIdStartsTheServiceAndRefusesTheSamePin() {
        val screen = main()
        var dialog = screen.openTrackDialog()
        // A two-digit PIN is refused with a toast before any session starts.
        dialog.findViewById<EditText>(R.id.etHostPin).setText("12")
        dialog.findViewById<View>(R.id.btnStartSharing).performClick()
        assertEquals("Enter 4-digit PIN", lastToast())
        dialog.findViewById<EditText>(R.id.etHostPin).setText("4821")
        dialog.findViewById<View>(R.id.btnStartSharing).performClick()
        idle()
        val sessionId = dialog.findViewById<TextView>(R.id.tvSessionIdDisplay).text.toString()
        // The id is two groups of four capitals or digits joined by a hyphen. The id itself is the
        // failure message.
        assertTrue(sessionId, sessionId.matches(Regex("[A-Z0-9]{4}-[A-Z0-9]{4}")))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.sectionSessionActive).visibility)
        // Sharing starts NavigationService, and the session is stored under sessions/<id>.
        assertEquals(NavigationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val stored = FirebaseDatabase.getInstance().getReference("sessions").child(sessionId).get().result
        assertEquals("Ada", (stored.value as Map<*, *>)["hostName"])

        dialog.findViewById<View>(R.id.btnShareLink).performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        // Share link opens a chooser. The intent it wraps has text holding the tracking link, with
        // the session id and PIN as query parameters.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared.contains("https://live-share.example/track?id=$sessionId&pin=4821"))

        dialog.findViewById<View>(R.id.btnStopSharing).performClick()
        idle()
        // Stopping leaves the session stored with active set to false; a removed entry would read
        // null.
        assertEquals(false, FirebaseDatabase.getInstance().getReference("sessions").child(sessionId).child("active").get().result.value)

        dialog = screen.openTrackDialog()
        dialog.findViewById<EditText>(R.id.etHostPin).setText("4821")
        dialog.findViewById<View>(R.id.btnStartSharing).performClick()
        idle()
        // Reusing the last session's PIN is refused, and the start button stays enabled for
        // another try.
        assertEquals("For your privacy, please choose a different PIN than your last session.", lastToast())
        assertTrue(dialog.findViewById<View>(R.id.btnStartSharing).isEnabled)
    }

    /**
     * Writes a session straight to the database, as another host's phone would, at 48.86°, 2.34°.
     * active = false gives an ended session.
     */
    private fun hostSession(id: String, pin: String, active: Boolean = true) =
        FirebaseDatabase.getInstance().getReference("sessions").child(id)
            .setValue(TrackingSession(id, "host", "Bob", pin, 48.86, 2.34, 1L, active))

    @Test
    fun trackingAFriendChecksTheSessionAndShowsTheMarker() {
        hostSession("BOBS-0001", "4321")
        hostSession("BOBS-0002", "4321", active = false)
        val screen = main()
        val dialog = screen.openTrackDialog()
        dialog.findViewById<View>(R.id.btnTabTrack).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.sectionTrack).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.sectionHost).visibility)
        fun track(id: String, pin: String) {
            dialog.findViewById<EditText>(R.id.etTrackId).setText(id)
            dialog.findViewById<EditText>(R.id.etTrackPin).setText(pin)
            dialog.findViewById<View>(R.id.btnStartTracking).performClick()
            idle()
        }
        // The checks run in this order: unknown id, wrong PIN, inactive session, then success. The
        // ids are typed in lower case yet match the upper-case stored ones.
        track("nobody-00", "4321")
        assertEquals("Session not found", lastToast())
        track("bobs-0001", "0000")
        assertEquals("Incorrect PIN", lastToast())
        track("bobs-0002", "4321")
        assertEquals("Session is no longer active", lastToast())
        track("bobs-0001", "4321")
        assertEquals("Tracking Bob", lastToast())
        val map = screen.findViewById<org.osmdroid.views.MapView>(R.id.mapView)
        // The friend's marker is placed at the stored session location.
        assertTrue(map.overlays.any { it is Marker && it.title == "Bob" && it.position == GeoPoint(48.86, 2.34) })
        dialog.findViewById<View>(R.id.btnTabHost).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.sectionHost).visibility)
    }

    @Test
    fun aTrackingLinkTracksTheFriendAndErrorsAreTold() {
        hostSession("LINK-0001", "1111")
        // The screen is launched by a VIEW intent whose URI carries id and pin as query
        // parameters, and it starts tracking from that alone.
        val screen = main(Intent(Intent.ACTION_VIEW, Uri.parse("https://live-share.example/track?id=LINK-0001&pin=1111")))
        val controller = controllers.last()
        idle()
        assertEquals("Tracking Bob", lastToast())
        val map = screen.findViewById<org.osmdroid.views.MapView>(R.id.mapView)
        assertTrue(map.overlays.any { it is Marker && it.title == "Bob" })

        // Rewriting the session as inactive is picked up live: the screen toasts and removes the
        // friend's marker.
        hostSession("LINK-0001", "1111", active = false)
        idle()
        assertEquals("Friend stopped sharing location", lastToast())
        assertFalse(map.overlays.any { it is Marker && it.title == "Bob" })

        // A later link arrives through newIntent. For an unknown id, the lookup's message is shown
        // after a prefix.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://live-share.example/track?id=GONE-0001&pin=1111")))
        idle()
        assertEquals("Failed to auto-track: Session not found", lastToast())
    }

    @Test
    fun peerDevicesListInTheDialogAndATapShowsTheDevice() {
        // A second device of the same user, written under the key tablet before the screen starts.
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("devices").child("tablet")
            .setValue(DeviceLocation("tablet", "Pixel Tablet", 48.85, 2.29, System.currentTimeMillis(), false))
        val screen = main()
        val dialog = screen.openTrackDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.rvPeerDevices)
        // Measured and laid out by hand so the RecyclerView creates and binds its first row.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // One row only, so the phone's own device entry is not listed.
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Pixel Tablet", row.findViewById<TextView>(R.id.tvDeviceName).text.toString())
        row.performClick()
        val map = screen.findViewById<org.osmdroid.views.MapView>(R.id.mapView)
        assertTrue(map.overlays.any { it is Marker && it.title == "Pixel Tablet" && it.position == GeoPoint(48.85, 2.29) })
        // Tapping the row marks that device on the map at its stored spot and closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun moreOptionsToggleThemeAndMotionCuesAndLogOut() {
        val screen = main()
        screen.click(R.id.btnMoreOptions)
        val options = latestDialogView()
        // The title names the current theme, which is dark by default.
        assertEquals("Dark Mode", options.findViewById<TextView>(R.id.tvThemeTitle).text.toString())
        val prefs = screen.getSharedPreferences("drasania_prefs", 0)
        options.findViewById<View>(R.id.optionMotionCues).performClick()
        // Each motion-cue toggle flips the motion_cues preference; switching on also shows
        // motionCuesView.
        assertTrue(prefs.getBoolean("motion_cues", false))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.motionCuesView).visibility)
        options.findViewById<View>(R.id.optionMotionCues).performClick()
        assertFalse(prefs.getBoolean("motion_cues", true))

        // The theme toggle stores dark_mode false, sets MODE_NIGHT_NO and relabels the option
        // before the screen recreates.
        options.findViewById<View>(R.id.optionThemeToggle).performClick()
        assertFalse(prefs.getBoolean("dark_mode", true))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals("Light Mode", options.findViewById<TextView>(R.id.tvThemeTitle).text.toString())
        idle() // the screen is recreated in the light theme

        // The recreated activity is read from the last recorded controller.
        val recreated = controllers.last().get() as MainActivity
        recreated.click(R.id.btnMoreOptions)
        latestDialogView().findViewById<View>(R.id.optionLogout).performClick()
        assertNull(FirebaseAuth.getInstance().currentUser)
        // Logout signs out of FirebaseAuth and opens LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(recreated).nextStartedActivity.component!!.className)
        // Cleared so dark_mode and motion_cues do not carry into later tests.
        prefs.edit().clear().commit()
    }

    @Test
    fun alarmSettingsSaveAndLoadBack() {
        val screen = main()
        val prefs = screen.getSharedPreferences("drasania_prefs", 0)
        // Written directly, since the bar has no step for 750.
        prefs.edit().putInt("alarm_distance", 750).commit()
        screen.click(R.id.btnAlarmSettings)
        idle()
        var sheet = latestDialogView()
        // 750 m is not one of the bar's steps: the bar rests at its start, the label keeps 750 m.
        assertEquals(0, sheet.findViewById<android.widget.SeekBar>(R.id.seekbarDistance).progress)
        assertEquals("750 m before destination", sheet.findViewById<TextView>(R.id.tvDistanceLabel).text.toString())

        sheet.findViewById<android.widget.SeekBar>(R.id.seekbarDistance).progress = 3
        // Step 3 of the bar stands for 2000 m, labelled 2 km.
        assertEquals("2 km before destination", sheet.findViewById<TextView>(R.id.tvDistanceLabel).text.toString())
        sheet.findViewById<android.widget.CompoundButton>(R.id.switchSound).isChecked = false
        sheet.findViewById<View>(R.id.btnSave).performClick()
        idle()
        // Saving stores the step-3 distance as 2000 m and the sound switch as off.
        assertEquals(AlarmConfig(true, 2000, false, true), AlarmSettingsDialog.Companion.loadConfig(screen))
        // The alarm draws over other apps, so saving it enabled asks for that permission.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).nextStartedActivity.action)

        screen.click(R.id.btnAlarmSettings)
        idle()
        sheet = latestDialogView()
        // On reopening, the stored 2000 m maps back to step 3 and the switch stays off.
        assertEquals(3, sheet.findViewById<android.widget.SeekBar>(R.id.seekbarDistance).progress)
        assertFalse(sheet.findViewById<android.widget.CompoundButton>(R.id.switchSound).isChecked)
        prefs.edit().clear().commit()
    }

    @Test
    fun roadDistanceCountsFromTheSecondStep() {
        val screen = main()
        // Builds a step on the meridian at the given latitude with the given distance; its other
        // fields play no part here.
        fun step(lat: Double, meters: Double) = RouteStep("", meters, 0.0, "turn", "left", GeoPoint(lat, 0.0))
        // Three steps 0.01° apart with distances of 200, 300 and 500 m.
        val route = Route(listOf(GeoPoint(0.0, 0.0), GeoPoint(0.02, 0.0)),
            listOf(step(0.0, 200.0), step(0.01, 300.0), step(0.02, 500.0)), 1000.0, 100.0, "End")
        // 0.00045° of latitude is 50 m from the second step, whose distance and the rest follow.
        assertEquals(50.0 + 300.0 + 500.0, screen.calculateRoadDistance(GeoPoint(0.01045, 0.0), route), 0.5)
        val noSteps = route.copy(steps = emptyList())
        // With no steps, starting at the route's first point, the result is the straight distance
        // between its two points: 0.02° of latitude, about 2224 m.
        assertEquals(GeoPoint(0.0, 0.0).distanceToAsDouble(GeoPoint(0.02, 0.0)), screen.calculateRoadDistance(GeoPoint(0.0, 0.0), noSteps), 1e-6)
    }
}
