package com.drasania.app

import android.widget.Toast

private class TrackingSessionHandler(
    private val activity: MainActivity,
    private val sessionId: String
) : (TrackingSession?) -> Unit {
    override fun invoke(session: TrackingSession?) {
        activity.runOnUiThread {
            activity.updateFriendMarker(session)
            if (session != null) {
                // Toasts once per session id; repeated updates only move the marker.
                if (activity.lastTrackedSessionId != sessionId) {
                    Toast.makeText(activity, "Tracking ${session.hostName}", Toast.LENGTH_SHORT).show()
                    activity.lastTrackedSessionId = sessionId
                }
            } else {
                Toast.makeText(activity, "Friend stopped sharing location", Toast.LENGTH_SHORT).show()
                // Cleared so a later session announces itself again.
                activity.lastTrackedSessionId = null
            }
        }
    }
}
