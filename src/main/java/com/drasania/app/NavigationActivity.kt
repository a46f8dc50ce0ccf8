/*
 * Runs the turn-by-turn navigation screen: an osmdroid map, instruction and ETA panels, a
 * speedometer, an alarm banner, a camera-based AR overlay, spoken prompts and controls for
 * whichever media session is active. onCreate sets the theme and map configuration, builds the map
 * overlays and UI from the launching intent's extras, then binds NavigationService. When the
 * binding connects, two coroutines collect the service's navigationState and alarmTriggered flows.
 * Every state emission passes through updateNavigationUI, which redraws the route, markers, speed
 * and AR arrow. Button, TTS, camera and polyline callbacks come back through the companion's
 * @JvmStatic handlers, which act on the activity's private members.
 */
package com.drasania.app

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.drasania.app.databinding.ActivityNavigationBinding

import java.util.Locale

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

import kotlinx.coroutines.launch

import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polyline

/**
 * The activity owns all map overlays, the TTS engine and the media controller, and releases them
 * in onDestroy; navService is only usable between onServiceConnected and onServiceDisconnected.
 */
class NavigationActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any other method touches a view, so every later method may
     * dereference it.
     */
    private lateinit var binding: ActivityNavigationBinding

    // OSMDroid overlays
    private var userMarker: Marker? = null
    /**
     * Created lazily on the first state that carries a friend location, and removed again once a
     * state arrives without one.
     */
    private var friendMarker: Marker? = null
    /**
     * Stays null when the intent carried no destination coordinates.
     */
    private var destinationMarker: Marker? = null
    /**
     * Non-null once a route has been drawn; updateNavigationUI treats null as "route not drawn
     * yet".
     */
    private var routePolyline: Polyline? = null
    /**
     * Keeps the alternative polylines so drawRoute can take them off the map before drawing a new
     * set.
     */
    private var alternativePolylines: MutableList<Polyline> = mutableListOf()

    /**
     * Non-null only while bound; every use goes through ?. or an early return, so taps before the
     * connection do nothing.
     */
    private var navService: NavigationService? = null

    /**
     * A value of 0.0 from the intent default means no destination was passed; setupMap then skips
     * the destination marker.
     */
    private var destLat = 0.0
    private var destLon = 0.0

    // TTS
    private var tts: TextToSpeech? = null
    private var lastSpokenStep: Int = -1
    /**
     * Used as the destination marker's title; onCreate falls back to "Destination" when the extra
     * is missing.
     */
    private var destName: String = ""

    // Selective auto-follow: only re-center map when user is NOT touching
    private var isFollowingUser = true
    /**
     * Holds the hashCode of the last drawn Route; Route supports copy(), so it is a data class and
     * its hash comes from its contents.
     */
    private var lastRouteId = 0

    // ── SPEEDOMETER ──
    private var isOverspeeding = false

    // ── AR MODE ──
    private var isArMode = false
    /**
     * Registered as a property initializer because an activity-result launcher has to be
     * registered before the activity reaches STARTED; launching it later from toggleArMode is
     * allowed.
     */
    private val cameraPermissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // The result arrives after the system dialog closes, so AR mode turns on only at that
            // point and not in toggleArMode itself.
            enableArMode()
        } else {
            Toast.makeText(this, "Camera permission is required for AR view", Toast.LENGTH_SHORT).show()
        }
    }

    // ── SELECTIVE PULSE OVERLAY ──
    private var pulseOverlay: PulseOverlay? = null

    // ── Alarm animation ──
    private var alarmAnimating = false
    /**
     * Kept so that hideAlarmBanner and onDestroy can cancel the infinitely repeating banner pulse.
     */
    private var pulseAnimator: AnimatorSet? = null

    // ── Rich Notification Media Control ──
    private var mediaController: MediaController? = null
    /**
     * Fires whenever the set of active media sessions changes, so the music card follows the
     * player that is currently active.
     */
    private val sessionListener =
        MediaSessionManager.OnActiveSessionsChangedListener { controllers ->
            updateMediaController(controllers)
        }
    /**
     * Registered on one controller at a time by updateMediaController; both callbacks just refresh
     * the music card from the controller's current state.
     */
    private val mediaCallback = object : MediaController.Callback() {
        override fun onMetadataChanged(metadata: android.media.MediaMetadata?) {
            updateMusicUi()
        }

        override fun onPlaybackStateChanged(state: android.media.session.PlaybackState?) {
            updateMusicUi()
        }
    }

    // ─── Service Binding ───
    private val serviceConnection = object : ServiceConnection {
        // Binding happens once in onCreate, and observation starts here because navigationState
        // cannot be collected until the service instance exists.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // A binder of an unexpected type leaves navService null, so no UI updates are
            // collected.
            val binder = service as? NavigationService.NavigationBinder ?: return
            navService = binder.getService()
            observeNavigation()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only clears the reference; coroutines that were already collecting keep running
            // inside lifecycleScope.
            navService = null
        }
    }

    /**
     * The calls before super.onCreate must stay in front of it: AppCompat applies the default
     * night mode when the activity is created, and the MapView in the inflated layout reads
     * osmdroid's Configuration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply the night mode before super.onCreate
        AppCompatDelegate.setDefaultNightMode(
            if (getSharedPreferences("drasania_prefs", MODE_PRIVATE).getBoolean("dark_mode", true)) {
                AppCompatDelegate.MODE_NIGHT_YES
            } else {
                AppCompatDelegate.MODE_NIGHT_NO
            }
        )

        // Load OSMDroid config before inflating the layout
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", MODE_PRIVATE))
        // osmdroid identifies itself to tile servers with this user agent, and tile servers
        // commonly reject requests without one.
        Configuration.getInstance().userAgentValue = packageName
        super.onCreate(savedInstanceState)
        // View binding inflation must come after the configuration above and before any binding.*
        // access below.
        binding = ActivityNavigationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get navigation data
        destLat = intent.getDoubleExtra("dest_lat", 0.0)
        // getDoubleExtra returns 0.0 for a missing extra, which later code reads as "no
        // coordinate".
        destLon = intent.getDoubleExtra("dest_lon", 0.0)
        destName = intent.getStringExtra("dest_name") ?: "Destination"
        val totalDistance = intent.getDoubleExtra("total_distance", 0.0)
        val totalDuration = intent.getDoubleExtra("total_duration", 0.0)
        // Used only for the first camera position; live positions arrive later through
        // NavigationService's state.
        val userLat = intent.getDoubleExtra("user_lat", 0.0)
        val userLon = intent.getDoubleExtra("user_lon", 0.0)

        // Setup map
        setupMap()

        // Apply dynamic Dark Map logic (will evaluate SharedPreferences and apply filters)
        updateMapTheme()

        // Center map on user initially
        if (userLat != 0.0 && userLon != 0.0) {
            val userPoint = GeoPoint(userLat, userLon)
            // Skipped when either coordinate is 0.0, so the map keeps its setupMap zoom and
            // default center until the first state update pans it.
            binding.mapView.controller.setCenter(userPoint)
            binding.mapView.controller.setZoom(18.0)
        }

        // UI Setup
        setupUI(destName, totalDistance, totalDuration)

        // TTS initialises asynchronously; the language and speech rate are applied later, in
        // onTtsInit.
        initTTS()
        bindNavigationService()
        animateEntrance()
    }

    /**
     * Entrance animation. The views are set to their start values first so they do not flash at
     * full size before their delays run out: the panel slides in 500px over 800ms, the re-center
     * button pops in from 400ms to 800ms and the AR button from 500ms to 900ms.
     */
    private fun animateEntrance() {
        // Initial state
        binding.bottomPanel.translationY = 500f
        binding.bottomPanel.alpha = 0f
        binding.fabReCenter.scaleX = 0f
        binding.fabReCenter.scaleY = 0f
        binding.btnToggleAr.scaleX = 0f
        binding.btnToggleAr.scaleY = 0f

        val animatorSet = AnimatorSet()
        
        // OvershootInterpolator(1f) makes the panel pass its resting place a little before
        // settling at 0.
        val panelSlide = ObjectAnimator.ofFloat(binding.bottomPanel, "translationY", 500f, 0f).apply {
            duration = 800
            interpolator = OvershootInterpolator(1f)
        }
        val panelFade = ObjectAnimator.ofFloat(binding.bottomPanel, "alpha", 0f, 1f).apply {
            duration = 500
        }
        val fabReCenterScaleX = ObjectAnimator.ofFloat(binding.fabReCenter, "scaleX", 0f, 1f).apply {
            startDelay = 400
            duration = 400
            interpolator = OvershootInterpolator(2f)
        }
        val fabReCenterScaleY = ObjectAnimator.ofFloat(binding.fabReCenter, "scaleY", 0f, 1f).apply {
            startDelay = 400
            duration = 400
            interpolator = OvershootInterpolator(2f)
        }
        val fabArScaleX = ObjectAnimator.ofFloat(binding.btnToggleAr, "scaleX", 0f, 1f).apply {
            startDelay = 500
            duration = 400
            interpolator = OvershootInterpolator(2f)
        }
        val fabArScaleY = ObjectAnimator.ofFloat(binding.btnToggleAr, "scaleY", 0f, 1f).apply {
            startDelay = 500
            duration = 400
            interpolator = OvershootInterpolator(2f)
        }

        // playTogether starts all six animators at once, and startDelay then staggers them
        // individually.
        animatorSet.playTogether(
            panelSlide, panelFade, 
            fabReCenterScaleX, fabReCenterScaleY,
            fabArScaleX, fabArScaleY
        )
        animatorSet.start()
    }

    // ════════════════════════════════════════════════
    // MAP SETUP
    // ════════════════════════════════════════════════

    private fun setupMap() {
        // Loads the osmdroid configuration a second time from the same preferences onCreate
        // already used, before the tile source is set.
        val prefs = getSharedPreferences("osmdroid", MODE_PRIVATE)
        Configuration.getInstance().load(this, prefs)

        binding.mapView.setTileSource(TileSourceFactory.MAPNIK)
        binding.mapView.setMultiTouchControls(true)
        binding.mapView.setBuiltInZoomControls(false)
        binding.mapView.setTilesScaledToDpi(true)
        // Street-level zoom; if the intent carried user coordinates, onCreate sets the same zoom
        // again right after centering on them.
        binding.mapView.controller.setZoom(18.0)

        // Overlay that turns off auto-follow when the user pans the map
        val scrollOverlay = object : Overlay() {
            // Any drag on the map turns auto-follow off until the re-center button turns it back
            // on; returning false leaves the gesture unconsumed so the map still pans.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float, mapView: MapView?): Boolean {
                if (isFollowingUser) {
                    isFollowingUser = false
                }
                return false // Let it pass through to other overlays
            }
        }
        // Added before the markers and the pulse overlay, so it is lower in the overlay list.
        binding.mapView.overlays.add(scrollOverlay)
        
        // Redraw the map whenever its layout changes
        binding.mapView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            binding.mapView.invalidate()
        }

        // User marker
        userMarker = Marker(binding.mapView).apply {
            // The marker is flat and centre-anchored so that the rotation set from phoneHeading
            // turns it on the spot around its position.
            icon = ContextCompat.getDrawable(this@NavigationActivity, R.drawable.ic_user_nav)
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            isFlat = true
            // A null info window means tapping the user marker opens no popup.
            infoWindow = null
        }
        binding.mapView.overlays.add(userMarker)

        // Selective pulse overlay
        pulseOverlay = PulseOverlay(binding.mapView)
        // Added after the user marker, so it draws above it.
        binding.mapView.overlays.add(pulseOverlay)

        // Destination marker
        if (destLat != 0.0 && destLon != 0.0) {
            // Bottom-centre anchoring puts the tip of the destination icon on the coordinate
            // itself.
            destinationMarker = Marker(binding.mapView).apply {
                position = GeoPoint(destLat, destLon)
                title = destName
                icon = ContextCompat.getDrawable(this@NavigationActivity, R.drawable.ic_destination_nav)
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            }
            binding.mapView.overlays.add(destinationMarker)
        }
    }

    /**
     * The instruction placeholder is replaced with the current step text by the first navigation
     * state that carries a route.
     */
    @SuppressLint("SetTextI18n")
    private fun setupUI(destName: String, totalDistance: Double, totalDuration: Double) {
        binding.tvDestinationName.text = destName
        // The ETA and distance show the totals from the intent until the service reports remaining
        // values.
        binding.tvEta.text = OsrmService.formatDuration(totalDuration)
        binding.tvDistance.text = OsrmService.formatDistance(totalDistance)
        binding.tvCurrentInstruction.text = "Calculating route..."

        // Each button gets a NavigationClickListener built with this activity and its own index,
        // and those listeners call back into the companion handlers.
        binding.btnExitNavigation.setOnClickListener(NavigationClickListener(this, 0))
        binding.btnDismissAlarm.setOnClickListener(NavigationClickListener(this, 1))
        binding.fabReCenter.setOnClickListener(NavigationClickListener(this, 2))
        // Toggle AR mode
        binding.btnToggleAr.setOnClickListener(NavigationClickListener(this, 3))
        // Voice toggle
        binding.btnToggleVoice.setOnClickListener(NavigationClickListener(this, 4))
        // Menu Toggle
        binding.btnNavMenu.setOnClickListener(NavigationClickListener(this, 5))
        // Music Controls
        binding.btnMusicPlayPause.setOnClickListener(NavigationClickListener(this, 6))
        binding.btnMusicNext.setOnClickListener(NavigationClickListener(this, 7))
        binding.btnMusicPrev.setOnClickListener(NavigationClickListener(this, 8))
        
        // Setup background media listener
        setupMediaSession()

        // The banner starts hidden; only showAlarmBanner makes it visible.
        binding.alarmBanner.visibility = View.GONE
    }

    /**
     * Listening to other apps' media sessions requires notification-listener access for the named
     * component; without that access, getActiveSessions throws SecurityException.
     */
    private fun setupMediaSession() {
        val mm = getSystemService(MEDIA_SESSION_SERVICE) as MediaSessionManager
        val cn = ComponentName(this, MediaSessionNotificationListener::class.java)
        try {
            // Fills the music card right away from the sessions active now, then registers the
            // listener for later changes.
            updateMediaController(mm.getActiveSessions(cn))
            mm.addOnActiveSessionsChangedListener(sessionListener, cn)
        } catch (e: SecurityException) {
            // Without access, the card shows a prompt and is made clickable so the user can go and
            // grant it.
            binding.tvMusicTitle.text = "Permission required"
            binding.tvMusicArtist.text = "Tap to grant"
            binding.musicCard.setOnClickListener(NavigationClickListener(this, 9))
        }
    }

    private fun updateMediaController(controllers: List<MediaController>?) {
        // A null or empty list leaves mediaController null, and the UI then shows the "No media"
        // state. Only the first active session is controlled; the previous one is let go.
        mediaController?.unregisterCallback(mediaCallback)
        mediaController = controllers?.firstOrNull()?.also {
            it.registerCallback(mediaCallback)
        }
        updateMusicUi()
    }

    private fun updateMusicUi() {
        mediaController?.let {
            // Metadata and playback state may both be null for a session that has not published
            // them yet, which leads to the "Unknown" fallbacks below.
            val metadata = it.metadata
            val isPlaying = it.playbackState?.state == android.media.session.PlaybackState.STATE_PLAYING

            binding.tvMusicTitle.text = metadata?.getString(android.media.MediaMetadata.METADATA_KEY_TITLE) ?: "Unknown Title"
            binding.tvMusicArtist.text = metadata?.getString(android.media.MediaMetadata.METADATA_KEY_ARTIST) ?: "Unknown Artist"
            
            binding.btnMusicPlayPause.setImageResource(
                if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
            )
            
            // Marquee effect for title if text is long
            binding.tvMusicTitle.isSelected = true
            
        } ?: run {
            binding.tvMusicTitle.text = "No media"
            binding.tvMusicArtist.text = "Tap to play"
            binding.btnMusicPlayPause.setImageResource(R.drawable.ic_play)
        }
    }

    /**
     * Tries a launcher entry for a music app first; if none resolves, it offers a chooser for
     * viewing audio content, and any failure to start an activity ends in a toast.
     */
    private fun openMusicPlayer() {
        try {
            // Try to open the music app
            val musicIntent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_MUSIC)
                // FLAG_ACTIVITY_NEW_TASK opens the music app in its own task, apart from the
                // navigation task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // resolveActivity returns null when no installed app declares the music category, and
            // that null selects the fallback.
            if (packageManager.resolveActivity(musicIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(musicIntent)
            } else {
                // Fallback: open any app that handles audio
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(Uri.parse("content://"), "audio/*")
                }
                startActivity(Intent.createChooser(intent, "Select Music App"))
            }
        } catch (e: Exception) {
            Toast.makeText(this, "No music app found", Toast.LENGTH_SHORT).show()
        }
    }

    // ════════════════════════════════════════════════
    // AR MODE
    // ════════════════════════════════════════════════

    private fun toggleArMode() {
        // Turning AR on needs the camera permission; turning it off never asks for anything.
        if (!isArMode) {
            // Check permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                enableArMode()
            } else {
                // When the permission is already granted, enableArMode runs right away; otherwise
                // it runs from cameraPermissionRequest's callback.
                cameraPermissionRequest.launch(Manifest.permission.CAMERA)
            }
        } else {
            disableArMode()
        }
    }

    /**
     * Sets the flag first, so the next navigation state updates the AR overlay even before the
     * camera preview appears.
     */
    private fun enableArMode() {
        isArMode = true
        binding.arPreview.visibility = View.VISIBLE
        binding.arOverlay.visibility = View.VISIBLE
        
        // Hide conflicting panels
        binding.tvArLabel.visibility = View.GONE
        binding.ivMapIcon.visibility = View.VISIBLE
        
        // The camera provider is fetched asynchronously, so the preview starts only after this
        // method has returned.
        startCamera()
    }

    private fun disableArMode() {
        isArMode = false
        binding.arPreview.visibility = View.GONE
        binding.arOverlay.visibility = View.GONE
        // The arrow is hidden explicitly because updateArOverlay stops running once isArMode is
        // false.
        binding.arGuidanceArrow.visibility = View.GONE
        
        // Show conflicting panels
        binding.tvArLabel.visibility = View.VISIBLE
        binding.ivMapIcon.visibility = View.GONE
        
        // The provider instance is fetched again just to unbind every camera use case.
        stopCamera()
    }

    /**
     * Updates the AR arrow rotation and friend indicator.
     * [navLoc] = location the user needs to head for (next step)
     * [phoneBearing] = direction phone is pointing (from compass sensor)
     * [friendLoc] = optional friend location to draw indicator for
     */
    private fun updateArOverlay(
        userLoc: GeoPoint,
        navLoc: GeoPoint,
        phoneBearing: Float,
        friendLoc: GeoPoint? = null
    ) {
        // ── Main navigation arrow ──
        val navHeading = calculateBearing(userLoc, navLoc)
        // The relative angle is wrapped into [-180, 180]. Example: a route bearing of 350 with the
        // phone facing 10 gives 340, which wraps to -20, that is 20 degrees to the left.
        var angle = navHeading - phoneBearing
        while (angle > 180) angle -= 360f
        while (angle < -180) angle += 360f

        // Reads the root view's current width, which is 0 before the first layout pass; in that
        // case the arrow is drawn with no horizontal offset.
        val screenWidth = binding.root.width.toDouble()
        val maxDistPixels = screenWidth * 0.4
        val range = 40.0

        // The arrow appears only within 40 degrees of where the phone points. Example: angle -20
        // on a 1080px screen gives ratio -0.5, translationX -216px (0.5 × 432) and scale 0.85.
        if (Math.abs(angle) < range) {
            binding.arGuidanceArrow.visibility = View.VISIBLE
            val offsetRatio = (angle / range).toFloat()
            binding.arGuidanceArrow.translationX = (offsetRatio * maxDistPixels).toFloat()
            binding.arGuidanceArrow.rotation = angle
            val scale = 1.0f - (Math.abs(offsetRatio) * 0.3f)
            binding.arGuidanceArrow.scaleX = scale
            binding.arGuidanceArrow.scaleY = scale
        } else {
            binding.arGuidanceArrow.visibility = View.GONE
        }

        // ── Friend location indicator ──
        if (friendLoc != null) {
            // The friend indicator uses the same wrap and the same 40-degree window, but shifts
            // across 45% of the screen width instead of 40%.
            val friendBearing = calculateBearing(userLoc, friendLoc)
            var friendAngle = friendBearing - phoneBearing
            while (friendAngle > 180) friendAngle -= 360f
            while (friendAngle < -180) friendAngle += 360f

            if (Math.abs(friendAngle) < range) {
                binding.arFriendIndicator.visibility = View.VISIBLE
                val friendOffsetRatio = (friendAngle / range).toFloat()
                binding.arFriendIndicator.translationX = friendOffsetRatio * (screenWidth * 0.45).toFloat()

                // Floating effect
                val float = (Math.sin(System.currentTimeMillis() / 300.0) * 20f).toFloat()
                // Bobs the indicator 20px up and down around 100px above centre; it moves only
                // when a new navigation state causes this method to run again.
                binding.arFriendIndicator.translationY = -100f + float

                // Update friend distance text
                val dist = userLoc.distanceToAsDouble(friendLoc)
                // The name comes from the service's tracking session, falling back to "Friend"
                // when any link in that chain is null.
                val friendName = navService?.trackingManager?.friendSession?.hostName ?: "Friend"
                binding.tvArFriendName.text = "$friendName\n${OsrmService.formatDistance(dist)}"
            } else {
                binding.arFriendIndicator.visibility = View.GONE
            }
        } else {
            binding.arFriendIndicator.visibility = View.GONE
        }
    }

    /**
     * Initial great-circle bearing from one point to another, in degrees clockwise from north.
     * Example: from (0,0) to (0,1), y is sin(1°) and x is 0, so atan2 gives 90, due east. Negative
     * results are shifted into [0, 360), so -90 becomes 270.
     */
    private fun calculateBearing(from: GeoPoint, to: GeoPoint): Float {
        val lat1 = Math.toRadians(from.latitude)
        val lon1 = Math.toRadians(from.longitude)
        val lat2 = Math.toRadians(to.latitude)
        val lon2 = Math.toRadians(to.longitude)
        val deltaLon = lon2 - lon1
        val y = sin(deltaLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(deltaLon)
        var bearing = Math.toDegrees(atan2(y, x)).toFloat()
        bearing = (bearing + 360) % 360
        return bearing
    }
    /**
     * getInstance returns a future; the listener receives that future together with this activity
     * and runs on the main thread once the provider is ready.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(PeerListTask(1, cameraProviderFuture, this), ContextCompat.getMainExecutor(this))
    }

    /**
     * Also called from onDestroy, so it runs whether or not AR mode was ever switched on.
     */
    private fun stopCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            cameraProvider.unbindAll()
        }, ContextCompat.getMainExecutor(this))
    }

    // ════════════════════════════════════════════════
    // SERVICE CONNECTION & INSTRUCTION STATE
    // ════════════════════════════════════════════════

    private fun bindNavigationService() {
        // BIND_AUTO_CREATE starts NavigationService if it is not running yet; the binding ends in
        // onDestroy.
        val intent = Intent(this, NavigationService::class.java)
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Both collectors live in lifecycleScope, so they are cancelled when the activity is
     * destroyed.
     */
    private fun observeNavigation() {
        val service = navService ?: return

        lifecycleScope.launch {
            service.navigationState.collect { state ->
                updateNavigationUI(state)
            }
        }

        lifecycleScope.launch {
            service.alarmTriggered.collect { message ->
                if (message != null) showAlarmBanner(message)
            }
        }
    }

    // ─── SPEEDOMETER ───
    private fun startOverspeedAnimation() {
        // The values go 1 → 1.15 → 1, so each 600ms cycle ends at normal size.
        val scaleX = ObjectAnimator.ofFloat(binding.cvSpeedometer, "scaleX", 1f, 1.15f, 1f)
        val scaleY = ObjectAnimator.ofFloat(binding.cvSpeedometer, "scaleY", 1f, 1.15f, 1f)
        
        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 600
            interpolator = AccelerateInterpolator()
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // The set restarts itself after every cycle while the flag holds; once
                    // updateNavigationUI clears the flag, the loop stops at the end of the current
                    // cycle.
                    if (isOverspeeding) {
                        start() // loop while overspeeding
                    }
                }
            })
            start()
        }
    }

    /**
     * Ignores new alarms while a banner is shown or animating; the guard is released only when
     * hideAlarmBanner's exit animation finishes.
     */
    private fun showAlarmBanner(message: String) {
        if (alarmAnimating) return
        alarmAnimating = true

        binding.tvAlarmMessage.text = message
        binding.alarmBanner.visibility = View.VISIBLE

        // Spring drop animation
        binding.alarmBanner.translationY = -binding.alarmBanner.height.toFloat()
        // Starting from alpha 0 makes the banner fade in while it slides down from 200px above its
        // resting place.
        binding.alarmBanner.alpha = 0f

        val animSet = AnimatorSet()
        val slideAnim = ObjectAnimator.ofFloat(binding.alarmBanner, "translationY", -200f, 0f).apply {
            duration = 500
            interpolator = OvershootInterpolator(1.5f)
        }
        val fadeAnim = ObjectAnimator.ofFloat(binding.alarmBanner, "alpha", 0f, 1f).apply {
            duration = 300
        }
        animSet.playTogether(slideAnim, fadeAnim)
        animSet.start()

        // Start pulsing glow
        startPulseAnimation()

        // Speak via TTS
        speakInstruction(message)
    }

    /**
     * Cancelling the pulse leaves the banner at whatever scale the pulse had reached; the exit
     * slides it 200px up while fading it out.
     */
    private fun hideAlarmBanner() {
        pulseAnimator?.cancel()
        binding.alarmBanner.animate()
            .translationY(-200f)
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                // Visibility and the guard are reset only when the exit animation ends, so an
                // alarm that arrives during the exit is dropped.
                binding.alarmBanner.visibility = View.GONE
                alarmAnimating = false
            }
            .start()
    }

    /**
     * Repeats without end and is stopped only through pulseAnimator, which hideAlarmBanner and
     * onDestroy cancel.
     */
    private fun startPulseAnimation() {
        val pulseX = ObjectAnimator.ofFloat(binding.alarmBanner, "scaleX", 1f, 1.02f, 1f).apply {
            duration = 600
            repeatCount = ObjectAnimator.INFINITE
        }
        val pulseY = ObjectAnimator.ofFloat(binding.alarmBanner, "scaleY", 1f, 1.02f, 1f).apply {
            duration = 600
            repeatCount = ObjectAnimator.INFINITE
        }
        val set = AnimatorSet()
        set.playTogether(pulseX, pulseY)
        set.start()
        pulseAnimator = set
    }

    // ════════════════════════════════════════════════
    // NAVIGATION UI UPDATES
    // ════════════════════════════════════════════════

    @SuppressLint("SetTextI18n")
    private fun updateNavigationUI(state: NavigationState) {
        // States that are not navigating are ignored completely, so the screen keeps its last
        // values.
        if (!state.isNavigating) return

        // ETA, distance and mute icon are refreshed before the route check, so they update even
        // while no route is present yet.
        updateMuteIcon(state.isMuted)
        binding.tvEta.text = OsrmService.formatDuration(state.durationRemaining)
        binding.tvDistance.text = OsrmService.formatDistance(state.distanceToDestination)

        val route = state.route ?: return

        // Makes sure the map is visible once a route exists.
        if (binding.mapView.visibility != View.VISIBLE) binding.mapView.visibility = View.VISIBLE

        val routeId = route.hashCode()
        // Redraws only for the first route or for a route whose contents changed; repeated states
        // carrying an equal route keep the existing polylines.
        if (routePolyline == null || lastRouteId != routeId) {
            lastRouteId = routeId
            drawRoute(route)
        }

        // Clamps an index past the end onto the last step; with no steps the index becomes -1,
        // getOrNull returns null and the update stops here.
        val stepIndex = state.currentStepIndex.coerceAtMost(route.steps.size - 1)
        val currentStep = route.steps.getOrNull(stepIndex) ?: return

        binding.tvCurrentInstruction.text = currentStep.instruction
        binding.tvNextStepDistance.text = OsrmService.formatDistance(currentStep.distance)
        // Sharp and slight turns share the plain left and right icons; any other string, including
        // null, gets the straight-ahead icon.
        val directionIcon = when (currentStep.direction) {
            "slight right" -> R.drawable.ic_turn_right
            "sharp left" -> R.drawable.ic_turn_left
            "slight left" -> R.drawable.ic_turn_left
            "sharp right" -> R.drawable.ic_turn_right
            "left" -> R.drawable.ic_turn_left
            "right" -> R.drawable.ic_turn_right
            "uturn" -> R.drawable.ic_uturn
            else -> R.drawable.ic_straight
        }
        binding.ivDirectionIcon.setImageResource(directionIcon)

        // Update user marker position with smooth animation
        state.currentLocation?.let { loc ->

            // ══════════════════════════════════════════════════════
            // ███ Selective Auto-Follow ███
            // If isFollowingUser is true, smoothly re-center map on user location.
            // Otherwise let them fully pan around without interruption.
            // ══════════════════════════════════════════════════════
            if (isFollowingUser) {
                // ── SMOOTH PAN ──
                // Instead of snapping to the center, we smoothly pan towards GPS coordinates
                val smoothingFactor = 0.2

                // Each update moves the map centre 20% of the way to the GPS fix. Example: centre
                // latitude 10.0 and fix 10.01 give 10.002, so the map catches up over several
                // updates instead of jumping.
                val currentMapCenter = binding.mapView.mapCenter as? GeoPoint
                if (currentMapCenter != null) {
                    val newLat = currentMapCenter.latitude + (loc.latitude - currentMapCenter.latitude) * smoothingFactor
                    val newLon = currentMapCenter.longitude + (loc.longitude - currentMapCenter.longitude) * smoothingFactor
                    binding.mapView.controller.setCenter(GeoPoint(newLat, newLon))
                } else {
                    // Used only when the map centre is not a GeoPoint; animateTo then moves
                    // straight to the fix.
                    binding.mapView.controller.animateTo(loc)
                }
            }

            // ── SELECTIVE PULSE OVERLAY ──
            pulseOverlay?.setLocation(loc)

            // ── SMOOTH USER MARKER — Lerp animation between old and new position ──
            val markerPos = userMarker?.position
            // A new Marker stands at 0,0: a latitude of exactly 0.0 is "not placed yet", so the
            // first location puts the marker on it instead of gliding from 0,0.
            if (markerPos != null && markerPos.latitude != 0.0) {
                // Interpolate between previous position and new position to prevent stuttering
                val lerpFactor = 0.3
                // Each update moves the marker 30% of the gap. Example: marker at 10.0 and fix at
                // 10.01 give 10.003.
                val smoothedLat = markerPos.latitude + (loc.latitude - markerPos.latitude) * lerpFactor
                val smoothedLon = markerPos.longitude + (loc.longitude - markerPos.longitude) * lerpFactor
                userMarker?.position = GeoPoint(smoothedLat, smoothedLon)
            } else {
                userMarker?.position = loc
            }
            // Apply heading rotation from phone sensor
            userMarker?.rotation = state.phoneHeading

            // One invalidate redraws the moved centre, the marker and the pulse overlay together.
            binding.mapView.invalidate()
            
            // ── AR MODE UPDATE ──
            if (isArMode) {
                // The arrow points toward the current step's location and not the final
                // destination.
                updateArOverlay(loc, currentStep.location, state.phoneHeading, state.friendLocation)
            }
        }

        // ── FRIEND TRACKING ──
        state.friendLocation?.let { fLoc ->
            if (friendMarker == null) {
                // The friend marker is anchored at its bottom centre like the destination pin and
                // is kept for later updates.
                friendMarker = Marker(binding.mapView).apply {
                    icon = ContextCompat.getDrawable(this@NavigationActivity, R.drawable.ic_friend_marker)
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                }
                binding.mapView.overlays.add(friendMarker)
            }
            
            // Smooth friend movement
            val fMarkerPos = friendMarker?.position
            // The friend marker closes only 10% of the gap per update, so it moves more smoothly
            // than the user marker; while its latitude is still exactly 0.0, it is placed directly
            // on the fix.
            if (fMarkerPos != null && fMarkerPos.latitude != 0.0) {
                val smoothedFLat = fMarkerPos.latitude + (fLoc.latitude - fMarkerPos.latitude) * 0.1
                val smoothedFLon = fMarkerPos.longitude + (fLoc.longitude - fMarkerPos.longitude) * 0.1
                friendMarker?.position = GeoPoint(smoothedFLat, smoothedFLon)
            } else {
                friendMarker?.position = fLoc
            }
            
            // The title falls back to "Friend" when the state carries no name.
            friendMarker?.title = state.friendName ?: "Friend"

            // Update AR name if in AR mode
            if (binding.tvArFriendName.text.toString().contains(state.friendName ?: "Friend").not()) {
                // Rewritten only when the shown text lacks the name, so the name-plus-distance
                // text from updateArOverlay is kept while it still contains the name.
                binding.tvArFriendName.text = state.friendName ?: "Friend"
            }
        } ?: run {
            // A state without a friend location removes the marker, and the next location creates
            // a new one.
            friendMarker?.let { binding.mapView.overlays.remove(it); friendMarker = null }
        }

        // ── SPEEDOMETER & OVERSPEED WATCHER ──
        val speedKmh = (state.currentSpeed * 3.6f).toInt()
        // currentSpeed is multiplied by 3.6, the m/s to km/h factor, and truncated; 16.7 gives
        // 60.12, which shows as 60.
        binding.tvSpeedValue.text = speedKmh.toString()
        
        // Fixed overspeed threshold in km/h
        val speedLimitKmh = 60 
        // Above 60 km/h, and only when the state changes: 61 starts the red text and pulse once,
        // and dropping to 60 or below restores the colour and scale.
        if (speedKmh > speedLimitKmh) {
            if (!isOverspeeding) {
                isOverspeeding = true
                binding.tvSpeedValue.setTextColor(android.graphics.Color.RED)
                startOverspeedAnimation()
            }
        } else {
            if (isOverspeeding) {
                isOverspeeding = false
                // Restores the normal speed colour from resources.
                binding.tvSpeedValue.setTextColor(ContextCompat.getColor(this, R.color.accent_cyan))
                binding.cvSpeedometer.clearAnimation()
                binding.cvSpeedometer.scaleX = 1f
                binding.cvSpeedometer.scaleY = 1f
            }
        }
    }

    /**
     * Receives the mute state both from each navigation state and from the voice button's toggle
     * result.
     */
    private fun updateMuteIcon(isMuted: Boolean) {
        binding.btnToggleVoice.setImageResource(if (isMuted) R.drawable.ic_sound_off else R.drawable.ic_sound)
    }

    /**
     * Reads the same dark_mode preference as onCreate with the same default, so the map and the
     * app theme agree.
     */
    private fun updateMapTheme() {
        val prefs = getSharedPreferences("drasania_prefs", MODE_PRIVATE)
        val isDark = prefs.getBoolean("dark_mode", true)

        if (isDark) {
            // This matrix inverts each colour channel as 255 minus the value and leaves alpha
            // unchanged.
            val darkFilter = android.graphics.ColorMatrix(floatArrayOf(
                -1f, 0f, 0f, 0f, 255f,
                0f, -1f, 0f, 0f, 255f,
                0f, 0f, -1f, 0f, 255f,
                0f, 0f, 0f, 1f, 0f
            ))
            val tint = android.graphics.ColorMatrix()
            // The scale then tints the inverted colours: inverted black, 255 in each channel,
            // becomes red 25.5, green 127.5 and blue 204, while white becomes 0 in all channels.
            tint.setScale(0.1f, 0.5f, 0.8f, 1f)
            // postConcat applies the scale after the inversion; reversing the order would give a
            // different result.
            darkFilter.postConcat(tint)
            
            // The filter goes only on the tiles overlay, so route lines and markers keep their
            // real colours.
            binding.mapView.overlayManager.tilesOverlay.setColorFilter(
                android.graphics.ColorMatrixColorFilter(darkFilter)
            )
        } else {
            binding.mapView.overlayManager.tilesOverlay.setColorFilter(null)
        }
        // A new colour filter shows only after a redraw.
        binding.mapView.invalidate()
    }

    // ════════════════════════════════════════════════
    // ROUTE DRAWING — Neon GPS Style
    // ════════════════════════════════════════════════

    private fun drawRoute(route: Route) {
        // The old primary and all old alternatives are removed first, so each call leaves exactly
        // one set of route lines on the map.
        routePolyline?.let { binding.mapView.overlays.remove(it) }
        
        // Remove previous alternative polylines
        alternativePolylines.forEach { binding.mapView.overlays.remove(it) }
        alternativePolylines.clear()

        // 1. Draw Alternative Routes (behind primary)
        route.alternativeRoutes.forEach { altRoute ->
            val altPoly = Polyline(binding.mapView).apply {
                // Each alternative is inserted at index 0, below every other overlay, so later
                // alternatives end up under earlier ones.
                setPoints(altRoute.points)
                outlinePaint.color = 0x88556A82.toInt() // Semi-transparent blue-gray
                outlinePaint.strokeWidth = 10f
                outlinePaint.isAntiAlias = true
                
                // Tapping an alternative makes it the primary route
                setOnClickListener(ActivityEventListener(this@NavigationActivity, altRoute, 0))
            }
            // Recorded here so the next drawRoute call can remove it from the map.
            alternativePolylines.add(altPoly)
            binding.mapView.overlays.add(0, altPoly)
        }

        // 2. Draw Primary Route (on top)
        routePolyline = Polyline(binding.mapView).apply {
            // Inserted at index alternativePolylines.size, just above the alternatives and below
            // the scroll overlay, markers and pulse overlay added in setupMap.
            setPoints(route.points)
            outlinePaint.color = 0xFF00C8FF.toInt() // Cyan
            outlinePaint.strokeWidth = 14f
            outlinePaint.isAntiAlias = true
        }
        // Add primary route above alternatives
        binding.mapView.overlays.add(alternativePolylines.size, routePolyline)
        // The redraw is needed because changing overlays does not repaint the map by itself.
        binding.mapView.invalidate()
    }

    /**
     * Swaps routes. Example: primary P with alternatives [A, B]; tapping A makes A primary with
     * A's own alternatives followed by P stripped of its list, so B is kept only if A already
     * lists it.
     */
    private fun selectAlternativeRoute(altRoute: Route) {
        val service = navService ?: return
        // Reads the route currently held by the service instead of the last drawn one; it does
        // nothing when there is no route.
        val primaryRoute = service.navigationState.value.route ?: return
        
        // Swap: alternative becomes primary, old primary becomes alternative
        val newPrimary = altRoute
        // P's alternatives are cleared so that routes do not nest inside the new alternative list.
        val newAlt = primaryRoute.copy(alternativeRoutes = emptyList())
        
        // The new route reaches the screen through the next navigationState emission, where its
        // changed hash triggers drawRoute.
        service.updateRoute(newPrimary.copy(alternativeRoutes = newPrimary.alternativeRoutes + newAlt))
        Toast.makeText(this, "Switching to alternative route", Toast.LENGTH_SHORT).show()
    }

    // ════════════════════════════════════════════════
    // TTS
    // ════════════════════════════════════════════════

    private fun initTTS() {
        // The init listener is built with this activity and index 0; the companion's onTtsInit
        // handles an init status.
        tts = TextToSpeech(this, SpeechInitListener(this, 0))
    }

    private fun speakInstruction(text: String) {
        // QUEUE_FLUSH drops any speech still queued or playing, so a new alarm interrupts the
        // previous announcement.
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "nav_instruction")
    }

    // ════════════════════════════════════════════════
    // LIFECYCLE
    // ════════════════════════════════════════════════

    private fun stopNavigation() {
        // The service is told to stop before the activity finishes; the binding itself is released
        // later in onDestroy.
        navService?.stopNavigation()
        tts?.stop()
        finish()
        // Replaces the default exit transition with a cross-fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Releases everything this activity registered or created; each step is independent, and the
     * two that can throw are wrapped so the rest still run.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopCamera()
        tts?.shutdown()
        pulseAnimator?.cancel()
        // Detaches the callback from the current session so the session stops calling back into
        // this activity.
        mediaController?.unregisterCallback(mediaCallback)
        try {
            val mm = getSystemService(MEDIA_SESSION_SERVICE) as MediaSessionManager
            // removeOnActiveSessionsChangedListener may throw, for example when access was never
            // granted, and that exception is ignored.
            mm.removeOnActiveSessionsChangedListener(sessionListener)
        } catch (e: Exception) {
            // Ignore if listener wasn't registered or permission missing
        }
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, and
            // the catch swallows it.
            unbindService(serviceConnection)
        } catch (_: Exception) {}
    }

    /**
     * osmdroid's MapView needs onPause and onResume forwarded from the activity; the pulse overlay
     * gets the same calls.
     */
    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
        pulseOverlay?.onPause()
        
        // Disable motion cues while not visible
        binding.motionCuesView.enable(false)
    }

    /**
     * Motion cues are enabled only when the motion_cues preference is on; it defaults to off.
     */
    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
        pulseOverlay?.onResume()
        
        // Enable sensors if preference is set
        val prefs = getSharedPreferences("drasania_prefs", MODE_PRIVATE)
        // Read on every resume, so a setting changed elsewhere takes effect when the user comes
        // back.
        val motionEnabled = prefs.getBoolean("motion_cues", false)
        binding.motionCuesView.enable(motionEnabled)

        // Redraw the map shortly after resuming
        binding.mapView.postDelayed(NavigationTask(this, 0), 500)
    }

    companion object {
        // ── Handlers that the Java listener classes beside this class call ──────

        @JvmStatic
        fun onExitClicked(activity: NavigationActivity, view: View) = activity.stopNavigation()

        /**
         * Stops the alarm in the service and then runs the exit animation; with no service bound,
         * only the banner is hidden.
         */
        @JvmStatic
        fun onDismissAlarmClicked(activity: NavigationActivity, view: View) {
            activity.navService?.stopAlarm(); activity.hideAlarmBanner()
        }

        /**
         * Turns auto-follow back on, snaps straight to the last known location at zoom 19 without
         * easing, and spins the button.
         */
        @JvmStatic
        fun onReCenterClicked(activity: NavigationActivity, view: View) = with(activity) {
            isFollowingUser = true
            // Without a bound service or a known location there is no snap; following still
            // resumes with the next state update.
            navService?.navigationState?.value?.currentLocation?.let { loc ->
                binding.mapView.controller.setCenter(loc)
                binding.mapView.controller.setZoom(19.0)
            }
            // Spin animation for visual feedback
            binding.fabReCenter.animate().rotation(binding.fabReCenter.rotation + 360f).setDuration(300).start()
        }

        /**
         * Hands off to toggleArMode, which either asks for the camera permission or switches AR
         * off.
         */
        @JvmStatic
        fun onArToggleClicked(activity: NavigationActivity, view: View) = activity.toggleArMode()

        /**
         * Uses the new mute state returned by the service; with no service bound it shows the
         * unmuted icon.
         */
        @JvmStatic
        fun onVoiceClicked(activity: NavigationActivity, view: View) {
            val isMuted = activity.navService?.toggleMute() ?: false
            activity.updateMuteIcon(isMuted)
        }

        /**
         * Opens or closes the sliding menu by its current visibility and rotates the menu button
         * to match.
         */
        @JvmStatic
        fun onMenuClicked(activity: NavigationActivity, view: View) = with(activity) {
            if (binding.slidingMenu.visibility == View.VISIBLE) {
                binding.slidingMenu.visibility = View.GONE
                binding.btnNavMenu.animate().rotation(0f).setDuration(200).start()
            } else {
                binding.slidingMenu.visibility = View.VISIBLE
                // Rotate the menu button
                binding.btnNavMenu.animate().rotation(90f).setDuration(200).start()
            }
        }

        /**
         * Toggles play or pause from the session's reported state; with no active session, it
         * opens a music app instead.
         */
        @JvmStatic
        fun onPlayPauseClicked(activity: NavigationActivity, view: View) {
            val controller = activity.mediaController
            if (controller != null) {
                val isPlaying = controller.playbackState?.state == android.media.session.PlaybackState.STATE_PLAYING
                if (isPlaying) {
                    controller.transportControls.pause()
                } else {
                    controller.transportControls.play()
                }
            } else {
                // Open music player app
                activity.openMusicPlayer()
            }
        }

        /**
         * Does nothing when no media session is active.
         */
        @JvmStatic
        fun onNextClicked(activity: NavigationActivity, view: View) {
            activity.mediaController?.transportControls?.skipToNext()
        }

        @JvmStatic
        fun onPreviousClicked(activity: NavigationActivity, view: View) {
            activity.mediaController?.transportControls?.skipToPrevious()
        }

        /**
         * Uses the system's notification-listener settings action; that is where the access needed
         * by setupMediaSession is granted.
         */
        @JvmStatic
        fun onMusicCardClicked(activity: NavigationActivity, view: View) {
            // Open notification listener settings to grant access
            activity.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
        }

        /**
         * Runs 500ms after onResume, when it is posted by the delayed task, to redraw the map.
         */
        @JvmStatic
        fun onResumeRedraw(activity: NavigationActivity) {
            activity.binding.mapView.invalidate()
        }

        /**
         * On a failed init, the engine keeps its defaults; a speech rate of 0.9 is slightly slower
         * than the normal 1.0.
         */
        @JvmStatic
        fun onTtsInit(activity: NavigationActivity, status: Int) {
            if (status == TextToSpeech.SUCCESS) {
                activity.tts?.language = Locale.getDefault()
                activity.tts?.setSpeechRate(0.9f)
            }
        }

        /**
         * Returning true tells osmdroid that the tap was handled.
         */
        @JvmStatic
        fun onAlternativeRouteTapped(activity: NavigationActivity, altRoute: Route, polyline: Polyline, mapView: MapView, point: GeoPoint): Boolean {
            activity.selectAlternativeRoute(altRoute)
            return true
        }

        /**
         * Binds the back camera's preview to the activity's lifecycle, so CameraX stops and
         * restarts the camera with the activity.
         */
        @JvmStatic
        fun onCameraProviderReady(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>, activity: NavigationActivity) {
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build()

            // The preview draws into the arPreview view's surface.
            preview.setSurfaceProvider(activity.binding.arPreview.surfaceProvider)
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            try {
                // Unbinding first means that calling this more than once leaves a single preview
                // use case bound.
                cameraProvider.unbindAll()
                // Binding can fail, for example when no back camera is available; the exception is
                // printed and AR stays on without a camera image.
                cameraProvider.bindToLifecycle(activity, cameraSelector, preview)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
