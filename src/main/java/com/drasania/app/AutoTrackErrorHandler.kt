package com.drasania.app

import android.widget.Toast

private class AutoTrackErrorHandler(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(error: String) {
        // Toast is shown on the UI thread with the error appended verbatim.
        activity.runOnUiThread {
            Toast.makeText(activity, "Failed to auto-track: $error", Toast.LENGTH_SHORT).show()
        }
    }
}
