/*
 * Binds the layout_alarm_overlay layout, whose root is a FrameLayout rather than a LinearLayout.
 * inflate builds the tree, and bind finds a Button, a CardView and a TextView by id. bind stores
 * them in public final fields, or throws with the resource name of the first one missing.
 */
package com.drasania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasania.app.AppResources;

public final class LayoutAlarmOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnStopAlarm;

  @NonNull
  public final CardView cardAlarm;

  @NonNull
  public final TextView tvDestinationName;

  private LayoutAlarmOverlayBinding(@NonNull FrameLayout rootView, @NonNull Button btnStopAlarm,
      @NonNull CardView cardAlarm, @NonNull TextView tvDestinationName) {
    this.rootView = rootView;
    this.btnStopAlarm = btnStopAlarm;
    this.cardAlarm = cardAlarm;
    this.tvDestinationName = tvDestinationName;
  }

  /**
   * Returns the FrameLayout that bind cast from the given view, narrowing the View type declared
   * by ViewBinding.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlarmOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlarmOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added below when asked, so bind always gets the layout's
    // FrameLayout root and not the parent.
    View root = inflater.inflate(AppResources.layout.layout_alarm_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlarmOverlayBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, with its id.
    int id;
    missingId: {
      // btnStopAlarm is checked first, so it is the one named when it and any later view are both
      // absent.
      id = AppResources.id.btnStopAlarm;
      Button btnStopAlarm = ViewBindings.findChildViewById(rootView, id);
      if (btnStopAlarm == null) {
        break missingId;
      }

      id = AppResources.id.cardAlarm;
      CardView cardAlarm = ViewBindings.findChildViewById(rootView, id);
      if (cardAlarm == null) {
        break missingId;
      }

      id = AppResources.id.tvDestinationName;
      TextView tvDestinationName = ViewBindings.findChildViewById(rootView, id);
      if (tvDestinationName == null) {
        break missingId;
      }

      // A root that holds all three ids but is not a FrameLayout fails here with a
      // ClassCastException, not with the missing-view message.
      return new LayoutAlarmOverlayBinding((FrameLayout) rootView, btnStopAlarm, cardAlarm,
          tvDestinationName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
