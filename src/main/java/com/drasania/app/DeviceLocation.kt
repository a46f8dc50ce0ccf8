package com.drasania.app

/**
 * One of the signed-in user's devices, as TrackingManager stores it under
 * users/<uid>/devices/<deviceId>. Every property has a default, so the database can build it with
 * no arguments.
 */
data class DeviceLocation(
    val deviceId: String = "",
    val deviceName: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val lastUpdated: Long = 0L,
    val isBeingTracked: Boolean = false
)
