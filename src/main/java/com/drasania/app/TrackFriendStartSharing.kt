package com.drasania.app

import android.view.View
import android.widget.EditText
import android.widget.TextView

private class TrackFriendStartSharing(
    private val trackingManager: TrackingManager,
    private val pin: String,
    private val activity: MainActivity,
    private val btnStartSharing: View,
    private val sectionHost: View,
    private val sectionActive: View,
    private val tvSessionIdDisplay: TextView,
    private val etHostPin: EditText
) : (H2.b_2) -> Unit {
    /**
     * Starts sharing under the derived host name, reporting through TrackFriendRetryResultHandler.
     */
    override fun invoke(loc: H2.b_2) {
        // Falls back to "User" when the value is missing or not a String.
        val myName = loc.a.a.value as? String ?: "User"
        trackingManager.startSharing(
            hostName = myName,
            pin = pin,
            onResult = TrackFriendRetryResultHandler(
                activity, btnStartSharing, sectionHost, sectionActive, tvSessionIdDisplay, etHostPin
            )
        )
    }
}
