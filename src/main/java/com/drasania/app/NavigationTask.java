package com.drasania.app;

// Explicit wiring facade for NavigationActivity.
public final class NavigationTask implements Runnable {
    public final NavigationActivity activity;
    public final int action;

    public NavigationTask(NavigationActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Action 0 belongs to resume, 1 and every other value to start; an unknown action silently
        // runs the second start handler.
        switch (action) {
            case 0:
                NavigationActivity.onResume$lambda$3(activity);
                return;
            case 1:
                NavigationActivity.onStart$lambda$1(activity);
                return;
            default:
                NavigationActivity.onStart$lambda$2(activity);
                return;
        }
    }
}
