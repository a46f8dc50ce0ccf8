/*
 * Holds an immutable snapshot of navigation data; every field has a default, so NavigationState()
 * is an idle, non-navigating state, and updated states can be derived with the data class's copy.
 */
package com.drasania.app

import org.osmdroid.util.GeoPoint

data class NavigationState(
    val isNavigating: Boolean = false,
    val currentLocation: GeoPoint? = null,
    val destination: GeoPoint? = null,
    val destinationName: String = "",
    val route: Route? = null,
    val currentStepIndex: Int = 0,
    val distanceToDestination: Double = 0.0,
    val durationRemaining: Double = 0.0,
    val currentSpeed: Float = 0f,
    val phoneHeading: Float = 0f,
    val isMuted: Boolean = false,
    val alarmTriggered: Boolean = false,
    val alarmConfig: AlarmConfig = AlarmConfig(),
    val friendLocation: GeoPoint? = null,
    val friendName: String? = null,
)
