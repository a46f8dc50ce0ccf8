/*
 * Checks TrackingManager's sharing sessions as stored in Firebase, and DestinationAlarmManager's
 * trigger distances. Each test starts with cleared tracking preferences, a fixed device id and a
 * freshly signed-in user. share() starts sharing under a pin and returns the session id the
 * callback reported.
 */
package com.drasania.app

import android.provider.Settings
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharingRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("drasania_tracking_prefs", 0)

    @Before
    fun setUp() {
        prefs.edit().clear().commit()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "phone-1")
        signInFreshUser()
    }

    private fun TrackingManager.share(pin: String): String {
        var id = ""
        // A failed start fails the test, with the callback's result as the message.
        startSharing("Ada", pin) { ok, result -> assertTrue(result, ok); id = result }
        // Runs main-looper work, so that a callback posted there has set id before it is returned.
        // Otherwise an empty string would come back.
        idle()
        return id
    }

    @Test
    fun theWeeklyIdIsKeptThenRenewedAfterSevenDays() {
        val manager = TrackingManager(app)
        val first = manager.share("1111")
        manager.stopSharing()
        assertEquals(first, manager.share("2222"))
        manager.stopSharing()
        // 8 × 86,400,000 gives 691,200,000 ms back. Moving the stored generation time past seven
        // days forces a new id on the next share.
        val eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000
        prefs.edit().putLong("session_generated_at", eightDaysAgo).commit()
        assertNotEquals(first, manager.share("3333"))
    }

    @Test
    fun stoppingExpiresThePinAndEndsTheSession() {
        val manager = TrackingManager(app)
        val id = manager.share("1111")
        assertTrue(manager.isActive)
        manager.stopSharing()
        assertFalse(manager.isActive)
        assertEquals("", manager.sessionId)
        val stored = FirebaseDatabase.getInstance().getReference("sessions").child(id).get().result.value as Map<*, *>
        assertEquals(false, stored["active"])
        assertTrue((stored["pin"] as String).startsWith("EXPIRED_"))
    }

    @Test
    fun theDestinationAlarmIsInclusiveOncePerConfigureAndCanBeOff() {
        val alarms = DestinationAlarmManager(app)
        val dest = GeoPoint(0.0, 0.0)
        // At the destination itself a zero distance still fires: the test is "within or on".
        alarms.configure(AlarmConfig(triggerDistanceMeters = 0, soundEnabled = false, vibrationEnabled = false), dest, "Pier")
        assertEquals("Approaching Pier!", alarms.checkLocation(dest)!!.message)
        alarms.stopAlarm()
        assertNull(alarms.checkLocation(dest))
        // Configuring again re-arms the alarm after the earlier one fired and was stopped.
        alarms.configure(AlarmConfig(triggerDistanceMeters = 111, soundEnabled = false, vibrationEnabled = false), dest, "Pier")
        assertNull(alarms.checkLocation(GeoPoint(0.0, 0.001))) // 111.2 m
        alarms.configure(AlarmConfig(triggerDistanceMeters = 112, soundEnabled = false, vibrationEnabled = false), dest, "Pier")
        // With one metre more in the trigger, the same point, 111.2 m away, fires.
        assertEquals(112, alarms.checkLocation(GeoPoint(0.0, 0.001))!!.distanceMeters)
        alarms.reset()
        // After reset, a disabled config does not fire, not even at the destination.
        alarms.configure(AlarmConfig(enabled = false), dest, "Pier")
        assertNull(alarms.checkLocation(dest))
    }
}
