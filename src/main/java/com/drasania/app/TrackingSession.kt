/*
 * Holds one location-sharing session: host identity, PIN, last coordinates and update time, with
 * every field defaulted.
 */
package com.drasania.app

data class TrackingSession(
    val sessionId: String = "",
    val hostId: String = "",
    val hostName: String = "",
    val pin: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val lastUpdated: Long = 0L,
    val active: Boolean = true
)
