/*
 * Keeps an in-memory list of location reminders and fires each one once the user comes within its
 * trigger distance. Callers add reminders with addReminder and pass every new position to
 * checkReminders. checkReminders measures the great-circle distance to each untriggered reminder.
 * On a hit it marks the reminder triggered, posts a notification and hands the spoken text to the
 * callback.
 */
package com.drasania.app

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import org.osmdroid.util.GeoPoint
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class ProximityReminderManager(private val context: Context) {
    private val reminders = mutableListOf<Reminder>()
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun addReminder(reminder: Reminder) {
        reminders.add(reminder)
    }

    private fun calculateDistance(loc1: GeoPoint, loc2: GeoPoint): Double {
        // Simple Haversine approximation for distance in meters
        val earthRadius = 6371000.0 // meters
        val dLat = Math.toRadians(loc2.latitude - loc1.latitude)
        val dLon = Math.toRadians(loc2.longitude - loc1.longitude)
        val a = sin(dLat / 2).pow(2.0) + cos(Math.toRadians(loc1.latitude)) * cos(Math.toRadians(loc2.latitude)) * sin(dLon / 2).pow(2.0)
        // c is the central angle in radians, so a 0.001 degree change in latitude gives about 111
        // m.
        val c = 2 * Math.atan2(sqrt(a), sqrt(1 - a))
        return earthRadius * c
    }

    fun checkReminders(currentLocation: GeoPoint, speakCallback: (String) -> Unit) {
        // Triggered reminders are filtered out, so a reminder fires at most once even while the
        // user stays inside its radius.
        val activeReminders = reminders.filter { !it.isTriggered }
        
        for (reminder in activeReminders) {
            val distance = calculateDistance(currentLocation, reminder.location)
            if (distance <= reminder.triggerDistanceMeters) {
                reminder.isTriggered = true
                triggerReminder(reminder, speakCallback)
            }
        }
    }

    private fun triggerReminder(reminder: Reminder, speakCallback: (String) -> Unit) {
        // Send an Android Notification
        val builder = NotificationCompat.Builder(context, "drasania_reminders")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("📍 Proximity Reminder")
            .setContentText(reminder.message)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setAutoCancel(true)
            
        val notification = builder.build()
        // Using the id's hash as the notification id makes a reminder with the same id replace the
        // earlier notification. On Android 8 and later the drasania_reminders channel must already
        // exist, or nothing is shown.
        notificationManager.notify(reminder.id.hashCode(), notification)

        // Speak the reminder
        speakCallback("Reminder: ${reminder.message}")
    }
}
