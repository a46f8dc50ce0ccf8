package com.drasania.app

import android.widget.Toast

private class TrackingErrorHandler(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(error: String) {
        activity.runOnUiThread {
            // Error text is shown as-is, on the UI thread.
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }
    }
}
