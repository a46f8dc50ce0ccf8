/*
 * Posts each possibly null tracking session to the UI thread, with the bottom sheet dialog, as a
 * TrackingTask with final argument 1.
 */
package com.drasania.app

import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DismissOnTrackingHandler(
    private val activity: MainActivity,
    private val dialog: BottomSheetDialog
) : (TrackingSession?) -> Unit {
    override fun invoke(session: TrackingSession?) {
        activity.runOnUiThread(TrackingTask(activity, session, dialog, 1))
    }
}
