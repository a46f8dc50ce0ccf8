/*
 * Shows search results in a RecyclerView. onCreateViewHolder inflates item_search_result for each
 * new row, and ViewHolder finds the name, address and icon views once so they are not looked up
 * again on every bind. onBindViewHolder fills the texts from the SearchResult at the bound
 * position, replays an entry animation and attaches a click listener carrying that result.
 * onItemClicked hands a result to the callback supplied at construction.
 */
package com.drasania.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ViewHolder> {
    /**
     * The constructor stores the caller's list reference, so getItemCount and onBindViewHolder
     * read its current contents; RecyclerView only redraws after the matching notify call once the
     * list changes.
     */
    private final List<SearchResult> items;
    private final Function1<? super SearchResult, Unit> onClick;

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView address;
        private final ImageView icon;
        private final TextView name;
        private final View root;

        public ViewHolder(View view) {
            super(view);
            // Each lookup is cast without a null check, so the row layout must declare all three
            // ids with the matching view types.
            View findViewById = view.findViewById(AppResources.id.tvResultName);
            this.name = (TextView) findViewById;
            View findViewById2 = view.findViewById(AppResources.id.tvResultAddress);
            this.address = (TextView) findViewById2;
            View findViewById3 = view.findViewById(AppResources.id.ivResultIcon);
            this.icon = (ImageView) findViewById3;
            this.root = view;
        }

        public final TextView getAddress() {
            return this.address;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final TextView getName() {
            return this.name;
        }

        public final View getRoot() {
            return this.root;
        }
    }

    public SearchResultsAdapter(List<SearchResult> items, Function1<? super SearchResult, Unit> onClick) {
        this.items = items;
        this.onClick = onClick;
    }

    /**
     * Forwards the tapped result to the onClick callback given to the constructor; the clicked
     * view is not used.
     */
    static final void onItemClicked(SearchResultsAdapter searchResultsAdapter, SearchResult searchResult, View view) {
        searchResultsAdapter.onClick.invoke(searchResult);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final SearchResult searchResult = this.items.get(position);
        viewHolder.getName().setText(searchResult.getShortName());
        viewHolder.getAddress().setText(searchResult.getDisplayName());
        // Alpha and offset are reset on every bind because a recycled row keeps its finished
        // animation state; without the reset, rebound rows would appear at once with no animation.
        viewHolder.getRoot().setAlpha(0.0f);
        viewHolder.getRoot().setTranslationX(-30.0f);
        // Staggered fade-in, delay capped at 200 ms
        viewHolder.getRoot().animate().alpha(1.0f).translationX(0.0f).setDuration(250L).setStartDelay(Math.min(position * 40L, 200L)).start();
        // A new listener is made on each bind so that it holds the SearchResult for this position
        // rather than one from the row's earlier use.
        viewHolder.getRoot().setOnClickListener(new AdapterItemClickListener(this, searchResult, 1));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.layout.item_search_result, viewGroup, false);
        return new ViewHolder(inflate);
    }
}
