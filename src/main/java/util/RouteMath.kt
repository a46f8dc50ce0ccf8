/*
 * Clamps a share of the remaining distance into 0..1, so 1.4 becomes 1.0 and -0.2 becomes 0.0.
 */
package util

object RouteMath {
    /** The share of the route's duration still ahead, from the share of its distance left, within 0..1. */
    fun durationFactor(fraction: Double): Double = fraction.coerceIn(0.0, 1.0)
}
