/*
 * Posts each error string to the UI thread as a TrackingLinkTask with final argument 0.
 */
package com.drasania.app

internal class AutoTrackErrorHandler(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(error: String) {
        activity.runOnUiThread(TrackingLinkTask(activity, error, 0))
    }
}
