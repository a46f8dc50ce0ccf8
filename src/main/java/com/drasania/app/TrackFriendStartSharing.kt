/*
 * Takes a snapshot holding the user's name and starts sharing location under the given pin. The
 * outcome goes to a TrackFriendRetryResultHandler built over the same dialog views.
 */
package com.drasania.app

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.database.DataSnapshot

internal class TrackFriendStartSharing(
    private val trackingManager: TrackingManager,
    private val pin: String,
    private val activity: MainActivity,
    private val btnStartSharing: View,
    private val sectionHost: View,
    private val sectionActive: View,
    private val tvSessionIdDisplay: TextView,
    private val etHostPin: EditText
) : (DataSnapshot) -> Unit {
    override fun invoke(snapshot: DataSnapshot) {
        // A missing or non-string value falls back to "User", and sharing still starts.
        val myName = snapshot.value as? String ?: "User"
        trackingManager.startSharing(
            myName,
            pin,
            TrackFriendRetryResultHandler(
                activity, btnStartSharing, sectionHost, sectionActive, tvSessionIdDisplay, etHostPin
            )
        )
    }
}
