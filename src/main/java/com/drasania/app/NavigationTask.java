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
        // Action 0 is onResume's delayed redraw, the only action there is; any other value does
        // nothing.
        switch (action) {
            case 0:
                NavigationActivity.onResumeRedraw(activity);
                return;
            default:
                return;
        }
    }
}
