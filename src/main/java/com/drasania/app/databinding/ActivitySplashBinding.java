/*
 * Holds typed references to the views of the splash layout, whose root is a FrameLayout. Either
 * inflate overload inflates the layout and passes its root to bind. bind finds the six children in
 * a fixed order and throws on the first one it cannot find, naming it. The private constructor
 * runs only after every lookup succeeds.
 */
package com.drasania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasania.app.AppResources;

/**
 * Typed handles to the views of the activity_splash layout, with a FrameLayout root.
 */
public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView appName;

  /**
   * A FrameLayout like the root, so a view of another class under this id fails the cast in bind.
   */
  @NonNull
  public final FrameLayout loadingBar;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ImageView logoIcon;

  /**
   * pulseRing1 and pulseRing2 are typed as plain View, so any view class under these ids is
   * accepted.
   */
  @NonNull
  public final View pulseRing1;

  @NonNull
  public final View pulseRing2;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull TextView appName, @NonNull FrameLayout loadingBar, @NonNull ProgressBar loadingProgress, @NonNull ImageView logoIcon, @NonNull View pulseRing1, @NonNull View pulseRing2) {
    this.rootView = rootView;
    this.appName = appName;
    this.loadingBar = loadingBar;
    this.loadingProgress = loadingProgress;
    this.logoIcon = logoIcon;
    this.pulseRing1 = pulseRing1;
    this.pulseRing2 = pulseRing2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root for bind; attaching,
    // when asked, happens on the next line.
    View root = inflater.inflate(AppResources.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, with its id.
    int id;
    // Each failed lookup breaks out here, leaving id set to the view that was missing.
    missingId: {
      id = AppResources.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = AppResources.id.loadingBar;
      FrameLayout loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = AppResources.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = AppResources.id.logoIcon;
      ImageView logoIcon = ViewBindings.findChildViewById(rootView, id);
      if (logoIcon == null) {
        break missingId;
      }

      id = AppResources.id.pulseRing1;
      View pulseRing1 = ViewBindings.findChildViewById(rootView, id);
      if (pulseRing1 == null) {
        break missingId;
      }

      id = AppResources.id.pulseRing2;
      View pulseRing2 = ViewBindings.findChildViewById(rootView, id);
      if (pulseRing2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivitySplashBinding((FrameLayout) rootView, appName, loadingBar, loadingProgress, logoIcon, pulseRing1, pulseRing2);
    }
    // Reached only by a break; the id's resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
