/*
 * Helpers shared by the tests. They step Robolectric's main looper, sign in a fresh Firebase user,
 * poll for background work, and build GPS fixes and deliver them through the LocationManager
 * shadow.
 */
package com.drasania.app

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.UUID

/** Runs the main looper's due work, and the work due within [ms] when given. */
fun idle(ms: Long = 0) {
    // idleFor also moves the looper clock forward, while idle() runs only what is due now without
    // moving it.
    if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    else shadowOf(Looper.getMainLooper()).idle()
}

/** Signs a fresh account in through the auth stand-in and returns its uid. */
fun signInFreshUser(name: String? = null): String {
    val auth = FirebaseAuth.getInstance()
    auth.signOut()
    // A random address makes each call a new account.
    auth.createUserWithEmailAndPassword("${UUID.randomUUID()}@example.com", "secret1")
    val uid = auth.currentUser!!.uid
    if (name != null) FirebaseDatabase.getInstance().getReference("users").child(uid).child("name").setValue(name)
    return uid
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

/** Waits on the real clock for background work (network on Dispatchers.IO), idling the main looper. */
fun awaitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // The condition is tested first, so one that is already true returns at once. Past the
        // deadline, check throws IllegalStateException.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
        idle()
    }
}

/** A GPS fix as Robolectric's location shadow hands it to the app. */
fun fix(lat: Double, lon: Double, speed: Float? = null, time: Long = android.os.SystemClock.elapsedRealtime()): android.location.Location =
    android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
        // SystemClock follows Robolectric's looper clock, so fixes built after idle(2100) carry
        // times 2.1 s apart.
        latitude = lat; longitude = lon; this.time = time
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        accuracy = 5f
        if (speed != null) this.speed = speed
    }

/** Plays the GPS: the fix reaches every listener the app registered. */
fun deliver(location: android.location.Location) {
    val lm = org.robolectric.RuntimeEnvironment.getApplication()
        .getSystemService(android.location.LocationManager::class.java)
    shadowOf(lm).simulateLocation(location)
    // Listeners registered with a looper get the fix through it, so idling runs them before this
    // returns.
    idle()
}
