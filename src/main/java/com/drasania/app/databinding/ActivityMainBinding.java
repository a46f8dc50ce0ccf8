/*
 * Looks up every view the main screen's layout needs and keeps each one in a typed final field, so
 * callers can use them without their own id searches or casts. An instance comes from one of two
 * paths. inflate builds the activity_main layout and passes its root to bind, or a caller calls
 * bind on a root it inflated itself. bind checks twenty-four required ids one after another and
 * throws at the first one it cannot find, so an instance never exists with a field unfilled.
 */
package com.drasania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasania.app.AppResources;
import com.drasania.app.MotionCuesView;

import org.osmdroid.views.MapView;

import androidx.viewbinding.ViewBindings;

public final class ActivityMainBinding {
  /**
   * Private and reached through getRoot. It is typed CoordinatorLayout because bind casts the root
   * it was given to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public field is final and set once by the constructor to a view that bind has already
   * checked for null, so reading one on a live binding never yields null.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final ImageView btnAlarmSettings;

  @NonNull
  public final ImageView btnBackFromPreview;

  @NonNull
  public final CardView btnMoreOptions;

  @NonNull
  public final Button btnStartNavigation;

  @NonNull
  public final TextView chipFastest;

  @NonNull
  public final HorizontalScrollView chipRow;

  @NonNull
  public final TextView chipScenic;

  @NonNull
  public final TextView chipTrain;

  @NonNull
  public final CardView cvSpeedometer;

  @NonNull
  public final CardView cvStepPreview;

  @NonNull
  public final FloatingActionButton fabMyLocation;

  @NonNull
  public final ImageView ivSearchMic;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final MotionCuesView motionCuesView;

  @NonNull
  public final ProgressBar routeLoadingIndicator;

  @NonNull
  public final CardView searchCard;

  @NonNull
  public final TextView tvDestinationName;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvEta;

  @NonNull
  public final TextView tvFirstStep;

  @NonNull
  public final TextView tvFirstStepDistance;

  @NonNull
  public final TextView tvSearchHint;

  @NonNull
  public final TextView tvSpeedValue;

  /**
   * Private, so bind is the only way in, and bind calls it only after all twenty-four lookups
   * succeed. Arguments match by position, so a new view needs a field, a parameter, an assignment
   * here, a lookup in bind and an argument in bind's constructor call, each in the same slot.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout bottomSheet,
      @NonNull ImageView btnAlarmSettings, @NonNull ImageView btnBackFromPreview,
      @NonNull CardView btnMoreOptions, @NonNull Button btnStartNavigation,
      @NonNull TextView chipFastest, @NonNull HorizontalScrollView chipRow,
      @NonNull TextView chipScenic, @NonNull TextView chipTrain, @NonNull CardView cvSpeedometer,
      @NonNull CardView cvStepPreview, @NonNull FloatingActionButton fabMyLocation,
      @NonNull ImageView ivSearchMic, @NonNull MapView mapView,
      @NonNull MotionCuesView motionCuesView, @NonNull ProgressBar routeLoadingIndicator,
      @NonNull CardView searchCard, @NonNull TextView tvDestinationName,
      @NonNull TextView tvDistance, @NonNull TextView tvEta, @NonNull TextView tvFirstStep,
      @NonNull TextView tvFirstStepDistance, @NonNull TextView tvSearchHint,
      @NonNull TextView tvSpeedValue) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.btnAlarmSettings = btnAlarmSettings;
    this.btnBackFromPreview = btnBackFromPreview;
    this.btnMoreOptions = btnMoreOptions;
    this.btnStartNavigation = btnStartNavigation;
    this.chipFastest = chipFastest;
    this.chipRow = chipRow;
    this.chipScenic = chipScenic;
    this.chipTrain = chipTrain;
    this.cvSpeedometer = cvSpeedometer;
    this.cvStepPreview = cvStepPreview;
    this.fabMyLocation = fabMyLocation;
    this.ivSearchMic = ivSearchMic;
    this.mapView = mapView;
    this.motionCuesView = motionCuesView;
    this.routeLoadingIndicator = routeLoadingIndicator;
    this.searchCard = searchCard;
    this.tvDestinationName = tvDestinationName;
    this.tvDistance = tvDistance;
    this.tvEta = tvEta;
    this.tvFirstStep = tvFirstStep;
    this.tvFirstStepDistance = tvFirstStepDistance;
    this.tvSearchHint = tvSearchHint;
    this.tvSpeedValue = tvSpeedValue;
  }

  /**
   * Returns the same view bind received, already cast to CoordinatorLayout.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With no parent the inflater has no ViewGroup to
   * build LayoutParams from, so layout_ attributes on the layout's root element are not applied.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null because the new view is added to it
   * directly. When it is false, parent may be null and only guides inflation.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, even when attaching, because with true it would return
    // parent instead of the new view, and bind must search the new view. Passing parent still lets
    // the inflater build LayoutParams for it from the root's layout_ attributes.
    View root = inflater.inflate(AppResources.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a lookup fails, the exception is thrown while the new view is
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported.
    int id;
    // A break leaves this block and skips the return, landing on the throw below with id still
    // naming the lookup that failed. Lookups after that one are never made.
    missingId: {
      id = AppResources.id.bottomSheet;
      // The generic result is cast to the declared type on assignment, so a view that has this id
      // but is of another class throws ClassCastException instead of reaching the null check.
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = AppResources.id.btnAlarmSettings;
      ImageView btnAlarmSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAlarmSettings == null) {
        break missingId;
      }

      id = AppResources.id.btnBackFromPreview;
      ImageView btnBackFromPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnBackFromPreview == null) {
        break missingId;
      }

      id = AppResources.id.btnMoreOptions;
      CardView btnMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreOptions == null) {
        break missingId;
      }

      id = AppResources.id.btnStartNavigation;
      Button btnStartNavigation = ViewBindings.findChildViewById(rootView, id);
      if (btnStartNavigation == null) {
        break missingId;
      }

      id = AppResources.id.chipFastest;
      TextView chipFastest = ViewBindings.findChildViewById(rootView, id);
      if (chipFastest == null) {
        break missingId;
      }

      id = AppResources.id.chipRow;
      HorizontalScrollView chipRow = ViewBindings.findChildViewById(rootView, id);
      if (chipRow == null) {
        break missingId;
      }

      id = AppResources.id.chipScenic;
      TextView chipScenic = ViewBindings.findChildViewById(rootView, id);
      if (chipScenic == null) {
        break missingId;
      }

      id = AppResources.id.chipTrain;
      TextView chipTrain = ViewBindings.findChildViewById(rootView, id);
      if (chipTrain == null) {
        break missingId;
      }

      id = AppResources.id.cvSpeedometer;
      CardView cvSpeedometer = ViewBindings.findChildViewById(rootView, id);
      if (cvSpeedometer == null) {
        break missingId;
      }

      id = AppResources.id.cvStepPreview;
      CardView cvStepPreview = ViewBindings.findChildViewById(rootView, id);
      if (cvStepPreview == null) {
        break missingId;
      }

      id = AppResources.id.fabMyLocation;
      FloatingActionButton fabMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (fabMyLocation == null) {
        break missingId;
      }

      id = AppResources.id.ivSearchMic;
      ImageView ivSearchMic = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchMic == null) {
        break missingId;
      }

      id = AppResources.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = AppResources.id.motionCuesView;
      MotionCuesView motionCuesView = ViewBindings.findChildViewById(rootView, id);
      if (motionCuesView == null) {
        break missingId;
      }

      id = AppResources.id.routeLoadingIndicator;
      ProgressBar routeLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (routeLoadingIndicator == null) {
        break missingId;
      }

      id = AppResources.id.searchCard;
      CardView searchCard = ViewBindings.findChildViewById(rootView, id);
      if (searchCard == null) {
        break missingId;
      }

      id = AppResources.id.tvDestinationName;
      TextView tvDestinationName = ViewBindings.findChildViewById(rootView, id);
      if (tvDestinationName == null) {
        break missingId;
      }

      id = AppResources.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = AppResources.id.tvEta;
      TextView tvEta = ViewBindings.findChildViewById(rootView, id);
      if (tvEta == null) {
        break missingId;
      }

      id = AppResources.id.tvFirstStep;
      TextView tvFirstStep = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstStep == null) {
        break missingId;
      }

      id = AppResources.id.tvFirstStepDistance;
      TextView tvFirstStepDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstStepDistance == null) {
        break missingId;
      }

      id = AppResources.id.tvSearchHint;
      TextView tvSearchHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchHint == null) {
        break missingId;
      }

      id = AppResources.id.tvSpeedValue;
      TextView tvSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedValue == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast still throws ClassCastException if
      // rootView is not a CoordinatorLayout, even though all its children were found.
      return new ActivityMainBinding((CoordinatorLayout) rootView, bottomSheet, btnAlarmSettings,
          btnBackFromPreview, btnMoreOptions, btnStartNavigation, chipFastest, chipRow, chipScenic,
          chipTrain, cvSpeedometer, cvStepPreview, fabMyLocation, ivSearchMic, mapView,
          motionCuesView, routeLoadingIndicator, searchCard, tvDestinationName, tvDistance, tvEta,
          tvFirstStep, tvFirstStepDistance, tvSearchHint, tvSpeedValue);
    }
    // getResourceName returns the full package:type/entry form. For example, if chipRow is the
    // first missing view, the message ends with the package name followed by :id/chipRow.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means no caller can hold a binding with only some
    // fields set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
