/*
 * Holds the alarm on/off switch, trigger radius in meters, and sound and vibration toggles.
 */
package com.drasania.app

data class AlarmConfig(
    val enabled: Boolean = true,
    val triggerDistanceMeters: Int = 500,
    val soundEnabled: Boolean = true,
    val vibrationEnabled: Boolean = true,
)
