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
        // Mode 0 clears the history, 1 clears the text, and any other value runs the back handler.
        switch (mode) {
            case 0:
                SearchActivity.onClearHistoryClicked(activity, view);
                return;
            case 1:
                SearchActivity.onClearSearchClicked(activity, view);
                return;
            default:
                SearchActivity.onBackClicked(activity, view);
                return;
        }
    }
}
