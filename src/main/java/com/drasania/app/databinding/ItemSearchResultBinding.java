/*
 * Binds the item_search_result layout in the same way: inflate produces the view tree, and bind
 * locates one ImageView and two TextViews under a LinearLayout root. bind stores them in public
 * final fields, or throws with the resource name of the first id not found.
 */
package com.drasania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasania.app.AppResources;

public final class ItemSearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivResultIcon;

  @NonNull
  public final TextView tvResultAddress;

  @NonNull
  public final TextView tvResultName;

  /**
   * Private; instances come only from bind, so every field is non-null once the object is
   * constructed.
   */
  private ItemSearchResultBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivResultIcon,
      @NonNull TextView tvResultAddress, @NonNull TextView tvResultName) {
    this.rootView = rootView;
    this.ivResultIcon = ivResultIcon;
    this.tvResultAddress = tvResultAddress;
    this.tvResultName = tvResultName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's layout params, and the caller must add the
    // view to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.item_search_result, parent, false);
    // Passing true with a null parent fails here, so attaching needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchResultBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, with its id.
    int id;
    missingId: {
      // The order here fixes which id is reported: ivResultIcon is checked first, then
      // tvResultAddress, then tvResultName.
      id = AppResources.id.ivResultIcon;
      ImageView ivResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivResultIcon == null) {
        break missingId;
      }

      id = AppResources.id.tvResultAddress;
      TextView tvResultAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvResultAddress == null) {
        break missingId;
      }

      id = AppResources.id.tvResultName;
      TextView tvResultName = ViewBindings.findChildViewById(rootView, id);
      if (tvResultName == null) {
        break missingId;
      }

      return new ItemSearchResultBinding((LinearLayout) rootView, ivResultIcon, tvResultAddress,
          tvResultName);
    }
    // Reached only through a break, when id holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
