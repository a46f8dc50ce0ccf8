/*
 * Bottom-sheet screen for alarm settings labelled as a distance before the destination, stored in
 * the private preference file "drasania_prefs". onViewCreated loads the stored values into the
 * switches and seek bar, then installs the seek-bar listener, the save handler and an entrance
 * animation. The seek bar indexes a fixed list of distances, and selectedDistance carries the
 * chosen metres from loading or the listener to saveSettings. Saving writes four keys, may open
 * the overlay-permission screen, and dismisses the sheet. Companion.loadConfig reads the same keys
 * with the same defaults for callers outside the dialog.
 */
package com.drasania.app;


import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.drasania.app.databinding.DialogAlarmSettingsBinding;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AlarmSettingsDialog extends BottomSheetDialogFragment {
   public static final Companion Companion = new Companion();
   /**
    * Holds the view binding only between onCreateView and onDestroyView; outside that window it is
    * null and getBinding fails.
    */
   private DialogAlarmSettingsBinding _binding;
   /**
    * Seek-bar positions map to these metre values by index: progress 0 is 200 m and progress 4 is
    * 5000 m.
    */
   private final List<Integer> distanceOptions = CollectionsKt.listOf(new Integer[]{200, 500, 1000, 2000, 5000});
   /**
    * Distance in metres that saveSettings writes; it is set by loading or by the seek-bar
    * listener, not read back from the bar.
    */
   private int selectedDistance = 500;

   /**
    * Starts the root transparent and 60 px lower, then fades it in and slides it up over 350 ms.
    */
   private final void animateEntrance() {
      this.getBinding().getRoot().setAlpha(0.0F);
      this.getBinding().getRoot().setTranslationY(60.0F);
      this.getBinding().getRoot().animate().alpha(1.0F).translationY(0.0F).setDuration(350L).start();
   }

   /**
    * Throws when _binding is null, that is, before onCreateView or after onDestroyView.
    */
   private final DialogAlarmSettingsBinding getBinding() {
      DialogAlarmSettingsBinding binding = this._binding;
      Intrinsics.checkNotNull(binding);
      return binding;
   }

   public static void onSaveClicked(AlarmSettingsDialog dialog, View view) {
      saveSettings(dialog, view);
   }

   /**
    * Returns early when the fragment has no context; missing keys fall back to all switches on and
    * 500 m.
    */
   private final void loadExistingSettings() {
      Context context = this.getContext();
      if (context == null) {
         return;
      } else {
         SharedPreferences prefs = context.getSharedPreferences("drasania_prefs", Context.MODE_PRIVATE);
         boolean alarmEnabled = prefs.getBoolean("alarm_enabled", true);
         int distance = prefs.getInt("alarm_distance", 500);
         boolean soundEnabled = prefs.getBoolean("alarm_sound", true);
         boolean vibrationEnabled = prefs.getBoolean("alarm_vibration", true);
         this.getBinding().switchAlarmEnabled.setChecked(alarmEnabled);
         this.getBinding().switchSound.setChecked(soundEnabled);
         this.getBinding().switchVibration.setChecked(vibrationEnabled);
         // Maps stored metres back to a bar position; a value outside distanceOptions gives index
         // -1, which is clamped to position 0.
         int index = this.distanceOptions.indexOf(distance);
         int progress = index;
         if (index < 0) {
            progress = 0;
         }

         this.getBinding().seekbarDistance.setProgress(progress);
         // Assigned directly because the seek-bar listener is attached only after this method
         // runs, so setProgress above does not update it.
         this.selectedDistance = distance;
         this.updateDistanceLabel(distance);
      }
   }

   private final void setupDistanceSeekBar() {
      // With five options the bar runs 0 to 4, so each step is one list index.
      this.getBinding().seekbarDistance.setMax(this.distanceOptions.size() - 1);
      this.getBinding().seekbarDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // The guard keeps get from throwing if progress ever falls outside the list.
            if (progress >= 0 && progress < AlarmSettingsDialog.this.distanceOptions.size()) {
               selectedDistance = distanceOptions.get(progress);
               updateDistanceLabel(selectedDistance);
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar bar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar bar) {
         }
      });
   }

   private final void setupToggles() {
      // The save button is the only listener set here; the switches are read only when saving.
      this.getBinding().btnSave.setOnClickListener(view -> onSaveClicked(this, view));
   }

   /**
    * Does nothing without a context; otherwise persists the values with apply, which writes
    * asynchronously, then dismisses.
    */
   private static final void saveSettings(AlarmSettingsDialog dialog, View view) {
      Context context = dialog.getContext();
      if (context != null) {
         // The file name and keys must match loadExistingSettings and Companion.loadConfig.
         SharedPreferences prefs = context.getSharedPreferences("drasania_prefs", Context.MODE_PRIVATE);
         Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
         SharedPreferences.Editor editor = prefs.edit();
         editor.putBoolean("alarm_enabled", dialog.getBinding().switchAlarmEnabled.isChecked());
         editor.putInt("alarm_distance", dialog.selectedDistance);
         editor.putBoolean("alarm_sound", dialog.getBinding().switchSound.isChecked());
         editor.putBoolean("alarm_vibration", dialog.getBinding().switchVibration.isChecked());
         editor.apply();
         // The alarm needs to draw over other apps, so ask for that permission when it is missing
         if (dialog.getBinding().switchAlarmEnabled.isChecked() && !Settings.canDrawOverlays(context)) {
            // Opens the system overlay-permission screen for this package; the dialog is still
            // dismissed right after.
            dialog.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName())));
         }

         dialog.dismiss();
      }

   }

   /**
    * Example: 500 gives "500 m before destination" and 2000 gives "2 km before destination";
    * integer division makes 1500 show as 1 km.
    */
   private final void updateDistanceLabel(int distance) {
      String label;
      if (distance >= 1000) {
         label = distance / 1000 + " km before destination";
      } else {
         label = distance + " m before destination";
      }

      this.getBinding().tvDistanceLabel.setText(label);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      // Inflated without attaching to container; the fragment attaches the returned root itself.
      this._binding = DialogAlarmSettingsBinding.inflate(inflater, container, false);
      LinearLayout root = this.getBinding().getRoot();
      Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
      return root;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Cleared so the fragment does not hold the destroyed view hierarchy.
      this._binding = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      // Loading must come before setupDistanceSeekBar so restoring the bar does not go through the
      // listener.
      this.loadExistingSettings();
      this.setupDistanceSeekBar();
      this.setupToggles();
      this.animateEntrance();
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Uses the same keys and defaults as loadExistingSettings, so with nothing stored the alarm,
       * sound and vibration are on and the distance is 500 m.
       */
      public static AlarmConfig loadConfig(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         SharedPreferences prefs = context.getSharedPreferences("drasania_prefs", Context.MODE_PRIVATE);
         return new AlarmConfig(prefs.getBoolean("alarm_enabled", true), prefs.getInt("alarm_distance", 500), prefs.getBoolean("alarm_sound", true), prefs.getBoolean("alarm_vibration", true));
      }
   }
}
