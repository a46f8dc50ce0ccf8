/*
 * Runs the main map screen: an osmdroid map showing the user's position, a chosen destination with
 * its fetched route and tappable alternatives, a tracked friend, the user's other devices and
 * long-press reminders. Location updates arrive through the fused provider callback, which
 * refreshes currentLocation, the pulse overlay, the speed readout and the tracking manager, and
 * starts a route fetch once both ends are known. Tracking calls go to the bound
 * NavigationService's manager when navService is set, and to the activity's own TrackingManager
 * otherwise. Clicks and results reach the static companion handlers through separate listener
 * classes, and those handlers then use the activity's private members.
 */
package com.drasania.app

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.drasania.app.databinding.ActivityMainBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate right after inflation, and every view access goes through it, so no
     * method may run before setContentView.
     */
    internal lateinit var binding: ActivityMainBinding
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Created in onCreate. It serves tracking calls while no service is bound, and it always owns
     * the peer-device and being-tracked listeners that onCreate starts and onDestroy stops.
     */
    private lateinit var trackingManager: TrackingManager

    private var locationOverlay: MyLocationNewOverlay? = null
    private var pulseOverlay: PulseOverlay? = null
    private var routePolyline: Polyline? = null
    /**
     * Keeps the alternative polylines that drawRoute added, so the next draw or the closing of the
     * sheet can remove exactly those overlays.
     */
    private var alternativePolylines = mutableListOf<Polyline>()
    private var destinationMarker: Marker? = null
    private var friendMarker: Marker? = null
    /**
     * Set by setDestination and cleared when the preview closes. Together with currentLocation it
     * decides whether fetchRoute has both ends, and several paths refetch only while it is set and
     * currentRoute is null.
     */
    private var selectedDestination: GeoPoint? = null
    internal var selectedDestinationName: String = ""
    internal var currentRouteMode = RouteMode.FASTEST
    var currentLocation: GeoPoint? = null
    var currentRoute: Route? = null
    private var locationCallback: LocationCallback? = null
    /**
     * The previous reading, kept only so the callback can work out a speed from distance over
     * elapsed time when the provider reports none.
     */
    private var lastLocation: Location? = null

    /**
     * Filled from a tracking deep link. lastTrackedSessionId is separate and records which session
     * has already shown its "Tracking" toast.
     */
    var activeFriendSessionId: String? = null
    var activeFriendPin: String? = null
    var lastTrackedSessionId: String? = null

    /**
     * Set only in onServiceConnected and cleared on disconnect. Every "navService?.trackingManager
     * ?: trackingManager" choice in this class depends on it.
     */
    private var navService: NavigationService? = null
    private var serviceBound = false

    /**
     * lazy delays getSharedPreferences until first use, because field initializers run before the
     * activity has a context attached.
     */
    private val trackingPrefs by lazy {
        getSharedPreferences("drasania_tracking_prefs", MODE_PRIVATE)
    }

    /**
     * onResume binds this connection and onDestroy unbinds it. startNavigation binds with a
     * different connection object, so this one alone decides navService.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The safe cast returns null for any other binder type, and then serviceBound is still
            // set to true while navService stays null.
            navService = (service as? NavigationService.NavigationBinder)?.getService()
            serviceBound = true
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            navService = null
            serviceBound = false
        }
    }

    /**
     * The launchers are registered as fields, which meets the rule that registerForActivityResult
     * must be called before the activity is started.
     */
    private val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), MainResultCallback(this, 0)
    )

    private val searchLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), MainResultCallback(this, 1)
    )

    /**
     * Maps deviceId to that device's marker, so repeated updates move one marker per device
     * instead of stacking new ones.
     */
    private val peerDeviceMarkers = mutableMapOf<String, Marker>()

    // Latest peer devices reported by the tracking manager, shown in the track dialog.
    internal var peerDevices: List<DeviceLocation> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        val prefs = getSharedPreferences("drasania_prefs", MODE_PRIVATE)
        // Night mode is set before super.onCreate so the first inflation already uses the stored
        // theme. A missing "dark_mode" preference counts as dark.
        val isDark = prefs.getBoolean("dark_mode", true)
        AppCompatDelegate.setDefaultNightMode(
            if (isDark) AppCompatDelegate.MODE_NIGHT_YES
            else AppCompatDelegate.MODE_NIGHT_NO
        )
        super.onCreate(savedInstanceState)
        // The osmdroid configuration is loaded before the layout is inflated, because MapView
        // reads it when it is created. The user agent is the package name.
        Configuration.getInstance().apply {
            userAgentValue = packageName
            load(this@MainActivity, getSharedPreferences("osmdroid", MODE_PRIVATE))
        }
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        trackingManager = TrackingManager(this)

        // The order matters: setupMap puts the map-events overlay in the list first, so the pulse
        // and location overlays that initMap adds later sit above it. checkLocationPermissions
        // starts location work either at once or after the permission result.
        setupMap()
        setupUI()
        updateMapTheme()
        checkLocationPermissions()
        animateUIEntrance()

        // This also runs on first launch. The service is bound only in onResume, so navService is
        // still null here and the activity's own manager handles the link.
        handleTrackingIntent(intent)
        // start listening for peer devices belonging to signed-in user
        startPeerDeviceTracking()

        // Start listening for this device being tracked by others
        trackingManager.startListeningToBeingTracked()
    }

    /**
     * When the activity is reused, a new link overwrites activeFriendSessionId and activeFriendPin
     * and starts tracking that session.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleTrackingIntent(intent)
    }

    // ── Animations ───────────────────────────────────────────────────────────

    private fun animateUIEntrance() {
        // Both views start hidden, the card above its place and transparent and the button at zero
        // scale, so the delayed animators below reveal them.
        binding.searchCard.translationY = -200f
        binding.searchCard.alpha = 0f
        binding.fabMyLocation.scaleX = 0f
        binding.fabMyLocation.scaleY = 0f
        // Runs in lifecycleScope, so the delays end with the activity. Timeline: wait 300 ms,
        // slide and fade the card in (600 ms and 400 ms), then pop the button 200 ms after the
        // card animation starts, because start() returns at once.
        lifecycleScope.launch {
            kotlinx.coroutines.delay(300)
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(binding.searchCard, "translationY", -200f, 0f).apply {
                        duration = 600; interpolator = OvershootInterpolator(1.5f)
                    },
                    ObjectAnimator.ofFloat(binding.searchCard, "alpha", 0f, 1f).apply { duration = 400 }
                ); start()
            }
            kotlinx.coroutines.delay(200)
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(binding.fabMyLocation, "scaleX", 0f, 1f).apply {
                        duration = 400; interpolator = OvershootInterpolator(2f)
                    },
                    ObjectAnimator.ofFloat(binding.fabMyLocation, "scaleY", 0f, 1f).apply {
                        duration = 400; interpolator = OvershootInterpolator(2f)
                    }
                ); start()
            }
        }
    }

    /**
     * Shrinks the card to 96 % in 100 ms. The return to full size is left to the end-action
     * runnable.
     */
    private fun animateSearchClick() {
        binding.searchCard.animate().scaleX(0.96f).scaleY(0.96f).setDuration(100)
            .withEndAction(MainActivityRunnable(this, 0)).start()
    }

    /**
     * Press feedback: the view shrinks to 80 % in 100 ms, then springs back to full size with a
     * strong overshoot over 200 ms.
     */
    private fun animateFab(view: View) {
        view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100)
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f)
                    .setInterpolator(OvershootInterpolator(3f)).setDuration(200).start()
            }.start()
    }

    /**
     * The start button dips to 95 % in 80 ms, and its end-action runnable handles the rest.
     */
    private fun animateStartButton() {
        binding.btnStartNavigation.animate().scaleX(0.95f).scaleY(0.95f).setDuration(80)
            .withEndAction(MainActivityRunnable(this, 2)).start()
    }

    // ── Route fetching ────────────────────────────────────────────────────────

    private fun fetchRoute() {
        // Both ends are required. A call without a position or without a destination returns
        // silently, and the location callback or getLastKnownLocation asks again once a position
        // exists.
        val origin = currentLocation ?: return
        val dest = selectedDestination ?: return
        // The indicator's visibility also acts as an in-flight flag: the location callback skips
        // fetching while it is VISIBLE.
        binding.routeLoadingIndicator.visibility = View.VISIBLE
        binding.btnStartNavigation.isEnabled = false

        lifecycleScope.launch { loadAndShowRoute(origin, dest) }
    }

    // ── Location ──────────────────────────────────────────────────────────────

    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation() {
        // The cached location gives a quick first centre. A null result means there is no cached
        // position and leaves everything to the update callback.
        fusedLocationClient.lastLocation.addOnSuccessListener(CallbackSuccessListener(0) { location: Location? ->
            location?.let {
                val point = GeoPoint(it.latitude, it.longitude)
                currentLocation = point
                pulseOverlay?.setLocation(point)
                binding.mapView.controller.setCenter(point)
                // A destination picked before any position was known gets its route here, but only
                // if no route has been loaded yet.
                selectedDestination?.let { if (currentRoute == null) fetchRoute() }
            }
        })
    }

    /**
     * Expects a link with "id" and "pin" query parameters. A link without either one, or with an
     * empty value, is ignored.
     */
    private fun handleTrackingIntent(intent: Intent?) {
        intent?.data?.let { uri ->
            val sessionId = uri.getQueryParameter("id")
            val pinStr = uri.getQueryParameter("pin")
            // Both values must be non-empty before the session is stored and tracking starts.
            if (!sessionId.isNullOrEmpty() && !pinStr.isNullOrEmpty()) {
                activeFriendSessionId = sessionId
                activeFriendPin = pinStr
                // Use service tracking manager if available
                val mgr = navService?.trackingManager ?: trackingManager
                // The handlers post to the UI thread, so marker and toast changes land on the main
                // thread whatever thread calls back.
                mgr.startTrackingFriend(sessionId, pinStr, TrackingSessionHandler(this, sessionId), AutoTrackErrorHandler(this))
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun checkLocationPermissions() {
        // With fine location already granted, overlays, updates and the cached position start at
        // once. Otherwise fine and coarse are requested together, and the result handler continues
        // from there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            initMap(); startLocationUpdates(); getLastKnownLocation()
        } else {
            locationPermissionLauncher.launch(arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ))
        }
    }

    private fun initMap() {
        // The GPS provider feeds the overlay, and follow mode recentres the map on each new
        // position.
        val provider = GpsMyLocationProvider(this)
        locationOverlay = MyLocationNewOverlay(provider, binding.mapView).apply {
            enableMyLocation(); enableFollowLocation()
            ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_user_nav)?.let { d ->
                try {
                    // The drawable is drawn into a bitmap at its intrinsic size. A drawable
                    // without one reports -1, createBitmap then throws, and the empty catch leaves
                    // the overlay's own arrow in place.
                    val bmp = Bitmap.createBitmap(d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888)
                    val c = Canvas(bmp); d.setBounds(0, 0, c.width, c.height); d.draw(c)
                    setDirectionArrow(bmp, bmp)
                } catch (e: Exception) {}
            }
        }
        // The pulse is added before the location overlay, so the user icon draws over it.
        pulseOverlay = PulseOverlay(binding.mapView)
        binding.mapView.overlays.add(pulseOverlay)
        binding.mapView.overlays.add(locationOverlay)
    }

    // ── Map ───────────────────────────────────────────────────────────────────

    private fun setupMap() {
        binding.mapView.apply {
            // Standard OSM tiles, pinch zoom on, on-screen zoom buttons off, a starting zoom of
            // 15, and tiles scaled to the screen density.
            setTileSource(TileSourceFactory.MAPNIK)
            setMultiTouchControls(true)
            setBuiltInZoomControls(false)
            controller.setZoom(15.0)
            setTilesScaledToDpi(true)
        }

        // apply saved theme immediately
        updateMapTheme()

        // This overlay is added before any route lines. drawRoute later inserts those lines below
        // it, so it sees taps first.
        binding.mapView.overlays.add(
            MapEventsOverlay(object : MapEventsReceiver {
                override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                    // A tap clears the destination only while there is no route. Once a route is
                    // shown, the tap is passed on to the route lines beneath this overlay, and a
                    // tap that misses them leaves the preview alone.
                    if (currentRoute == null) hideBottomSheet()
                    return currentRoute == null
                }
                // A long press anywhere opens the reminder dialog at that point and always
                // consumes the gesture.
                override fun longPressHelper(p: GeoPoint?): Boolean {
                    p?.let { showAddReminderDialog(it) }
                    return true
                }
            })
        )
    }

    /**
     * Replaces any earlier destination marker instead of adding a second one, then frames the
     * view, opens the sheet and requests a route.
     */
    private fun setDestination(point: GeoPoint, name: String) {
        selectedDestination = point; selectedDestinationName = name
        destinationMarker?.let { binding.mapView.overlays.remove(it) }
        destinationMarker = Marker(binding.mapView).apply {
            position = point; title = name
            icon = ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_destination_nav)
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
        }
        binding.mapView.overlays.add(destinationMarker)

        // ── Fit source + destination on the first screen ──────────────────
        val origin = currentLocation
        if (origin != null) {
            // Centres on the midpoint at zoom 13. For example, a user at 48.0, 11.0 and a
            // destination at 48.2, 11.4 give a centre of 48.1, 11.2. Without a position the view
            // centres on the destination at zoom 14.
            val midLat = (point.latitude + origin.latitude) / 2.0
            val midLon = (point.longitude + origin.longitude) / 2.0
            binding.mapView.controller.animateTo(
                GeoPoint(midLat, midLon), 13.0, 1000L
            )
        } else {
            binding.mapView.controller.animateTo(point, 14.0, 1000L)
        }
        // ──────────────────────────────────────────────────────────────────

        binding.mapView.invalidate()
        // The sheet appears before any route arrives. If there is no position yet, fetchRoute
        // returns early and the sheet shows only the name.
        showDestinationInfo(name)
        fetchRoute()
    }

    /**
     * All buttons share one listener class, told apart by an integer. The bottom sheet and chip
     * row stay hidden until a destination exists.
     */
    private fun setupUI() {
        binding.searchCard.setOnClickListener(MainMenuClickListener(this, 0))
        binding.fabMyLocation.setOnClickListener(MainMenuClickListener(this, 1))
        binding.chipFastest.setOnClickListener(MainMenuClickListener(this, 2))
        binding.chipScenic.setOnClickListener(MainMenuClickListener(this, 3))
        binding.chipTrain.setOnClickListener(MainMenuClickListener(this, 4))
        binding.btnStartNavigation.setOnClickListener(MainMenuClickListener(this, 5))
        // Back from preview: clear route preview and return to normal map mode
        binding.btnBackFromPreview.setOnClickListener(MainMenuClickListener(this, 6))
        binding.btnAlarmSettings.setOnClickListener(MainMenuClickListener(this, 7))
        binding.btnMoreOptions.setOnClickListener(MainMenuClickListener(this, 8))
        binding.bottomSheet.visibility = View.GONE
        binding.chipRow.visibility = View.GONE
    }

    // ── Route modes ───────────────────────────────────────────────────────────

    private fun selectRouteMode(mode: RouteMode) {
        // All three chips are set on every call, so exactly one stays selected.
        currentRouteMode = mode
        binding.chipFastest.isSelected = mode == RouteMode.FASTEST
        binding.chipScenic.isSelected  = mode == RouteMode.SCENIC
        binding.chipTrain.isSelected   = mode == RouteMode.TRAIN
        val chip = when (mode) {
            RouteMode.FASTEST -> binding.chipFastest
            RouteMode.SCENIC  -> binding.chipScenic
            RouteMode.TRAIN   -> binding.chipTrain
        }
        // A short 5 % pop on the chosen chip, 100 ms out and 100 ms back.
        chip.animate().scaleX(1.05f).scaleY(1.05f).setDuration(100)
            .withEndAction { chip.animate().scaleX(1f).scaleY(1f).setDuration(100).start() }.start()
        // A route is fetched again only when a destination is set. Otherwise the mode is only
        // stored.
        selectedDestination?.let { fetchRoute() }
    }

    /**
     * Inflated without a parent because the AlertDialog supplies the container. The save handler
     * receives the note field, the point and the dialog so it can close the dialog itself.
     */
    private fun showAddReminderDialog(point: GeoPoint) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_add_reminder, null)
        val etNote = dialogView.findViewById<android.widget.EditText>(R.id.etReminderNote)
        val btnSave = dialogView.findViewById<android.widget.Button>(R.id.btnSaveReminder)

        val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        btnSave.setOnClickListener(MainClickHandler(etNote, point, this, dialog, 0))
        dialog.show()
    }

    private fun showAlarmSettingsSheet() {
        AlarmSettingsDialog().show(supportFragmentManager, "alarm_settings")
    }

    private fun showDestinationInfo(name: String) {
        binding.tvDestinationName.text = name
        binding.chipRow.visibility = View.VISIBLE
        // The slide-in from 400 px below runs only when the sheet was hidden, so choosing another
        // destination while it is shown only updates the text.
        if (binding.bottomSheet.visibility != View.VISIBLE) {
            binding.bottomSheet.translationY = 400f
            binding.bottomSheet.visibility = View.VISIBLE
            binding.bottomSheet.animate()
                .translationY(0f).setDuration(450).setInterpolator(OvershootInterpolator(1.2f)).start()
        }
    }

    private fun hideBottomSheet() {
        // Slides the sheet 600 px down over 400 ms. Visibility and route state are reset by the
        // end-action runnable, not here.
        binding.bottomSheet.animate()
            .translationY(600f).setDuration(400)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction(MainActivityRunnable(this, 1)).start()
    }

    private fun showMoreOptionsDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_more_options, null)
        // Each option row has its own listener. The two toggles write straight to
        // "drasania_prefs", which onCreate, onResume and updateMapTheme read again.
        val dialog = com.google.android.material.bottomsheet.BottomSheetDialog(this)
        dialog.setContentView(dialogView)

        dialogView.findViewById<View>(R.id.optionLiveTracking).setOnClickListener(MainViewClickListener(dialog, this, 0))

        // Toggle Theme logic
        val switchTheme = dialogView.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switchTheme)
        val tvThemeTitle = dialogView.findViewById<TextView>(R.id.tvThemeTitle)
        val ivThemeIcon = dialogView.findViewById<android.widget.ImageView>(R.id.ivThemeIcon)
        val prefs = getSharedPreferences("drasania_prefs", MODE_PRIVATE)
        val isDark = prefs.getBoolean("dark_mode", true)

        switchTheme.isChecked = isDark
        tvThemeTitle.text = if (isDark) "Dark Mode" else "Light Mode"
        ivThemeIcon?.setImageResource(if (isDark) R.drawable.ic_sound_off else R.drawable.ic_sound)

        // Each click reads the stored value instead of the switch, so switch, title and icon
        // follow the preference. setDefaultNightMode can make AppCompat recreate the activity, and
        // updateMapTheme reapplies the tile filter for the new value.
        dialogView.findViewById<View>(R.id.optionThemeToggle).setOnClickListener {
            val newValue = !prefs.getBoolean("dark_mode", true)
            prefs.edit().putBoolean("dark_mode", newValue).apply()
            AppCompatDelegate.setDefaultNightMode(
                if (newValue) AppCompatDelegate.MODE_NIGHT_YES
                else AppCompatDelegate.MODE_NIGHT_NO
            )
            switchTheme.isChecked = newValue
            tvThemeTitle.text = if (newValue) "Dark Mode" else "Light Mode"
            ivThemeIcon?.setImageResource(if (newValue) R.drawable.ic_sound_off else R.drawable.ic_sound)
            updateMapTheme()
        }

        // Motion Cues Toggle Logic
        val switchMotion = dialogView.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switchMotionCues)
        // Opening the dialog already pushes the stored motion-cue flag to motionCuesView. The
        // default is off.
        val isMotionEnabled = prefs.getBoolean("motion_cues", false)
        switchMotion.isChecked = isMotionEnabled
        binding.motionCuesView.enable(isMotionEnabled)

        dialogView.findViewById<View>(R.id.optionMotionCues).setOnClickListener {
            val newState = !prefs.getBoolean("motion_cues", false)
            prefs.edit().putBoolean("motion_cues", newState).apply()
            switchMotion.isChecked = newState
            binding.motionCuesView.enable(newState)
        }

        dialogView.findViewById<View>(R.id.optionLogout).setOnClickListener(MainViewClickListener(dialog, this, 1))

        dialog.show()
    }

    private fun showTrackFriendDialog() {
        // The dialog has three sections: host (start sharing with a PIN), track (enter another
        // session) and active (the running share with its id).
        val dialogView = layoutInflater.inflate(R.layout.dialog_track_friend, null)
        val dialog = com.google.android.material.bottomsheet.BottomSheetDialog(this)
        dialog.setContentView(dialogView)

        val sectionHost  = dialogView.findViewById<View>(R.id.sectionHost)
        val sectionTrack = dialogView.findViewById<View>(R.id.sectionTrack)
        val sectionActive = dialogView.findViewById<View>(R.id.sectionSessionActive)

        // Views referenced by the listeners below
        val etHostPin = dialogView.findViewById<EditText>(R.id.etHostPin)
        val btnStartShare = dialogView.findViewById<View>(R.id.btnStartSharing)
        val etTrackId = dialogView.findViewById<EditText>(R.id.etTrackId)
        val etTrackPin = dialogView.findViewById<EditText>(R.id.etTrackPin)
        val btnStartTrack = dialogView.findViewById<View>(R.id.btnStartTracking)
        val tvSessionId = dialogView.findViewById<TextView>(R.id.tvSessionIdDisplay)
        val btnStopShare = dialogView.findViewById<View>(R.id.btnStopSharing)
        val btnShareLink = dialogView.findViewById<View>(R.id.btnShareLink)
        val btnBackTracking = dialogView.findViewById<View>(R.id.btnBackTracking)

        // Peer devices list
        val rvPeers = dialogView.findViewById<RecyclerView>(R.id.rvPeerDevices)
        rvPeers.layoutManager = LinearLayoutManager(this)
        // The adapter gets peerDevices as it is when the dialog opens, and a later
        // onPeerDevicesUpdated replaces the field, not this list. A tap passes a one-element list
        // to updatePeerDeviceMarkers, which removes every other peer marker and leaves only the
        // chosen device on the map.
        rvPeers.adapter = PeerDeviceAdapter(peerDevices) { device ->
            // on click -> show on map and center
            updatePeerDeviceMarkers(listOf(device))
            val geo = GeoPoint(device.latitude, device.longitude)
            binding.mapView.controller.animateTo(geo, 15.0, 1000L)
            dialog.dismiss()
        }

        // ── Share Link button ────────────────────────────────────────────────
        val mgr = navService?.trackingManager ?: trackingManager
        btnShareLink.setOnClickListener(MainMenuClickListener(this, 9))

        // ── Back / dismiss button ────────────────────────────────────────────
        btnBackTracking.setOnClickListener {
            dialog.dismiss()
        }

        // Show appropriate state on open
        if (mgr.isActive()) {
            // When sharing is already active, the dialog opens on the active section showing the
            // current session id. The manager was resolved once, when the dialog was built.
            sectionHost.visibility = View.GONE
            sectionActive.visibility = View.VISIBLE
            tvSessionId.text = mgr.getSessionId()
        }

        dialogView.findViewById<View>(R.id.btnTabHost).setOnClickListener(ViewPairClickListener(sectionHost, sectionTrack, 0))
        dialogView.findViewById<View>(R.id.btnTabTrack).setOnClickListener(ViewPairClickListener(sectionHost, sectionTrack, 1))

        // The start-sharing listener gets every view it needs to validate the PIN, switch sections
        // and re-enable the button.
        btnStartShare.setOnClickListener(FormClickListener(this, sectionHost, btnStartShare, sectionActive, tvSessionId, etHostPin))

        btnStartTrack.setOnClickListener(MainClickHandler(etTrackId, etTrackPin, this, dialog, 1))

        btnStopShare.setOnClickListener(MainViewClickListener(this, dialog))

        dialog.show()
    }

    /**
     * A null or inactive session removes the marker. Any other session creates the marker on first
     * use and then moves it toward the reported position.
     */
    fun updateFriendMarker(session: TrackingSession?) {
        // If session is null or inactive, remove the marker
        if (session == null || !session.active) {
            // The map is redrawn only if a marker was actually removed.
            friendMarker?.let {
                binding.mapView.overlays.remove(it)
                friendMarker = null
                binding.mapView.invalidate()
            }
            return
        }

        if (friendMarker == null) {
            friendMarker = Marker(binding.mapView).apply {
                icon = ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_friend_marker)
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            }
            binding.mapView.overlays.add(friendMarker)
        }

        val targetPos = GeoPoint(session.latitude, session.longitude)

        // LERP LOGIC: Glide between points
        val currentPos = friendMarker?.position
        // Each update moves the marker a fifth of the remaining way. For example, from latitude
        // 10.0 toward 11.0 it goes to 10.2, then to 10.36 on the next identical update, so it
        // reaches the target only over repeated updates. A latitude of exactly 0.0 counts as
        // unplaced, and the marker jumps straight to the target.
        if (currentPos != null && currentPos.latitude != 0.0) {
            // Smooth interpolation factor (0.1 = very smooth/slow, 0.9 = fast/stepped)
            val factor = 0.2
            val lat = currentPos.latitude + (targetPos.latitude - currentPos.latitude) * factor
            val lon = currentPos.longitude + (targetPos.longitude - currentPos.longitude) * factor
            friendMarker?.position = GeoPoint(lat, lon)
        } else {
            friendMarker?.position = targetPos
        }

        friendMarker?.title = session.hostName
        binding.mapView.invalidate()
    }

    /**
     * The interval is fixed when the request is made: 5 s while sharing or being tracked, 30 s
     * otherwise, and updates never come faster than every 2 s.
     */
    private fun startLocationUpdates() {
        // Decrease interval to 5s if we are actively sharing/tracking
        val interval = when {
            trackingManager.isBeingTracked() -> 5000L
            trackingManager.isActive() -> 5000L
            else -> 30000L
        }
        val req = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, interval)
            .setMinUpdateIntervalMillis(2000L)
            .build()
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(r: LocationResult) {
                val loc = r.lastLocation ?: return
                val geo = GeoPoint(loc.latitude, loc.longitude)

                // ── Speed logic ───────────────────────────────────────────────────
                var effectiveSpeed = if (loc.hasSpeed()) loc.speed else 0f
                val prev = lastLocation
                // When the reported speed is below 0.5 m/s, the speed is derived instead. Example:
                // a previous reading 2 s earlier and 10 m away gives 5 m/s (18 km/h). Only gaps of
                // 0.5 to 5 s count, and results of 150 m/s or more are dropped.
                if (effectiveSpeed < 0.5f && prev != null) {
                    val timeDiff = (loc.time - prev.time) / 1000f // seconds
                    if (timeDiff in 0.5f..5f) { // ignore GPS silence periods over 5s
                        val dist = loc.distanceTo(prev)
                        val calcSpeed = dist / timeDiff
                        if (calcSpeed < 150f) effectiveSpeed = calcSpeed
                    }
                }
                lastLocation = loc
                // ──────────────────────────────────────────────────────────────────

                val wasNull = currentLocation == null
                // wasNull is true only for the first position, which alone animates the map to
                // zoom 16. Later updates only move the pulse.
                currentLocation = geo

                // This zoom runs once per activity, because currentLocation is never set back to
                // null here.
                if (wasNull) {
                    binding.mapView.controller.animateTo(geo, 16.0, 1000L)
                }
                pulseOverlay?.setLocation(geo)

                // ── Broadcast location to tracking manager or service manager ───────────────
                val mgr = navService?.trackingManager ?: trackingManager
                // A position goes to the shared session only while sharing is active. Syncing the
                // device's own location happens on every update.
                if (mgr.isActive()) {
                    mgr.updateLocation(loc.latitude, loc.longitude)
                }
                // Always sync own device location
                mgr.syncDeviceLocation(loc.latitude, loc.longitude)

                // Auto-fetch route the first time location becomes available with a destination set
                if (selectedDestination != null && currentRoute == null && binding.routeLoadingIndicator.visibility != View.VISIBLE) {
                    // Fetches only while a destination waits for its first route and no fetch is
                    // in flight, as shown by the loading indicator.
                    fetchRoute()
                }

                // ── Speed HUD ────────────────────────────────────────────────────
                if (effectiveSpeed > 0.5f) {
                    // The value is truncated to whole km/h. For example, 4.9 m/s × 3.6 = 17.64,
                    // shown as 17. At 0.5 m/s or less the speedometer is hidden.
                    val kmh = (effectiveSpeed * 3.6f).toInt()
                    binding.cvSpeedometer.visibility = View.VISIBLE
                    binding.tvSpeedValue.text = kmh.toString()
                } else {
                    binding.cvSpeedometer.visibility = View.GONE
                }

                // ── Step Preview ─────────────────────────────────────────────────
                // Hide step preview card when moving (> 5.4 km/h); show it when a route is loaded
                if (effectiveSpeed > 1.5f) {
                    binding.cvStepPreview.visibility = View.GONE
                } else if (currentRoute != null) {
                    binding.cvStepPreview.visibility = View.VISIBLE
                }
            }
        }
        // Results are delivered on the main looper, so the view changes above run on the UI
        // thread. A missing permission is caught and printed, and then no updates arrive.
        try { fusedLocationClient.requestLocationUpdates(req, locationCallback!!, Looper.getMainLooper()) }
        catch (e: SecurityException) { e.printStackTrace() }
    }

    /**
     * A position, a destination and a loaded route are all required. Otherwise the button does
     * nothing.
     */
    private fun startNavigation() {
        currentLocation ?: return
        val dest = selectedDestination ?: return
        val route = currentRoute ?: return

        // Hide more options button during active navigation
        binding.btnMoreOptions.visibility = View.GONE

        // Start and bind to background navigation service
        val serviceIntent = Intent(this, NavigationService::class.java)
        // The service is started as a foreground service before it is bound, so it keeps running
        // after the binding ends. The route and destination go to the connection object.
        startForegroundService(serviceIntent)
        bindService(serviceIntent, NavigationServiceConnection(route, dest, this), BIND_AUTO_CREATE)
    }

    // Listen to the user's other devices via TrackingManager
    private fun startPeerDeviceTracking() {
        // Only start if user is signed in
        FirebaseAuth.getInstance().currentUser ?: return

        // The handler receives the activity, so device updates can reach the companion handlers.
        trackingManager.startListeningForPeerDevices(PeerDeviceHandler(this))
    }

    // Update markers for provided device locations
    private fun updatePeerDeviceMarkers(list: List<DeviceLocation>) {
        // Remove markers not in incoming list
        val incomingIds = list.map { it.deviceId }.toSet()
        // The loop runs over a copy of the keys because entries are removed from the map inside
        // it.
        val existing = peerDeviceMarkers.keys.toList()
        for (id in existing) {
            if (!incomingIds.contains(id)) {
                peerDeviceMarkers[id]?.let { binding.mapView.overlays.remove(it) }
                peerDeviceMarkers.remove(id)
            }
        }

        // Add/update markers
        for (dl in list) {
            val id = dl.deviceId
            // A device without a marker gets one that is created, added to the map and registered
            // under its id in a single step.
            val marker = peerDeviceMarkers[id] ?: Marker(binding.mapView).apply {
                icon = ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_friend_marker)
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                binding.mapView.overlays.add(this)
                peerDeviceMarkers[id] = this
            }
            val targetPos = GeoPoint(dl.latitude, dl.longitude)
            val currentPos = marker.position
            // Same smoothing as the friend marker but faster: from latitude 10.0 toward 11.0 it
            // moves to 10.3. A latitude of exactly 0.0 jumps straight to the target.
            if (currentPos != null && currentPos.latitude != 0.0) {
                // Lerp to smooth updates
                val factor = 0.3
                val lat = currentPos.latitude + (targetPos.latitude - currentPos.latitude) * factor
                val lon = currentPos.longitude + (targetPos.longitude - currentPos.longitude) * factor
                marker.position = GeoPoint(lat, lon)
            } else marker.position = targetPos

            marker.title = dl.deviceName
            // lastUpdated is read as epoch milliseconds and shown in the device's time zone as
            // hours and minutes, for example "Last seen: 14:05".
            val sdf = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
            marker.snippet = "Last seen: ${sdf.format(java.util.Date(dl.lastUpdated))}"
            marker.setOnMarkerClickListener(ActivityEventListener(this, marker, 0))
        }

        binding.mapView.invalidate()
    }

    // Call this when the settings change
    private fun updateMapTheme() {
        // Reads the preference each time, so the theme toggle and setupMap both get the current
        // value.
        val prefs = getSharedPreferences("drasania_prefs", MODE_PRIVATE)
        val isDark = prefs.getBoolean("dark_mode", true)

        if (isDark) {
            // 1. Create a color matrix that inverts colors
            // [ -1,  0,  0,  0, 255 ]
            // [  0, -1,  0,  0, 255 ]
            // [  0,  0, -1,  0, 255 ]
            // [  0,  0,  0,  1,   0 ]
            val colorMatrix = android.graphics.ColorMatrix(floatArrayOf(
                -1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
                0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
                0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
            ))

            // 2. Scale the color channels to tint the inverted map
            val satMatrix = android.graphics.ColorMatrix()
            // The per-channel scale keeps 10 % of red, 50 % of green and 80 % of blue, and alpha
            // is unchanged.
            satMatrix.setScale(0.1f, 0.5f, 0.8f, 1.0f)

            // postConcat applies the scale after the inversion. A black tile pixel becomes 255,
            // 255, 255 and then 25.5, 127.5, 204, while a white one becomes 0, 0, 0.
            colorMatrix.postConcat(satMatrix)

            // The filter goes on the tiles overlay only, so markers, route lines and the location
            // icon keep their colours.
            binding.mapView.overlayManager.tilesOverlay.setColorFilter(
                android.graphics.ColorMatrixColorFilter(colorMatrix)
            )
        } else {
            binding.mapView.overlayManager.tilesOverlay.setColorFilter(null)
        }
        binding.mapView.invalidate()
    }

    /**
     * Pausing stops map tiles, the pulse and motion cues. onResume restores them.
     */
    override fun onPause() { super.onPause(); binding.mapView.onPause(); pulseOverlay?.onPause(); binding.motionCuesView.enable(false) }
    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
        pulseOverlay?.onResume()
        // The motion-cue flag is read again, so the pause above is undone only when the user has
        // it switched on.
        val prefs = getSharedPreferences("drasania_prefs", MODE_PRIVATE)
        val isMotionOn = prefs.getBoolean("motion_cues", false)
        binding.motionCuesView.enable(isMotionOn)
        
        // Ensure UI is not transparent if returning from background/minimized
        binding.bottomSheet.alpha = 1.0f
        // Both alphas are set back to fully visible, since the two views can be left partly faded.
        binding.cvSpeedometer.alpha = 1.0f

        // Binding happens on every resume and creates the service if needed. serviceConnection
        // then fills navService.
        bindService(
            Intent(this, NavigationService::class.java),
            serviceConnection,
            BIND_AUTO_CREATE
        )
    }
    /**
     * The listeners and location updates stop with the activity. The service is stopped only when
     * no route is loaded and no share is active, so a running navigation or share carries on.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackingManager.stopListeningForPeerDevices()
        trackingManager.stopListeningToBeingTracked()
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        // Unbinds only if the connection reported a bind, so the flag is what prevents an unbind
        // without a bind.
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
        val mgr = navService?.trackingManager ?: trackingManager
        if (currentRoute == null && !mgr.isActive()) {
            stopService(Intent(this, NavigationService::class.java))
        }
    }

    // Helper: given a geo point and a route, calculate remaining road distance
    fun calculateRoadDistance(point: GeoPoint, route: Route): Double {
        // If there are no steps we cannot compute a distance properly
        if (route.steps.isEmpty()) {
            // fallback: straight-line distance to route end if available
            val end = route.points.lastOrNull() ?: return point.distanceToAsDouble(point)
            // Without steps, the result is the straight-line distance to the last route point.
            return point.distanceToAsDouble(end)
        }

        // Safe clamp of stepIndex to available range
        val stepIndex = route.steps.size - 1
        // afterIndex is 1 when there are at least two steps, and 0 when there is exactly one.
        val afterIndex = 1.coerceAtLeast(0).coerceAtMost(stepIndex)

        // Example with three steps: the straight-line distance from the point to step 1's
        // location, plus the distances of steps 1 and 2. Step 0's own distance is not added.
        var distance = point.distanceToAsDouble(route.steps[afterIndex].location)

        for (i in afterIndex until route.steps.size) {
            distance += route.steps[i].distance
        }
        return distance
    }

    /**
     * Rebuilds all route lines from the given route. Nothing else is changed: currentRoute, the
     * route info and the camera are left to the caller.
     */
    fun drawRoute(route: Route) {
        // remove existing primary polyline
        routePolyline?.let { binding.mapView.overlays.remove(it) }

        // Remove existing alternative polylines
        alternativePolylines.forEach { binding.mapView.overlays.remove(it) }
        // Clearing the list after removing the overlays keeps it matching what is on the map.
        alternativePolylines.clear()

        // Add alternative routes first (background paths)
        route.alternativeRoutes.forEach { alt ->
            val polyline = Polyline(binding.mapView).apply {
                // Each alternative is drawn thinner and translucent, and a tap on it selects that
                // route.
                setPoints(alt.points)
                outlinePaint.color = 0x88556A82.toInt() // Lighter ghost
                outlinePaint.strokeWidth = 10f
                outlinePaint.isAntiAlias = true
                id = "alternative"
                // The tap is consumed, so the map and sheet beneath do not hide.
                setOnClickListener(ActivityEventListener(this@MainActivity, alt, 1))
            }
            alternativePolylines.add(polyline)
            // Each alternative is inserted at index 0, so later alternatives sit below earlier
            // ones, and all of them sit below every overlay already present, including the
            // map-events overlay.
            binding.mapView.overlays.add(0, polyline) // Add at very bottom
        }

        // Create primary polyline (blue solid)
        routePolyline = Polyline(binding.mapView).apply {
            // The primary line is inserted at an index equal to the number of alternatives. That
            // puts it just above them and still below the map-events overlay and the markers.
            setPoints(route.points)
            outlinePaint.color = 0xFF00C8FF.toInt() // Vibrant blue
            outlinePaint.strokeWidth = 14f
            outlinePaint.isAntiAlias = true
            // Returning true on the primary line keeps the tap from falling through to the
            // alternatives beneath it.
            setOnClickListener { p, _, _ -> true } // CONSUME
        }

        // Add primary route AFTER alternatives so it's on top
        binding.mapView.overlays.add(alternativePolylines.size, routePolyline)

        // Refresh visuals
        binding.mapView.invalidate()
    }

    /**
     * Ignored when no route is loaded.
     */
    private fun selectAlternativeRoute(selected: com.drasania.app.Route) {
        val currentMainRoute = currentRoute ?: return

        // 1. Swap logic:
        // We are picking a new main route. The current main route becomes an alternative.
        // The new main route KEEPS its associated alternatives, but adds the current route as an alternative.

        val previousMainWithoutAlts = currentMainRoute.copy(alternativeRoutes = emptyList())
        // Example: the main route A has alternatives B and C, and the user taps B, which has no
        // alternatives of its own. The new main route is B with the list [A], so C is no longer
        // drawn.
        val selectedWithPreviousAsAlt = selected.copy(
            alternativeRoutes = selected.alternativeRoutes + previousMainWithoutAlts
        )

        // Only the state and the drawing change. No new fetch is made.
        currentRoute = selectedWithPreviousAsAlt

        // Update UI
        drawRoute(selectedWithPreviousAsAlt)
        updateRouteInfo(selectedWithPreviousAsAlt)

        Toast.makeText(this, "Route updated", Toast.LENGTH_SHORT).show()
    }

    // Update route info display to use road distance from current location to route destination
    fun updateRouteInfo(route: Route) {
        // Determine user position (fallback to route origin or zero if unknown)
        val userPosition = currentLocation ?: route.points.firstOrNull() ?: GeoPoint(0.0, 0.0)

        // Distance in meters (road distance)
        val roadDistanceMeters = calculateRoadDistance(userPosition, route)

        // The ETA uses the whole route's duration, while the distance comes from
        // calculateRoadDistance for the user's current position, which falls back to the route
        // start or 0,0.
        binding.tvEta.text = OsrmService.formatDuration(route.totalDuration)
        binding.tvDistance.text = OsrmService.formatDistance(roadDistanceMeters)

        // With no steps, the first-step texts keep whatever they showed before.
        val firstStep = route.steps.firstOrNull()
        if (firstStep != null) {
            binding.tvFirstStep.text = firstStep.instruction
            binding.tvFirstStepDistance.text = OsrmService.formatDistance(firstStep.distance)
        }
    }

    /**
     * The handlers take the activity as a parameter and, as companion members, may use its private
     * fields and methods.
     */
    companion object {
        // ── Handlers that the Java listener classes beside this class call ──────

        @JvmStatic
        fun onLocationPermissionResult(activity: MainActivity, permissions: Map<String, Boolean>) {
            // Only a grant of fine location starts the map overlays and updates. A grant of coarse
            // location alone leaves the map without them.
            if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                activity.initMap(); activity.startLocationUpdates()

                // Ask for background location so this device can be tracked while the app is closed
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    // The background permission exists only from API 29, and this prompt appears
                    // only while it is still denied.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        // The Settings button requests the permission with request code 999.
                        androidx.appcompat.app.AlertDialog.Builder(activity)
                            .setTitle("Background Location")
                            .setMessage("To track this device even when the app is closed, please allow 'All the time' location access in settings.")
                            .setPositiveButton("Settings") { _, _ ->
                                activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), 999)
                            }
                            .setNegativeButton("Cancel", null)
                            .show()
                    }
                }
            }
        }

        @JvmStatic
        fun onSearchResult(activity: MainActivity, result: ActivityResult) {
            // Other result codes and a missing data intent are ignored.
            if (result.resultCode == RESULT_OK) {
                val data = result.data ?: return
                val destLat = data.getDoubleExtra("dest_lat", 0.0)
                val destLon = data.getDoubleExtra("dest_lon", 0.0)
                val destName = data.getStringExtra("dest_name") ?: "Destination"
                // Missing extras default to 0.0 and are rejected. A point whose latitude or
                // longitude is exactly 0.0 is rejected too.
                if (destLat != 0.0 && destLon != 0.0) {
                    activity.setDestination(GeoPoint(destLat, destLon), destName)
                }
            }
        }

        @JvmStatic
        fun onSearchCardClicked(activity: MainActivity, view: View) {
            activity.animateSearchClick()
            // The origin extras are added only when a position is known.
            activity.searchLauncher.launch(
                Intent(activity, SearchActivity::class.java).apply {
                    activity.currentLocation?.let {
                        putExtra("origin_lat", it.latitude)
                        putExtra("origin_lon", it.longitude)
                    }
                },
            )
        }

        @JvmStatic
        fun onMyLocationClicked(activity: MainActivity, view: View) {
            activity.animateFab(activity.binding.fabMyLocation)
            // Recentres at zoom 17 over 600 ms. Without a position only the button animation runs.
            activity.currentLocation?.let { activity.binding.mapView.controller.animateTo(it, 17.0, 600L) }
        }

        @JvmStatic
        fun onFastestChipClicked(activity: MainActivity, view: View) = activity.selectRouteMode(RouteMode.FASTEST)

        @JvmStatic
        fun onScenicChipClicked(activity: MainActivity, view: View) = activity.selectRouteMode(RouteMode.SCENIC)

        @JvmStatic
        fun onTrainChipClicked(activity: MainActivity, view: View) = activity.selectRouteMode(RouteMode.TRAIN)

        @JvmStatic
        fun onStartNavigationClicked(activity: MainActivity, view: View) {
            // The press animation runs even when startNavigation returns early.
            activity.animateStartButton(); activity.startNavigation()
        }

        @JvmStatic
        fun onBackFromPreviewClicked(activity: MainActivity, view: View) = activity.hideBottomSheet()

        @JvmStatic
        fun onAlarmSettingsClicked(activity: MainActivity, view: View) = activity.showAlarmSettingsSheet()

        @JvmStatic
        fun onMoreOptionsClicked(activity: MainActivity, view: View) = activity.showMoreOptionsDialog()

        @JvmStatic
        fun onShareLinkClicked(activity: MainActivity, view: View) {
            // The manager is chosen the same way as everywhere else, so a bound service's session
            // id takes priority.
            val mgr = activity.navService?.trackingManager ?: activity.trackingManager
            val sessionId = mgr.getSessionId()
            // The PIN comes from "last_used_pin" in the tracking preferences and falls back to an
            // empty string.
            val pin = activity.trackingPrefs.getString("last_used_pin", "") ?: ""
            // The link is built only when both a session id and a stored PIN exist. Otherwise a
            // toast asks the user to start sharing first.
            if (sessionId.isNotEmpty() && pin.isNotEmpty()) {
                val trackingUrl = "https://live-share.example/track?id=$sessionId&pin=$pin"
                activity.startActivity(Intent.createChooser(
                    Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_SUBJECT, "Track my live location")
                        putExtra(Intent.EXTRA_TEXT, "See my live location on DrasaNia:\n$trackingUrl")
                    }, "Share tracking link via"
                ))
            } else {
                Toast.makeText(activity, "Start sharing first to get a link", Toast.LENGTH_SHORT).show()
            }
        }

        @JvmStatic
        fun onTrackFriendOptionClicked(dialog: BottomSheetDialog, activity: MainActivity, view: View) {
            // The options sheet is closed before the tracking sheet opens, so only one sheet is
            // shown.
            dialog.dismiss()
            activity.showTrackFriendDialog()
        }

        @JvmStatic
        fun onLogoutClicked(dialog: BottomSheetDialog, activity: MainActivity, view: View) {
            // Signs out first, then opens the login screen.
            dialog.dismiss()
            FirebaseAuth.getInstance().signOut()
            val intent = Intent(activity, LoginActivity::class.java)
            // Clearing the task removes this activity from the back stack, so Back cannot return
            // to the map.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }

        @JvmStatic
        fun onStopSharingClicked(dialog: BottomSheetDialog, activity: MainActivity, view: View) {
            // Stops both roles, sharing this device and following a friend, in one press.
            val mgr = activity.navService?.trackingManager ?: activity.trackingManager
            // The friend marker is removed here directly, without waiting for a null session
            // update.
            mgr.stopSharing()
            mgr.stopTrackingFriend()
            activity.friendMarker?.let {
                activity.binding.mapView.overlays.remove(it)
                activity.friendMarker = null
                activity.binding.mapView.invalidate()
            }
            dialog.dismiss()
        }

        @JvmStatic
        fun onHostTabClicked(sectionHost: View, sectionTrack: View, view: View) {
            // The two tabs only switch which section is visible. The active section is left as it
            // is.
            sectionHost.visibility = View.VISIBLE
            sectionTrack.visibility = View.GONE
        }

        @JvmStatic
        fun onTrackTabClicked(sectionHost: View, sectionTrack: View, view: View) {
            sectionHost.visibility = View.GONE
            sectionTrack.visibility = View.VISIBLE
        }

        @JvmStatic
        fun restoreSearchCard(activity: MainActivity) {
            // Brings the search card back to full size after the press shrink.
            activity.binding.searchCard.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }

        @JvmStatic
        fun onBottomSheetHidden(activity: MainActivity) = with(activity) {
            // Returns the screen to browsing: hides the sheet and chips, and shows the options
            // button again.
            binding.bottomSheet.visibility = View.GONE
            binding.chipRow.visibility = View.GONE
            // Show the more options button again when returning to browsing mode
            binding.btnMoreOptions.visibility = View.VISIBLE
            // The route lines and destination marker are removed before their fields are cleared,
            // so no overlay is left behind.
            routePolyline?.let { binding.mapView.overlays.remove(it) }
            alternativePolylines.forEach { binding.mapView.overlays.remove(it) }
            alternativePolylines.clear()
            destinationMarker?.let { binding.mapView.overlays.remove(it) }
            routePolyline = null; destinationMarker = null
            // With the destination and route cleared, later location updates no longer start route
            // fetches.
            selectedDestination = null; currentRoute = null
            binding.mapView.invalidate()
        }

        @JvmStatic
        fun restoreStartButton(activity: MainActivity) {
            activity.binding.btnStartNavigation.animate().scaleX(1f).scaleY(1f)
                .setInterpolator(OvershootInterpolator(2f)).setDuration(200).start()
        }

        @JvmStatic
        fun onStartSharingClicked(
            etHostPin: EditText, sectionHost: View, activity: MainActivity, btnStartShare: View,
            sectionActive: View, tvSessionId: TextView, view: View
        ) {
            // Only the length is checked, so any four characters pass.
            val pin = etHostPin.text.toString()
            if (pin.length == 4) {
                // The button stays disabled until a result or failure handler enables it again,
                // which blocks a second start meanwhile.
                btnStartShare.isEnabled = false
                val mgr = activity.navService?.trackingManager ?: activity.trackingManager
                val prefs = activity.getSharedPreferences("drasania_prefs", MODE_PRIVATE)
                val name = prefs.getString("user_name", null)

                // A cached "user_name" is used directly, without a database read.
                if (name != null) {
                    mgr.startSharing(name, pin, TrackFriendResultHandler(activity, btnStartShare, sectionHost, sectionActive, tvSessionId, etHostPin))
                } else {
                    // When no cached name exists, the name is read from users/<uid>/name. A
                    // missing value shares as "User".
                    val uid = FirebaseAuth.getInstance().currentUser?.uid
                    // The database read is made only for a signed-in user.
                    if (uid != null) {
                        // On success the fetched name goes to the start-sharing step. On failure
                        // the button is re-enabled and the error is shown.
                        FirebaseDatabase.getInstance().reference.child("users").child(uid).child("name").get()
                            .addOnSuccessListener(CallbackSuccessListener(1, TrackFriendStartSharing(
                                mgr, pin, activity, btnStartShare, sectionHost, sectionActive, tvSessionId, etHostPin
                            )))
                            .addOnFailureListener(ActivityEventListener(activity, btnStartShare))
                    } else {
                        // With no signed-in user the button is re-enabled and no message is shown.
                        btnStartShare.isEnabled = true
                    }
                }
            } else Toast.makeText(activity, "Enter 4-digit PIN", Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun onNameFetchFailed(btnStartShare: View, activity: MainActivity, e: Exception) {
            // The button is re-enabled so the user can try again.
            btnStartShare.isEnabled = true
            Toast.makeText(activity, "Failed to fetch name: " + e.message, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun onSaveReminderClicked(etNote: EditText, point: GeoPoint, activity: MainActivity, dialog: AlertDialog, view: View) {
            val text = etNote.text.toString()
            // A blank note does nothing, and the dialog stays open.
            if (text.isNotBlank()) {
                val reminder = com.drasania.app.Reminder(
                    message = text,
                    location = point
                )

                // Draw Marker on Map
                val marker = Marker(activity.binding.mapView).apply {
                    // The marker is not stored in any field, so clearing the preview does not
                    // remove it.
                    position = point
                    title = "Reminder: $text"
                    icon = ContextCompat.getDrawable(activity, android.R.drawable.ic_dialog_info)
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                }
                activity.binding.mapView.overlays.add(marker)
                activity.binding.mapView.invalidate()

                // The reminder reaches the service only while it is bound. Otherwise it is only
                // drawn on the map.
                activity.navService?.addReminder(reminder)
                Toast.makeText(activity, "Reminder set!", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
        }

        @JvmStatic
        fun onStartTrackingClicked(etTrackId: EditText, etTrackPin: EditText, activity: MainActivity, dialog: BottomSheetDialog, view: View) {
            // The session id is upper-cased before use, so the id can be typed in any case.
            val sessionId = etTrackId.text.toString().uppercase()
            val inputPin = etTrackPin.text.toString()
            // An empty id or a PIN that is not four characters is ignored without a message.
            if (sessionId.isNotBlank() && inputPin.length == 4) {
                val mgr = activity.navService?.trackingManager ?: activity.trackingManager
                // The handlers close this dialog once a session arrives and show errors as toasts.
                mgr.startTrackingFriend(sessionId, inputPin, DismissOnTrackingHandler(activity, dialog), TrackingErrorHandler(activity))
            }
        }

        @JvmStatic
        fun onAlternativeRouteTapped(activity: MainActivity, alt: Route, polyline: Polyline, mapView: MapView, point: GeoPoint): Boolean {
            // Always returns true, so the tap never reaches the map-events overlay and the preview
            // stays open.
            activity.selectAlternativeRoute(alt)
            return true
        }

        @JvmStatic
        fun onPeerMarkerClicked(activity: MainActivity, marker: Marker, m: Marker, mapView: MapView): Boolean {
            // center map on marker and show info window
            activity.binding.mapView.controller.animateTo(m.position, 18.0, 1000L)
            // Uses m, the marker that was clicked, centring on it at zoom 18 before opening its
            // info window.
            m.showInfoWindow()
            return true
        }

        /**
         * The unchecked cast throws ClassCastException if the value is neither null nor a
         * Location.
         */
        @JvmStatic
        fun invokeLocationCallback(callback: (Location?) -> Unit, location: Any?) = callback(location as Location?)

        @JvmStatic
        fun invokeCallback(callback: (Any?) -> Unit, value: Any?) = callback(value)

        @JvmStatic
        fun onTrackingSessionUpdate(activity: MainActivity, session: TrackingSession?, sessionId: String) {
            // The marker is updated first, so a null session removes it before the toast appears.
            activity.updateFriendMarker(session)
            if (session != null) {
                // The toast appears only when the session id differs from the last one, so regular
                // updates stay quiet.
                if (activity.lastTrackedSessionId != sessionId) {
                    Toast.makeText(activity, "Tracking ${session.hostName}", Toast.LENGTH_SHORT).show()
                    activity.lastTrackedSessionId = sessionId
                }
            } else {
                Toast.makeText(activity, "Friend stopped sharing location", Toast.LENGTH_SHORT).show()
                // Resetting the id means a later update for the same session shows its "Tracking"
                // toast again.
                activity.lastTrackedSessionId = null
            }
        }

        @JvmStatic
        fun onTrackingDialogUpdate(activity: MainActivity, session: TrackingSession?, dialog: BottomSheetDialog) {
            // The dialog path shows a toast on every update. Dismissing an already closed dialog
            // happens when more sessions arrive.
            activity.updateFriendMarker(session)
            if (session != null) {
                // The first session received closes the track dialog.
                dialog.dismiss()
                Toast.makeText(activity, "Tracking ${session.hostName}", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, "Tracking session ended", Toast.LENGTH_SHORT).show()
            }
        }

        @JvmStatic
        fun onAutoTrackError(activity: MainActivity, error: String) {
            // The error is appended verbatim.
            Toast.makeText(activity, "Failed to auto-track: $error", Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun onTrackingError(activity: MainActivity, error: String) {
            // Error text is shown as-is.
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun onSharingResult(
            btnStartSharing: View, success: Boolean, sectionHost: View, sectionActive: View,
            tvSessionIdDisplay: TextView, result: String, etHostPin: EditText, activity: MainActivity
        ) {
            // The button is re-enabled on both outcomes. result holds the session id on success
            // and the error text on failure.
            btnStartSharing.isEnabled = true
            if (success) {
                sectionHost.visibility = View.GONE
                sectionActive.visibility = View.VISIBLE
                tvSessionIdDisplay.text = result
                // The PIN field is cleared once sharing has started.
                etHostPin.setText("")

                // Start the navigation service
                activity.startService(Intent(activity, NavigationService::class.java))
            } else {
                // A failure shows the manager's message for the long duration and leaves the host
                // section open.
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Only the field is replaced. An open track dialog's adapter and the markers on the map
         * keep their old data.
         */
        @JvmStatic
        fun onPeerDevicesUpdated(activity: MainActivity, devices: List<DeviceLocation>) {
            // Replaces the whole list rather than merging.
            activity.peerDevices = devices
        }
    }
}
