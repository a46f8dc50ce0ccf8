/*
 * Holds typed references to the views of the search layout, so callers need no findViewById. Both
 * inflate overloads inflate the layout and pass its root to bind. bind looks up each child by id
 * in a fixed order, casts the root, and throws on the first view it cannot find. The private
 * constructor is reached only from bind, so every field is always set and non-null.
 */
package com.drasania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasania.app.AppResources;

/**
 * Typed handles to the views of the activity_search layout, with a LinearLayout root.
 */
public final class ActivitySearchBinding implements ViewBinding {
  /**
   * The same view object that getRoot returns and that bind casts to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnClearHistory;

  @NonNull
  public final ImageView btnClearSearch;

  @NonNull
  public final LinearLayout historyHeader;

  @NonNull
  public final RecyclerView recyclerResults;

  @NonNull
  public final CardView searchCard;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ProgressBar searchProgress;

  @NonNull
  public final TextView tvNoResults;

  /**
   * Reached only from bind, after all nine child lookups have succeeded.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull TextView btnClearHistory, @NonNull ImageView btnClearSearch, @NonNull LinearLayout historyHeader, @NonNull RecyclerView recyclerResults, @NonNull CardView searchCard, @NonNull EditText searchInput, @NonNull ProgressBar searchProgress, @NonNull TextView tvNoResults) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClearHistory = btnClearHistory;
    this.btnClearSearch = btnClearSearch;
    this.historyHeader = historyHeader;
    this.recyclerResults = recyclerResults;
    this.searchCard = searchCard;
    this.searchInput = searchInput;
    this.searchProgress = searchProgress;
    this.tvNoResults = tvNoResults;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there are no container layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent, and
    // bind needs that root. The parent still supplies layout params, and attaching is done by hand
    // afterwards.
    View root = inflater.inflate(AppResources.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, with its id.
    int id;
    // The labeled block lets any failed lookup jump past the return while id still holds the id
    // that failed.
    missingId: {
      id = AppResources.id.btnBack;
      // Each result is cast to its declared type, so a view of another class under that id throws
      // ClassCastException rather than reaching the null check.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = AppResources.id.btnClearHistory;
      TextView btnClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnClearHistory == null) {
        break missingId;
      }

      id = AppResources.id.btnClearSearch;
      ImageView btnClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = AppResources.id.historyHeader;
      LinearLayout historyHeader = ViewBindings.findChildViewById(rootView, id);
      if (historyHeader == null) {
        break missingId;
      }

      id = AppResources.id.recyclerResults;
      RecyclerView recyclerResults = ViewBindings.findChildViewById(rootView, id);
      if (recyclerResults == null) {
        break missingId;
      }

      id = AppResources.id.searchCard;
      CardView searchCard = ViewBindings.findChildViewById(rootView, id);
      if (searchCard == null) {
        break missingId;
      }

      id = AppResources.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = AppResources.id.searchProgress;
      ProgressBar searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = AppResources.id.tvNoResults;
      TextView tvNoResults = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResults == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivitySearchBinding((LinearLayout) rootView, btnBack, btnClearHistory, btnClearSearch, historyHeader, recyclerResults, searchCard, searchInput, searchProgress, tvNoResults);
    }
    // Reached only through a break. The resource name, such as package:id/searchCard, lets the
    // message name the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
