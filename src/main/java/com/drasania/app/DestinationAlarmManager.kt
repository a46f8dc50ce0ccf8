/*
 * Raises a one-time proximity alarm when a reported location comes within a configured distance of
 * a destination. configure sets the destination and re-arms the alarm, and each later
 * checkLocation call measures the great-circle distance to it. The first reading inside the radius
 * fires triggerAlarm. That starts looping vibration and sound, posts a high-priority notification,
 * and shows a full-screen overlay when overlay permission is granted. stopAlarm, reached from the
 * overlay button or from reset, tears down every one of these and clears the active flag, but it
 * does not re-arm the alarm.
 */
package com.drasania.app

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.core.app.NotificationCompat

import org.osmdroid.util.GeoPoint

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class DestinationAlarmManager(private val context: Context) {

    /**
     * distanceMeters carries the configured trigger radius, not the measured distance to the
     * destination.
     */
    data class AlarmZone(val distanceMeters: Int, val message: String)

    private var alarmConfig = AlarmConfig()
    /**
     * True from triggerAlarm until stopAlarm, and blocks checkLocation while the alarm is
     * sounding.
     */
    private var isAlarmActive = false
    /**
     * Makes the alarm fire once per destination; only configure and reset clear it, so stopAlarm
     * alone leaves it silent.
     */
    private var alarmAlreadyTriggered = false
    /**
     * Ringtone, overlay and vibrator handles are kept so that stopAlarm can stop exactly what was
     * started.
     */
    private var currentRingtone: Ringtone? = null
    private var overlayView: View? = null
    private var vibrator: Vibrator? = null
    private var destination: GeoPoint? = null
    private var destinationName = "Destination"

    companion object {
        private const val NOTIFICATION_ID = 1001
    }

    fun configure(config: AlarmConfig, dest: GeoPoint, destName: String) {
        alarmConfig = config
        destination = dest
        destinationName = destName
        alarmAlreadyTriggered = false
    }

    /**
     * Returns null when the alarm is disabled, already sounding, already fired or has no
     * destination; only a trigger returns a zone.
     */
    fun checkLocation(currentLocation: GeoPoint): AlarmZone? {
        if (!alarmConfig.enabled || isAlarmActive || alarmAlreadyTriggered) return null
        val dest = destination ?: return null
        val dist = calculateDistance(currentLocation, dest)
        // The check is inclusive: with the default 500 m, a reading 480 m or 500 m away fires, and
        // 520 m returns null.
        return if (dist <= alarmConfig.triggerDistanceMeters) {
            // The flag is set before triggerAlarm, so any later reading returns null even if the
            // alarm is stopped right away.
            alarmAlreadyTriggered = true
            AlarmZone(
                distanceMeters = alarmConfig.triggerDistanceMeters,
                message = com.drasania.app.signal.SignalMath.concat("Approaching ", destinationName, "!")
            ).also { triggerAlarm(it) }
        } else null
    }

    /**
     * Clearing destination makes checkLocation return null until configure supplies a new one.
     */
    fun reset() { stopAlarm(); alarmAlreadyTriggered = false; destination = null }

    fun stopAlarm() {
        isAlarmActive = false
        // Stop failures are printed and swallowed, so the overlay and notification are still
        // removed afterwards.
        try { currentRingtone?.stop(); currentRingtone = null; vibrator?.cancel() } catch (e: Exception) { e.printStackTrace() }
        removeOverlay()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }

    private fun triggerAlarm(zone: AlarmZone) {
        if (isAlarmActive) return
        isAlarmActive = true
        if (alarmConfig.vibrationEnabled) vibrate()
        if (alarmConfig.soundEnabled) playAlarmSound()
        showNotification(zone.message)
        // Without overlay permission, the notification is the only visible alert.
        if (Settings.canDrawOverlays(context)) showOverlay()
    }

    private fun vibrate() {
        // Durations in ms alternate pause and vibrate; repeat index 0 in createWaveform loops the
        // pattern until cancel.
        val pattern = longArrayOf(0, 500, 200, 500, 200, 500)
        if (vibrator == null) {
            // VibratorManager is used from API 31; older versions use the deprecated
            // VIBRATOR_SERVICE.
            vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
            } else {
                @Suppress("DEPRECATION") context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
        }
        vibrator?.let {
            it.cancel()
            it.vibrate(VibrationEffect.createWaveform(pattern, 0))
        }
    }

    private fun playAlarmSound() {
        try {
            // Falls back to the default notification sound when no alarm sound is set.
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            currentRingtone?.stop()
            currentRingtone = RingtoneManager.getRingtone(context, uri)?.apply {
                // isLooping needs API 28; below it the ringtone plays once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) isLooping = true
                play()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun showNotification(message: String) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // SINGLE_TOP reuses NavigationActivity if it is already on top instead of stacking a new
        // one.
        val intent = Intent(context, NavigationActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_SINGLE_TOP }
        val pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        // On API 26 and above the notification appears only if channel drasania_alarm exists.
        val notification = NotificationCompat.Builder(context, "drasania_alarm")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("📍 $destinationName")
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText("$message\n\nTap to return to navigation"))
            .setPriority(android.app.Notification.PRIORITY_HIGH)
            .setCategory(android.app.Notification.CATEGORY_ALARM)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .setVibrate(longArrayOf(0, 300, 150, 300, 150, 600))
            .setSound(alarmUri)
            .build()
        // The fixed ID lets stopAlarm cancel this exact notification.
        nm.notify(NOTIFICATION_ID, notification)
    }

    private fun showOverlay() {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        overlayView = inflater.inflate(R.layout.layout_alarm_overlay, null)
        overlayView?.findViewById<TextView>(R.id.tvDestinationName)?.text = destinationName
        overlayView?.findViewById<Button>(R.id.btnStopAlarm)?.setOnClickListener { stopAlarm() }
        val type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        // Full-screen and not focusable; the remaining flags keep the screen on, show over the
        // lock screen and wake the display.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.CENTER }
        try { wm.addView(overlayView, params) } catch (e: Exception) { e.printStackTrace() }
    }

    private fun removeOverlay() {
        overlayView?.let {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            try { wm.removeView(it) } catch (e: Exception) { e.printStackTrace() }
            // Clearing the reference makes a repeated stopAlarm skip removal.
            overlayView = null
        }
    }

    /**
     * Uses the haversine formula with mean Earth radius 6371000 m. For example, two points 0.01°
     * of latitude apart on one meridian are about 1112 m apart.
     */
    private fun calculateDistance(point1: GeoPoint, point2: GeoPoint): Double {
        val r = 6371000.0
        val lat1 = Math.toRadians(point1.latitude); val lat2 = Math.toRadians(point2.latitude)
        val dLat = Math.toRadians(point2.latitude - point1.latitude)
        val dLon = Math.toRadians(point2.longitude - point1.longitude)
        val a = sin(dLat / 2).pow(2) + cos(lat1) * cos(lat2) * sin(dLon / 2).pow(2)
        // The atan2 form yields the central angle, which the radius turns into meters.
        return r * 2 * atan2(sqrt(a), sqrt(1 - a))
    }
}
