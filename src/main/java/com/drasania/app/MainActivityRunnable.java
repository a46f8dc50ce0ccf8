/*
 * Runs one of three MainActivity UI actions when posted or executed, chosen by the action number.
 * Action 0 restores the search card, 1 handles the bottom sheet being hidden, and 2 or any other
 * value restores the start button.
 */
package com.drasania.app;

/** Merged Runnable for MainActivity tasks, each behavior distinguished by a case constant. */
public final class MainActivityRunnable implements Runnable {
    public final int action;

    public final MainActivity activity;

    public MainActivityRunnable(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                MainActivity.restoreSearchCard(mainActivity);
                return;
            case 1:
                MainActivity.onBottomSheetHidden(mainActivity);
                return;
            default:
                MainActivity.restoreStartButton(mainActivity);
                return;
        }
    }
}
