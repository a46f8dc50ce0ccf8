/*
 * Fetches a route from OsrmService for the current mode and destination name, then either shows it
 * on the map and route panel or shows a fallback message.
 */
package com.drasania.app

import android.view.View
import org.osmdroid.util.GeoPoint

internal suspend fun MainActivity.loadAndShowRoute(origin: GeoPoint, dest: GeoPoint) {
    val route = OsrmService.getRoute(origin, dest, currentRouteMode, selectedDestinationName)
    // The loading indicator hides and the start button enables whether or not a route came back.
    binding.routeLoadingIndicator.visibility = View.GONE
    binding.btnStartNavigation.isEnabled = true

    if (route != null) {
        currentRoute = route
        drawRoute(route)
        updateRouteInfo(route)
    } else {
        binding.tvEta.text = "Route unavailable"
        binding.tvDistance.text = "Check connection"
    }
}
