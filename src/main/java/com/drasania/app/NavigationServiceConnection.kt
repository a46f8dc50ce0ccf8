/*
 * Acts as a one-time binding to NavigationService. On connect it hands the route, destination,
 * alarm settings, location and friend session details to the service. It then opens
 * NavigationActivity with the trip data as extras and fades out the map overlays. Finally it
 * unbinds itself, so each instance serves a single hand-off.
 */
package com.drasania.app

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import org.osmdroid.util.GeoPoint

internal class NavigationServiceConnection(
    private val route: Route,
    private val dest: GeoPoint,
    private val activity: MainActivity
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // A binder of any other type yields null, which skips startNavigation, but
        // NavigationActivity still opens.
        val navBinder = binder as? NavigationService.NavigationBinder
        navBinder?.getService()?.startNavigation(
            route, dest, activity.selectedDestinationName,
            activity.currentRouteMode,
            alarmConfig = AlarmSettingsDialog.Companion.loadConfig(activity),
            userLocation = activity.currentLocation,
            sessionId = activity.activeFriendSessionId,
            sessionKey = activity.activeFriendPin
        )

        val intent = Intent(activity, NavigationActivity::class.java).apply {
            putExtra("dest_lat", dest.latitude)
            putExtra("dest_lon", dest.longitude)
            putExtra("dest_name", activity.selectedDestinationName)
            // Road distance from the current location, or from the route start if unknown
            val roadDistance = activity.calculateRoadDistance(activity.currentLocation ?: route.points[0], route)
            putExtra("total_distance", roadDistance)
            putExtra("total_duration", route.totalDuration)
            // The user coordinates are added only when a location is known; otherwise those extras
            // are left out.
            activity.currentLocation?.let { loc ->
                putExtra("user_lat", loc.latitude)
                putExtra("user_lon", loc.longitude)
            }
        }

        // Both 200 ms fades run alongside the fade transition into NavigationActivity.
        activity.binding.bottomSheet.animate().alpha(0f).setDuration(200).start()
        activity.binding.cvSpeedometer.animate().alpha(0f).setDuration(200).start()
        activity.startActivity(intent)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        
        // Unbinding right after the hand-off means this connection is not reused for later
        // navigations.
        activity.unbindService(this)
    }

    override fun onServiceDisconnected(name: ComponentName?) {}
}
