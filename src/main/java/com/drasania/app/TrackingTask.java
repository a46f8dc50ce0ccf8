package com.drasania.app;

// Explicit wiring facade for MainActivity.
public final class TrackingTask implements Runnable {
    public final MainActivity activity;
    public final TrackingSession session;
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
        // payload is cast per branch: a String in mode 0, the other type otherwise. A mismatched
        // payload fails only when run, not when posted.
        switch (mode) {
            case 0:
                MainActivity$handleTrackingIntent$1.handleTrackingIntent$lambda$110$lambda$109(activity, session, (String) payload);
                return;
            default:
                MainActivity$showTrackFriendDialog$7$1.showTrackFriendDialog$lambda$108$lambda$107$lambda$104$lambda$103(activity, session, (V1.h_2) payload);
                return;
        }
    }
}
