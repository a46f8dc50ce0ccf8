package com.drasania.app

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

/**
 * Result handler that TrackFriendStartSharing passes to startSharing.
 */
private class TrackFriendRetryResultHandler(
    private val activity: MainActivity,
    private val btnStartSharing: View,
    private val sectionHost: View,
    private val sectionActive: View,
    private val tvSessionIdDisplay: TextView,
    private val etHostPin: EditText
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, result: String) {
        activity.runOnUiThread {
            // Re-enabled on both outcomes so a failed attempt can be retried.
            btnStartSharing.isEnabled = true
            if (success) {
                sectionHost.visibility = View.GONE
                sectionActive.visibility = View.VISIBLE
                tvSessionIdDisplay.text = result
                etHostPin.setText("")
                
                // Start the navigation service
                activity.startService(Intent(activity, NavigationService::class.java))
            } else {
                // On failure the result string is shown as the message.
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show()
            }
        }
    }
}
