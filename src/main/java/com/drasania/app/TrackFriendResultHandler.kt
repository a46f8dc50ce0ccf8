package com.drasania.app

import android.view.View
import android.widget.EditText
import android.widget.TextView

internal class TrackFriendResultHandler(
    private val activity: MainActivity,
    private val btnStartSharing: View,
    private val sectionHost: View,
    private val sectionActive: View,
    private val tvSessionIdDisplay: TextView,
    private val etHostPin: EditText
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, result: String) {
        // Re-enabled on both outcomes so the user can retry; on success the session id shows
        // and the navigation service starts, on failure the result string is the message.
        activity.runOnUiThread(TrackDialogTask(
            btnStartSharing, success, sectionHost, sectionActive, tvSessionIdDisplay, result, etHostPin, activity, 0
        ))
    }
}
