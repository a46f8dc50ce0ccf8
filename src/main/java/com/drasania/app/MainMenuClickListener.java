/*
 * Routes clicks from the main screen's controls to one of ten static MainActivity handlers,
 * passing the clicked view along. One class serves every button, so a control's behaviour depends
 * entirely on the number it was registered with.
 */
package com.drasania.app;

import android.view.View;

/** Merged listener: case 0 = SearchCardClicked, case 1 = MyLocationClicked, case 2 = FastestChipClicked, case 3 = ScenicChipClicked, case 4 = TrainChipClicked, case 5 = StartNavigationClicked, case 6 = BackFromPreviewClicked, case 7 = AlarmSettingsClicked, case 8 = MoreOptionsClicked, case 9 = ShareLinkClicked. */
public final class MainMenuClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so a given instance always dispatches to the same handler.
     */
    public final int mode;

    public final MainActivity activity;

    public MainMenuClickListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // Modes 0 to 8 are matched exactly. Mode 9 and any unmatched value, including negatives,
        // fall to the share-link handler, so a mistyped mode becomes a share action rather than an
        // error.
        switch (this.mode) {
            case 0:
                MainActivity.onSearchCardClicked(mainActivity, view);
                return;
            case 1:
                MainActivity.onMyLocationClicked(mainActivity, view);
                return;
            case 2:
                MainActivity.onFastestChipClicked(mainActivity, view);
                return;
            case 3:
                MainActivity.onScenicChipClicked(mainActivity, view);
                return;
            case 4:
                MainActivity.onTrainChipClicked(mainActivity, view);
                return;
            case 5:
                MainActivity.onStartNavigationClicked(mainActivity, view);
                return;
            case 6:
                MainActivity.onBackFromPreviewClicked(mainActivity, view);
                return;
            case 7:
                MainActivity.onAlarmSettingsClicked(mainActivity, view);
                return;
            case 8:
                MainActivity.onMoreOptionsClicked(mainActivity, view);
                return;
            default:
                MainActivity.onShareLinkClicked(mainActivity, view);
                return;
        }
    }
}
