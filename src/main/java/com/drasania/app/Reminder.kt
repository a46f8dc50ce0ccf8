/*
 * One proximity reminder; the manager flips isTriggered once it fires, and default ids are random
 * UUIDs.
 */
package com.drasania.app

import org.osmdroid.util.GeoPoint
import java.util.UUID

data class Reminder(
    val id: String = UUID.randomUUID().toString(),
    val message: String,
    val location: GeoPoint,
    val triggerDistanceMeters: Double = 300.0, // 300 meters before arriving
    var isTriggered: Boolean = false
)
