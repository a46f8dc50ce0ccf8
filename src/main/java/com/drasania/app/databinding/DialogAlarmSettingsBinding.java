/*
 * Holds typed references to the views of the alarm settings dialog layout. inflate inflates the
 * layout and hands its root to bind. bind finds each of the six children in a fixed order, casts
 * the root to LinearLayout, and throws naming the first child it cannot find. The private
 * constructor runs only after every lookup succeeds, so each field is non-null.
 */
package com.drasania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasania.app.AppResources;

/**
 * Typed handles to the views of the dialog_alarm_settings layout, with a LinearLayout root.
 */
public final class DialogAlarmSettingsBinding implements ViewBinding {
  /**
   * The view getRoot returns, which bind casts to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final SeekBar seekbarDistance;

  /**
   * The three switches must be SwitchCompat, since bind casts each lookup result to that class and
   * throws ClassCastException otherwise.
   */
  @NonNull
  public final SwitchCompat switchAlarmEnabled;

  @NonNull
  public final SwitchCompat switchSound;

  @NonNull
  public final SwitchCompat switchVibration;

  @NonNull
  public final TextView tvDistanceLabel;

  private DialogAlarmSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave, @NonNull SeekBar seekbarDistance, @NonNull SwitchCompat switchAlarmEnabled, @NonNull SwitchCompat switchSound, @NonNull SwitchCompat switchVibration, @NonNull TextView tvDistanceLabel) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.seekbarDistance = seekbarDistance;
    this.switchAlarmEnabled = switchAlarmEnabled;
    this.switchSound = switchSound;
    this.switchVibration = switchVibration;
    this.tvDistanceLabel = tvDistanceLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlarmSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlarmSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the dialog layout's root rather than the parent, and
    // bind needs that root. attachToParent then adds the root to the parent by hand.
    View root = inflater.inflate(AppResources.layout.dialog_alarm_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlarmSettingsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, with its id.
    int id;
    // Any lookup that comes back null breaks out of this block, with id still set to the view it
    // was seeking.
    missingId: {
      id = AppResources.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = AppResources.id.seekbarDistance;
      SeekBar seekbarDistance = ViewBindings.findChildViewById(rootView, id);
      if (seekbarDistance == null) {
        break missingId;
      }

      id = AppResources.id.switchAlarmEnabled;
      SwitchCompat switchAlarmEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchAlarmEnabled == null) {
        break missingId;
      }

      id = AppResources.id.switchSound;
      SwitchCompat switchSound = ViewBindings.findChildViewById(rootView, id);
      if (switchSound == null) {
        break missingId;
      }

      id = AppResources.id.switchVibration;
      SwitchCompat switchVibration = ViewBindings.findChildViewById(rootView, id);
      if (switchVibration == null) {
        break missingId;
      }

      id = AppResources.id.tvDistanceLabel;
      TextView tvDistanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogAlarmSettingsBinding((LinearLayout) rootView, btnSave, seekbarDistance, switchAlarmEnabled, switchSound, switchVibration, tvDistanceLabel);
    }
    // Only a break gets here, and the resource name identifies the missing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
