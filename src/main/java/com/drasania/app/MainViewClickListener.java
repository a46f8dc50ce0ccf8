/*
 * Dispatches clicks inside a bottom-sheet dialog to MainActivity handlers, handing each one the
 * dialog, the activity and the clicked view.
 */
package com.drasania.app;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** Merged listener: case 0 = TrackFriendOptionClicked, case 1 = LogoutClicked, case 2 = StopSharingClicked. */
public final class MainViewClickListener implements View.OnClickListener {
    /**
     * 0 tracks a friend, 1 logs out, and 2 or any other value stops sharing.
     */
    public final int mode;

    /**
     * Passed to every handler, so each branch can act on the dialog the click came from.
     */
    public final BottomSheetDialog source;

    public final MainActivity activity;

    public MainViewClickListener(BottomSheetDialog source, MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.source = source;
        this.activity = mainActivity;
    }

    /**
     * Same as the three-argument form with mode 2 (stop sharing), but the activity and the dialog
     * are given in the opposite order.
     */
    public MainViewClickListener(MainActivity mainActivity, BottomSheetDialog source) {
        this.mode = 2;
        this.activity = mainActivity;
        this.source = source;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BottomSheetDialog origin = this.source;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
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
