/*
 * Runnable that reports a tracking failure for a given link back to MainActivity. Mode 0 uses the
 * automatic-tracking error path, onAutoTrackError, and any other mode uses onTrackingError. The
 * link string is passed on exactly as stored.
 */
package com.drasania.app;

// Explicit wiring facade for MainActivity.
public final class TrackingLinkTask implements Runnable {
    public final MainActivity activity;
    public final String link;
    public final int mode;

    public TrackingLinkTask(MainActivity activity, String link, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.link = link;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity.onAutoTrackError(activity, link);
                return;
            default:
                MainActivity.onTrackingError(activity, link);
                return;
        }
    }
}
