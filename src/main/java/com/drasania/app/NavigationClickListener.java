package com.drasania.app;

import android.view.View;

// Explicit wiring facade for NavigationActivity.
public final class NavigationClickListener implements View.OnClickListener {
    public final NavigationActivity activity;
    public final int action;

    public NavigationClickListener(NavigationActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Actions 0 to 8 map to consecutive handlers; every other value, including negatives and 9
        // or above, reaches the last handler, so an out-of-range action never throws.
        switch (action) {
            case 0:
                NavigationActivity.setupUi$lambda$10(activity, view);
                return;
            case 1:
                NavigationActivity.setupUi$lambda$11(activity, view);
                return;
            case 2:
                NavigationActivity.setupUi$lambda$12(activity, view);
                return;
            case 3:
                NavigationActivity.setupUi$lambda$13(activity, view);
                return;
            case 4:
                NavigationActivity.setupUi$lambda$14(activity, view);
                return;
            case 5:
                NavigationActivity.setupUi$lambda$15(activity, view);
                return;
            case 6:
                NavigationActivity.setupUi$lambda$16(activity, view);
                return;
            case 7:
                NavigationActivity.setupUi$lambda$17(activity, view);
                return;
            case 8:
                NavigationActivity.setupUi$lambda$18(activity, view);
                return;
            default:
                // A tenth action needs its own case above; otherwise it silently shares this
                // handler.
                NavigationActivity.setupUi$lambda$19(activity, view);
                return;
        }
    }
}
