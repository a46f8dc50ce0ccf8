/*
 * Runnable that pushes a TrackingSession into MainActivity. Mode 0 pairs the session with a String
 * and calls onTrackingSessionUpdate. Any other mode pairs it with a BottomSheetDialog and calls
 * onTrackingDialogUpdate.
 */
package com.drasania.app;

import com.google.android.material.bottomsheet.BottomSheetDialog;

// Explicit wiring facade for MainActivity.
public final class TrackingTask implements Runnable {
    public final MainActivity activity;
    public final TrackingSession session;
    /**
     * Typed as Object because its type depends on mode: a String for 0, a BottomSheetDialog
     * otherwise. The wrong pairing fails with ClassCastException in run.
     */
    public final Object payload;
    public final int mode;

    public TrackingTask(MainActivity activity, TrackingSession session, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.session = session;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity.onTrackingSessionUpdate(activity, session, (String) payload);
                return;
            default:
                MainActivity.onTrackingDialogUpdate(activity, session, (BottomSheetDialog) payload);
                return;
        }
    }
}
