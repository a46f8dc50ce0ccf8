package com.drasania.app;

import android.view.View;

/** Merged listener: case 0 = TrackFriendOptionClicked, case 1 = LogoutClicked, case 2 = StopSharingClicked. */
public final class MainViewClickListener implements View.OnClickListener {
    public final int mode;

    public final V1.h_2 source;

    public final MainActivity activity;

    public MainViewClickListener(V1.h_2 source, MainActivity mainActivity, int i) {
        this.mode = i;
        this.source = source;
        this.activity = mainActivity;
    }

    public MainViewClickListener(MainActivity mainActivity, V1.h_2 source) {
        this.mode = 2;
        this.activity = mainActivity;
        this.source = source;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        V1.h_2 origin = this.source;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                MainActivity.onTrackFriendOptionClicked(origin, mainActivity, view);
                return;
            case 1:
                MainActivity.onLogoutClicked(origin, mainActivity, view);
                return;
            default:
                MainActivity.onStopSharingClicked(origin, mainActivity, view);
                return;
        }
    }
}
