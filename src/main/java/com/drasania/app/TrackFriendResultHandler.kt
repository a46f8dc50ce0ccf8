package com.drasania.app

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

private class TrackFriendResultHandler(
    private val activity: MainActivity,
    private val btnStartSharing: View,
    private val sectionHost: View,
    private val sectionActive: View,
    private val tvSessionIdDisplay: TextView,
    private val etHostPin: EditText
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, result: String) {
        activity.runOnUiThread {
            // Re-enabled on both outcomes so the user can retry after a failure.
            btnStartSharing.isEnabled = true
            if (success) {
                sectionHost.visibility = View.GONE
                sectionActive.visibility = View.VISIBLE
                tvSessionIdDisplay.text = result
                // Clears the entered PIN once sharing has started.
                etHostPin.setText("")
                
                // Start the navigation service
                activity.startService(Intent(activity, NavigationService::class.java))
            } else {
                // On failure the result string is the message itself, not a session id.
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show()
            }
        }
    }
}
