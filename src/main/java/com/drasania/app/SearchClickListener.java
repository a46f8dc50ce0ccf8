package com.drasania.app;

import android.view.View;

// Explicit wiring facade for SearchActivity.
public final class SearchClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public final int mode;

    public SearchClickListener(SearchActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Mode numbers do not follow the handler suffixes; only 0 and 1 are fixed, and any other
        // value runs the last handler.
        switch (mode) {
            case 0:
                SearchActivity.setupListeners$lambda$7(activity, view);
                return;
            case 1:
                SearchActivity.setupListeners$lambda$5(activity, view);
                return;
            default:
                SearchActivity.setupListeners$lambda$6(activity, view);
                return;
        }
    }
}
