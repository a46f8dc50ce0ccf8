package com.drasania.app

internal class TrackingSessionHandler(
    private val activity: MainActivity,
    private val sessionId: String
) : (TrackingSession?) -> Unit {
    override fun invoke(session: TrackingSession?) {
        // The marker and the toasts change on the UI thread, in MainActivity.onTrackingSessionUpdate.
        activity.runOnUiThread(TrackingTask(activity, session, sessionId, 0))
    }
}
