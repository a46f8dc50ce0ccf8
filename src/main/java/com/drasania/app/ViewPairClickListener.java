/*
 * Serves both tabs of a two-tab control in MainActivity. Each instance holds the same pair of
 * views and a mode. Mode 0 sends both views and the clicked view to onHostTabClicked, and any
 * other mode sends them to onTrackTabClicked.
 */
package com.drasania.app;

import android.view.View;

// Explicit wiring facade for MainActivity.
public final class ViewPairClickListener implements View.OnClickListener {
    public final View first;
    public final View second;
    public final int mode;

    public ViewPairClickListener(View first, View second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MainActivity.onHostTabClicked(first, second, view);
                return;
            default:
                MainActivity.onTrackTabClicked(first, second, view);
                return;
        }
    }
}
