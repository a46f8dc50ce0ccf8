/*
 * Lets one listener class serve every button on the navigation screen, with the action number
 * picking which static NavigationActivity handler gets the click. Numbers 0 to 8 map to exit,
 * alarm dismiss, re-center, AR toggle, voice, menu, play/pause, next and previous. Any other
 * number, such as 9, goes to the music card handler.
 */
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
        // The action is fixed at construction, so each button needs its own listener built with
        // the matching number. Giving two buttons the same number makes both fire the same
        // handler.
        switch (action) {
            case 0:
                NavigationActivity.onExitClicked(activity, view);
                return;
            case 1:
                NavigationActivity.onDismissAlarmClicked(activity, view);
                return;
            case 2:
                NavigationActivity.onReCenterClicked(activity, view);
                return;
            case 3:
                NavigationActivity.onArToggleClicked(activity, view);
                return;
            case 4:
                NavigationActivity.onVoiceClicked(activity, view);
                return;
            case 5:
                NavigationActivity.onMenuClicked(activity, view);
                return;
            case 6:
                NavigationActivity.onPlayPauseClicked(activity, view);
                return;
            case 7:
                NavigationActivity.onNextClicked(activity, view);
                return;
            case 8:
                NavigationActivity.onPreviousClicked(activity, view);
                return;
            default:
                NavigationActivity.onMusicCardClicked(activity, view);
                return;
        }
    }
}
