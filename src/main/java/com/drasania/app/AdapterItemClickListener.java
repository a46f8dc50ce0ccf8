/*
 * Routes a click on a list row to the static click handler of the adapter that built it, passing
 * along the adapter and the row's item captured when the listener was made. Mode 0 sends a
 * DeviceLocation to PeerDeviceAdapter, and any other mode sends a SearchResult to
 * SearchResultsAdapter.
 */
package com.drasania.app;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Explicit wiring facade for the list adapters.
public final class AdapterItemClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final int mode;

    public AdapterItemClickListener(RecyclerView.Adapter adapter, Object item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // These casts throw ClassCastException if the listener was built with a mode that
                // does not match the adapter and item types passed in, so the mode must agree with
                // them.
                PeerDeviceAdapter.handleDeviceClick((PeerDeviceAdapter) adapter, (DeviceLocation) item, view);
                return;
            default:
                SearchResultsAdapter.onItemClicked((SearchResultsAdapter) adapter, (SearchResult) item, view);
                return;
        }
    }
}
