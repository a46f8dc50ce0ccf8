package com.drasania.app

import android.widget.Toast
import V1.h_2

private class DismissOnTrackingHandler(
    private val activity: MainActivity,
    private val dialog: h_2
) : (TrackingSession?) -> Unit {
    override fun invoke(session: TrackingSession?) {
        activity.runOnUiThread {
            // The marker updates for both outcomes, but the dialog closes only once a session
            // exists.
            activity.updateFriendMarker(session)
            if (session != null) {
                dialog.dismiss()
                Toast.makeText(activity, "Tracking ${session.hostName}", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, "Tracking session ended", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
