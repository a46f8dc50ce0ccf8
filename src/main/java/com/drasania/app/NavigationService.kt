/*
 * Runs turn-by-turn guidance as a bound and started Android service. Fused location fixes enter
 * through the location callback, get a speed, and go to onLocationUpdate. That method snaps the
 * fix to the route, advances the step, recomputes remaining distance and time, and publishes a new
 * NavigationState through a StateFlow. The same path checks for leaving the route, proximity
 * reminders and alarm zones, and speaks through text-to-speech unless muted. A rotation-vector
 * sensor feeds a smoothed compass heading into that state. startNavigation must run before
 * guidance does anything, because each fix skips the guidance steps while no route is set or the
 * state is not navigating.
 */
package com.drasania.app

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.core.app.NotificationCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.osmdroid.util.GeoPoint
import util.RouteMath

class NavigationService : Service(), SensorEventListener {

    companion object {
        private const val NOTIF_ID = 1000

        /**
         * Applies voice settings only when initialization reports SUCCESS: US English, the first
         * voice whose lowercased name contains "male" if there is one, pitch 1.4 and normal rate.
         */
        @JvmStatic
        fun onTtsInit(service: NavigationService, status: Int) {
            val tts = service.tts
            if (status == TextToSpeech.SUCCESS) {
                tts?.setLanguage(Locale.US)
                val maleVoice = tts?.voices?.firstOrNull { voice ->
                    voice.name.lowercase().contains("male") || voice.name.lowercase().contains("en-us-x-sfg#male")
                }
                if (maleVoice != null) tts?.setVoice(maleVoice)
                tts?.setPitch(1.4f)
                tts?.setSpeechRate(1.0f)
            }
        }
    }

    /**
     * Bound clients get the service instance itself, so they call its public methods and collect
     * its flows in the same process.
     */
    inner class NavigationBinder : Binder() {
        fun getService(): NavigationService = this@NavigationService
    }

    private val binder = NavigationBinder()
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationCallback: LocationCallback
    private var tts: TextToSpeech? = null
    private lateinit var sensorManager: SensorManager
    private var rotationSensor: Sensor? = null

    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException;
     * only this class can replace it.
     */
    lateinit var trackingManager: TrackingManager
        private set

    /**
     * Every change publishes a copy of the current state rather than mutating it, so collectors
     * always receive a new value.
     */
    private val _navigationState = MutableStateFlow(NavigationState())
    val navigationState: StateFlow<NavigationState> = _navigationState

    /**
     * Holds the message of the last alarm zone hit until stopAlarm sets it back to null.
     */
    private val _alarmTriggered = MutableStateFlow<String?>(null)
    val alarmTriggered: StateFlow<String?> = _alarmTriggered

    private val alarmManager = DestinationAlarmManager(this)
    private lateinit var reminderManager: ProximityReminderManager

    private var currentRoute: Route? = null
    private var destination: GeoPoint? = null
    /**
     * Set by checkOffRoute and cleared five seconds after a reroute request ends, so only one
     * reroute runs at a time.
     */
    private var isRerouting = false
    private var isMuted = false
    /**
     * Starts at -1 so the first fix speaks the instruction even when the step index is 0.
     */
    private var lastSpokenStepIndex = -1
    /**
     * Heading updates are throttled to one per 30 ms, and headingAlpha is the weight given to each
     * new reading.
     */
    private var lastHeadingUpdate: Long = 0
    private var smoothedHeading = 0f
    private val headingAlpha = 0.15f
    private var destinationName: String = ""
    private var currentRouteMode: RouteMode = RouteMode.FASTEST
    /**
     * The previous raw fix, kept only to derive speed when a fix carries none.
     */
    private var lastLocation: Location? = null

    override fun onCreate() {
        super.onCreate()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        reminderManager = ProximityReminderManager(this)
        trackingManager = TrackingManager(this)
        // locationCallback is lateinit, so it must be built here before startLocationUpdates can
        // pass it to the location client.
        setupLocationCallback()
        initTTS()
    }

    private fun initTTS() {
        // One engine per service instance; onDestroy stops and shuts it down.
        tts = TextToSpeech(this, SpeechInitListener(this, 1))
    }

    /**
     * Tapping the notification opens NavigationActivity, and its action sends STOP_NAVIGATION back
     * to this service, where onStartCommand routes it to stopNavigation. Request codes 0 and 1
     * keep the two PendingIntents distinct. On Android 8 and later the "drasania_navigation"
     * channel must exist for the notification to show.
     */
    private fun buildForegroundNotification(): Notification {
        val intent = Intent(this, NavigationActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val stopIntent = Intent(this, NavigationService::class.java).apply { action = "STOP_NAVIGATION" }
        val stopPendingIntent = PendingIntent.getService(
            this, 1, stopIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Builder(this, "drasania_navigation")
            .setContentTitle("DrasaNia Navigation")
            .setContentText("Navigating to $destinationName")
            .setSmallIcon(android.R.drawable.ic_menu_directions)
            .setContentIntent(pendingIntent)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop Navigation", stopPendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    private fun setupLocationCallback() {
        locationCallback = object : LocationCallback() {
            // Example of the derived speed: fixes 2000 ms apart and 30 m apart give 15 m/s. Gaps
            // of 0.5 s or less and results of 150 m/s or more leave the speed at 0.
            override fun onLocationResult(result: LocationResult) {
                val location = result.lastLocation ?: return
                val geoPoint = GeoPoint(location.latitude, location.longitude)
                
                // Derive speed from consecutive fixes when the fix carries none
                val hardwareSpeed = if (location.hasSpeed()) location.speed else 0f
                var calculatedSpeed = hardwareSpeed
                
                val prevLoc = lastLocation
                if (!location.hasSpeed() && prevLoc != null) {
                    // Fix times are in milliseconds, so dividing by 1000 gives seconds.
                    val timeDelta = (location.time - prevLoc.time) / 1000f
                    if (timeDelta > 0.5f) {
                        val dist = location.distanceTo(prevLoc)
                        val manualSpeed = dist / timeDelta
                        if (manualSpeed < 150f) { // ignore implausible jumps
                            calculatedSpeed = manualSpeed
                        }
                    }
                }
                // Updated on every fix, including fixes with hardware speed, so the next
                // derivation always uses the immediately previous fix.
                lastLocation = location
                
                onLocationUpdate(geoPoint, calculatedSpeed)
            }
        }
    }

    /**
     * Tracking updates run before the navigation check, so location sharing keeps working without
     * active guidance. Example of the time estimate: 3000 m left of a 10000 m route gives a
     * fraction of 0.3, which goes through RouteMath.durationFactor and is scaled by the route's
     * total duration.
     */
    private fun onLocationUpdate(location: GeoPoint, speed: Float = 0f) {
        if (trackingManager.isActive) {
            trackingManager.updateLocation(location.latitude, location.longitude)
        }
        trackingManager.syncDeviceLocation(location.latitude, location.longitude)

        val currentState = _navigationState.value
        if (!currentState.isNavigating) return
        val route = currentRoute ?: return

        // TRAIN mode keeps the raw fix and does not snap it to the route.
        val snappedLocation = if (currentRouteMode == RouteMode.TRAIN) location else snapToRoute(location, route.points)
        val stepIndex = findCurrentStep(snappedLocation, route.steps, currentState.currentStepIndex)
        val remainingDistance = calculateRemainingRoadDistance(snappedLocation, stepIndex, route)
        val fraction = if (route.totalDistance > 0) remainingDistance / route.totalDistance else 0.0
        val remainingDuration = RouteMath.durationFactor(fraction) * route.totalDuration

        val newState = currentState.copy(
            currentLocation = snappedLocation,
            currentStepIndex = stepIndex,
            distanceToDestination = remainingDistance,
            durationRemaining = remainingDuration,
            currentSpeed = speed
        )
        _navigationState.value = newState
        
        // Gets the raw fix rather than the snapped one, and runs after the new state is published.
        // triggerReroute reads currentLocation from that state.
        checkOffRoute(location)
        reminderManager.checkReminders(location) { reminder -> speak(reminder) }

        // Each time checkLocation returns a zone, its message is published and spoken again.
        val alarmZone = alarmManager.checkLocation(location)
        if (alarmZone != null) {
            _alarmTriggered.value = alarmZone.message
            speak(alarmZone.message)
        }

        // An instruction is spoken only when the step index changes, not on every fix.
        if (stepIndex != lastSpokenStepIndex) {
            lastSpokenStepIndex = stepIndex
            route.steps.getOrNull(stepIndex)?.let { speak(it.instruction) }
        }
    }

    /**
     * Projects the fix onto every segment and keeps the nearest projection, starting from the
     * first point as the candidate. The result is used only when it lies within 15 m; otherwise
     * the raw fix is returned. A route with one point never enters the loop.
     */
    private fun snapToRoute(location: GeoPoint, routePoints: List<GeoPoint>): GeoPoint {
        if (routePoints.isEmpty()) return location
        var minDistance = calculateDistance(location, routePoints[0])
        var bestPoint = routePoints[0]
        for (i in 0 until routePoints.size - 1) {
            val p1 = routePoints[i]
            val p2 = routePoints[i + 1]
            val projected = projectPointOnSegment(location, p1, p2)
            val distance = calculateDistance(location, projected)
            if (distance < minDistance) {
                minDistance = distance
                bestPoint = projected
            }
        }
        return if (minDistance < 15.0) bestPoint else location
    }

    /**
     * Planar projection on raw degrees, with longitude as x and latitude as y. u is the position
     * along the segment, clamped to the endpoints. Example: a at lon 0, b at lon 2 (both lat 0),
     * and p at lon 1, lat 1 give u = 0.5, so the result is lat 0, lon 1. A zero-length segment
     * returns a.
     */
    private fun projectPointOnSegment(p: GeoPoint, a: GeoPoint, b: GeoPoint): GeoPoint {
        val pX = p.longitude; val pY = p.latitude
        val aX = a.longitude; val aY = a.latitude
        val bX = b.longitude; val bY = b.latitude
        val dx = pX - aX; val dy = pY - aY
        val segDx = bX - aX; val segDy = bY - aY
        val lenSq = segDx * segDx + segDy * segDy
        if (lenSq == 0.0) return a
        val u = (dx * segDx + dy * segDy) / lenSq
        if (u < 0) return a
        if (u > 1) return b
        // GeoPoint takes latitude first, hence y before x.
        return GeoPoint(aY + u * segDy, aX + u * segDx)
    }

    /**
     * Advances by at most one step per call, and only when the fix is within 25 m of the next
     * step's location. It never moves backwards and stays put on the last step. An empty step list
     * gives 0.
     */
    private fun findCurrentStep(location: GeoPoint, steps: List<RouteStep>, fromIndex: Int): Int {
        if (steps.isEmpty()) return 0
        val nextStepIdx = fromIndex + 1
        if (nextStepIdx < steps.size) {
            val distToNext = calculateDistance(location, steps[nextStepIdx].location)
            if (distToNext < 25.0) return nextStepIdx
        }
        return fromIndex
    }

    /**
     * Sums the straight-line distance to the next step's location and the distances of that step
     * and every later one. Example: step distances 100, 200 and 300 with stepIndex 0 give the
     * distance to step 1 plus 200 plus 300. On the last step nextIndex stays at the last index.
     * With no steps, the result is the straight-line distance to the route's final point.
     */
    private fun calculateRemainingRoadDistance(location: GeoPoint, stepIndex: Int, route: Route): Double {
        val steps = route.steps
        if (steps.isEmpty()) return calculateDistance(location, route.points.last())
        val nextIndex = (stepIndex + 1).coerceAtMost(steps.size - 1)
        var remaining = calculateDistance(location, steps[nextIndex].location)
        for (i in nextIndex until steps.size) remaining += steps[i].distance
        return remaining
    }

    /**
     * Haversine great-circle distance in metres, using a mean Earth radius of 6371 km.
     */
    private fun calculateDistance(p1: GeoPoint, p2: GeoPoint): Double {
        val R = 6371000.0
        val lat1 = Math.toRadians(p1.latitude); val lat2 = Math.toRadians(p2.latitude)
        val dLat = Math.toRadians(p2.latitude - p1.latitude)
        val dLon = Math.toRadians(p2.longitude - p1.longitude)
        val a = sin(dLat / 2).pow(2) + cos(lat1) * cos(lat2) * sin(dLon / 2).pow(2)
        return R * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    /**
     * Measures only to route vertices, not segments. A nearest vertex more than 80 m away
     * announces and starts a reroute.
     */
    private fun checkOffRoute(location: GeoPoint) {
        if (isRerouting) return
        val route = currentRoute ?: return
        var minDist = Double.MAX_VALUE
        for (point in route.points) {
            val dist = calculateDistance(location, point)
            if (dist < minDist) minDist = dist
        }
        if (minDist > 80.0) {
            isRerouting = true
            speak("You are off route. Rerouting now.")
            triggerReroute()
        }
    }

    /**
     * Runs on the main dispatcher, so its writes to currentRoute and the state happen on the same
     * thread as the location callback on the main looper. A null route leaves the old route in
     * place. The finally block also runs when the request throws, so the cooldown always ends the
     * rerouting flag.
     */
    private fun triggerReroute() {
        val location = _navigationState.value.currentLocation ?: return
        val dest = destination ?: return
        CoroutineScope(Job() + Dispatchers.Main).launch {
            try {
                val newRoute = OsrmService.getRoute(location, dest, currentRouteMode, destinationName)
                if (newRoute != null) {
                    currentRoute = newRoute
                    lastSpokenStepIndex = -1
                    _navigationState.value = _navigationState.value.copy(
                        route = newRoute, currentStepIndex = 0, distanceToDestination = newRoute.totalDistance, durationRemaining = newRoute.totalDuration
                    )
                }
            } finally {
                delay(5000) // Cooldown before another reroute may start
                isRerouting = false
            }
        }
    }

    /**
     * Friend tracking starts only when both the session id and key are given. Its error callback
     * just stops friend tracking. friendName shows "Loading..." until the first remote update
     * replaces or clears it.
     */
    fun startNavigation(
        route: Route,
        dest: GeoPoint,
        destName: String,
        mode: RouteMode,
        alarmConfig: AlarmConfig,
        userLocation: GeoPoint? = null,
        sessionId: String? = null,
        sessionKey: String? = null
    ) {
        currentRoute = route
        destination = dest
        destinationName = destName
        currentRouteMode = mode
        lastSpokenStepIndex = -1
        alarmManager.configure(alarmConfig, dest, destName)

        if (sessionId != null && sessionKey != null) {
            trackingManager.startTrackingFriend(
                sessionId,
                sessionKey,
                { remoteLoc: TrackingSession? ->
                    val current = _navigationState.value
                    if (remoteLoc != null) {
                        _navigationState.value = current.copy(
                            friendLocation = GeoPoint(remoteLoc.latitude, remoteLoc.longitude),
                            friendName = remoteLoc.hostName
                        )
                    } else {
                        _navigationState.value = current.copy(friendLocation = null, friendName = null)
                    }
                },
                { _: String ->
                    trackingManager.stopTrackingFriend()
                }
            )
        }

        // With a known position, the estimate starts from step 0, that is the distance to step 1
        // plus the remaining steps. Without one, it uses the route's total.
        val initialRemaining = if (userLocation != null)
            calculateRemainingRoadDistance(userLocation, 0, route)
        else route.totalDistance

        val newState = NavigationState(
            isNavigating = true,
            currentLocation = userLocation,
            destination = dest,
            destinationName = destName,
            route = route,
            distanceToDestination = initialRemaining,
            durationRemaining = route.totalDuration,
            friendName = if (sessionId != null) "Loading..." else null
        )
        _navigationState.value = newState
        startLocationUpdates()
    }

    fun addReminder(reminder: Reminder) {
        reminderManager.addReminder(reminder)
    }

    /**
     * Clearing the flow also clears the alarm message for collectors.
     */
    fun stopAlarm() {
        alarmManager.stopAlarm()
        _alarmTriggered.value = null
    }

    /**
     * The step search restarts from 0, so the index can reach at most 1 on this call. With no
     * known location the route is stored, but the state is not updated and nothing is spoken.
     */
    fun updateRoute(newRoute: Route) {
        currentRoute = newRoute
        lastSpokenStepIndex = -1
        val currentState = _navigationState.value
        val location = currentState.currentLocation ?: return
        val stepIndex = findCurrentStep(location, newRoute.steps, 0)
        val remainingDistance = calculateRemainingRoadDistance(location, stepIndex, newRoute)
        val fraction = if (newRoute.totalDistance > 0) remainingDistance / newRoute.totalDistance else 0.0
        val remainingDuration = RouteMath.durationFactor(fraction) * newRoute.totalDuration
        _navigationState.value = currentState.copy(
            route = newRoute, currentStepIndex = stepIndex, distanceToDestination = remainingDistance, durationRemaining = remainingDuration
        )
        speak("Route updated. Follow the new path.")
    }

    /**
     * Updates stop first so no callback runs against the cleared route. stopSelf ends the started
     * service, but bound clients keep it alive until they unbind.
     */
    fun stopNavigation() {
        stopLocationUpdates()
        alarmManager.reset()
        trackingManager.stopTrackingFriend()
        currentRoute = null
        destination = null
        _navigationState.value = NavigationState()
        stopSelf()
    }

    /**
     * Returns the new mute value. Muting also stops any speech in progress.
     */
    fun toggleMute(): Boolean {
        isMuted = !isMuted
        val current = _navigationState.value
        _navigationState.value = current.copy(isMuted = isMuted)
        if (isMuted) tts?.stop()
        return isMuted
    }

    /**
     * QUEUE_FLUSH drops anything playing or queued, so when several calls happen in one fix, the
     * last one is what gets heard.
     */
    private fun speak(text: String) {
        if (!isMuted) {
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "nav_alert")
        }
    }

    /**
     * Requests high-accuracy fixes every 5 s, allows them as often as every 2 s, and lets batching
     * delay them up to 10 s.
     */
    fun startLocationUpdates() {
        // Guidance needs a fix every 5 s whether or not this device shares or is tracked; the
        // interval is fixed when updates are requested.
        val interval = when {
            trackingManager.isBeingTracked -> 5000L
            trackingManager.isActive -> 5000L
            else -> 5000L
        }
        val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, interval)
            .setMinUpdateIntervalMillis(2000)
            .setMaxUpdateDelayMillis(interval + 5000)
            .build()
        try {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
            rotationSensor?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        } catch (e: SecurityException) { e.printStackTrace() }
    }

    fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
        sensorManager.unregisterListener(this)
    }

    /**
     * Converts the rotation vector to a matrix, remaps its axes and takes the azimuth in degrees,
     * normalized to 0–360. Smoothing takes the shortest angular path. Example: smoothed 350 and
     * raw 10 give diff -340, corrected to 20, so the new value is (350 + 3 + 360) % 360 = 353.
     * Smoothing runs whether or not navigation is active, but the heading is published only while
     * navigating.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null || event.sensor?.type != Sensor.TYPE_ROTATION_VECTOR) return
        val now = System.currentTimeMillis()
        if (now - lastHeadingUpdate < 30) return
        val rotationMatrix = FloatArray(9)
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        val remappedMatrix = FloatArray(9)
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, remappedMatrix)
        val orientation = FloatArray(3)
        SensorManager.getOrientation(remappedMatrix, orientation)
        val rawHeading = ((Math.toDegrees(orientation[0].toDouble()).toFloat() + 360) % 360)
        var diff = rawHeading - smoothedHeading
        if (diff > 180f) diff -= 360f
        if (diff < -180f) diff += 360f
        smoothedHeading = (smoothedHeading + headingAlpha * diff + 360f) % 360f
        lastHeadingUpdate = now
        val current = _navigationState.value
        if (current.isNavigating) _navigationState.value = current.copy(phoneHeading = smoothedHeading)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    override fun onBind(intent: Intent?): IBinder = binder
    /**
     * Stops location and sensor updates, then releases the speech engine.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
        tts?.stop(); tts?.shutdown()
    }
    /**
     * A STOP_NAVIGATION intent ends navigation and does not ask for a restart. Any other start
     * promotes the service to the foreground. START_STICKY lets the system restart it with a null
     * intent, which takes that foreground branch.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "STOP_NAVIGATION") { stopNavigation(); return START_NOT_STICKY }
        startForeground(NOTIF_ID, buildForegroundNotification())
        return START_STICKY
    }
    /**
     * Removing the app's task also ends navigation and stops the service.
     */
    override fun onTaskRemoved(rootIntent: Intent?) { super.onTaskRemoved(rootIntent); stopNavigation() }
}
