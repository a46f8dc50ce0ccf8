/*
 * Collects the views of the navigation screen's layout into typed final fields so callers avoid
 * their own id lookups and casts. inflate builds the activity_navigation layout and hands its root
 * to bind, and a caller that already holds an inflated root can call bind directly. bind fetches
 * thirty-four required ids in a fixed order, stops at the first missing one and throws with its
 * resource name, so no instance exists with an empty field. Several field names also appear in
 * ActivityMainBinding, but each binding holds its own view objects, found in its own layout, and a
 * type can differ between the two.
 */
package com.drasania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drasania.app.AppResources;
import com.drasania.app.MotionCuesView;

import org.osmdroid.views.MapView;

import androidx.viewbinding.ViewBindings;

public final class ActivityNavigationBinding {
  /**
   * Private and exposed only through getRoot. Its type is ConstraintLayout because bind casts the
   * root it receives to that class before constructing.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and assigned once by the constructor from a lookup that bind has
   * already null-checked, so a live binding holds no null in any of them.
   */
  @NonNull
  public final CardView alarmBanner;

  @NonNull
  public final LinearLayout arFriendIndicator;

  @NonNull
  public final ImageView arGuidanceArrow;

  /**
   * Declared as plain View, so a view of any class with this id passes the lookup without a
   * ClassCastException. Code that needs a narrower type has to cast it itself.
   */
  @NonNull
  public final View arOverlay;

  /**
   * A CameraX PreviewView. This class only stores the reference, and nothing here starts a camera
   * or connects one to the view.
   */
  @NonNull
  public final PreviewView arPreview;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final AppCompatButton btnDismissAlarm;

  @NonNull
  public final AppCompatButton btnExitNavigation;

  @NonNull
  public final ImageView btnMusicNext;

  @NonNull
  public final ImageView btnMusicPlayPause;

  @NonNull
  public final ImageView btnMusicPrev;

  @NonNull
  public final AppCompatImageButton btnNavMenu;

  @NonNull
  public final FrameLayout btnToggleAr;

  @NonNull
  public final AppCompatImageButton btnToggleVoice;

  /**
   * Typed LinearLayout here, while the field of the same name in ActivityMainBinding is a
   * CardView. Code meant to accept either binding's cvSpeedometer must take a common supertype
   * such as ViewGroup.
   */
  @NonNull
  public final LinearLayout cvSpeedometer;

  @NonNull
  public final LinearLayout fabReCenter;

  @NonNull
  public final ImageView ivDirectionIcon;

  @NonNull
  public final ImageView ivMapIcon;

  /**
   * Same MapView class as in ActivityMainBinding but a separate instance, taken from this layout's
   * view tree and bound to this binding's lifetime.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final MotionCuesView motionCuesView;

  @NonNull
  public final LinearLayout musicCard;

  @NonNull
  public final LinearLayout nextStepCard;

  @NonNull
  public final CardView slidingMenu;

  @NonNull
  public final TextView tvAlarmMessage;

  @NonNull
  public final TextView tvArFriendName;

  @NonNull
  public final TextView tvArLabel;

  @NonNull
  public final TextView tvCurrentInstruction;

  @NonNull
  public final TextView tvDestinationName;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvEta;

  @NonNull
  public final TextView tvMusicArtist;

  @NonNull
  public final TextView tvMusicTitle;

  @NonNull
  public final TextView tvNextStepDistance;

  @NonNull
  public final TextView tvSpeedValue;

  /**
   * Private, so instances come only from bind, and only once all thirty-four lookups have
   * succeeded. Parameters are matched by position, so adding a view means adding a field, a
   * parameter, an assignment below, a lookup in bind and an argument in bind's constructor call,
   * all in matching order.
   */
  private ActivityNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView alarmBanner, @NonNull LinearLayout arFriendIndicator,
      @NonNull ImageView arGuidanceArrow, @NonNull View arOverlay, @NonNull PreviewView arPreview,
      @NonNull LinearLayout bottomPanel, @NonNull AppCompatButton btnDismissAlarm,
      @NonNull AppCompatButton btnExitNavigation, @NonNull ImageView btnMusicNext,
      @NonNull ImageView btnMusicPlayPause, @NonNull ImageView btnMusicPrev,
      @NonNull AppCompatImageButton btnNavMenu, @NonNull FrameLayout btnToggleAr,
      @NonNull AppCompatImageButton btnToggleVoice, @NonNull LinearLayout cvSpeedometer,
      @NonNull LinearLayout fabReCenter, @NonNull ImageView ivDirectionIcon,
      @NonNull ImageView ivMapIcon, @NonNull MapView mapView,
      @NonNull MotionCuesView motionCuesView, @NonNull LinearLayout musicCard,
      @NonNull LinearLayout nextStepCard, @NonNull CardView slidingMenu,
      @NonNull TextView tvAlarmMessage, @NonNull TextView tvArFriendName,
      @NonNull TextView tvArLabel, @NonNull TextView tvCurrentInstruction,
      @NonNull TextView tvDestinationName, @NonNull TextView tvDistance, @NonNull TextView tvEta,
      @NonNull TextView tvMusicArtist, @NonNull TextView tvMusicTitle,
      @NonNull TextView tvNextStepDistance, @NonNull TextView tvSpeedValue) {
    this.rootView = rootView;
    this.alarmBanner = alarmBanner;
    this.arFriendIndicator = arFriendIndicator;
    this.arGuidanceArrow = arGuidanceArrow;
    this.arOverlay = arOverlay;
    this.arPreview = arPreview;
    this.bottomPanel = bottomPanel;
    this.btnDismissAlarm = btnDismissAlarm;
    this.btnExitNavigation = btnExitNavigation;
    this.btnMusicNext = btnMusicNext;
    this.btnMusicPlayPause = btnMusicPlayPause;
    this.btnMusicPrev = btnMusicPrev;
    this.btnNavMenu = btnNavMenu;
    this.btnToggleAr = btnToggleAr;
    this.btnToggleVoice = btnToggleVoice;
    this.cvSpeedometer = cvSpeedometer;
    this.fabReCenter = fabReCenter;
    this.ivDirectionIcon = ivDirectionIcon;
    this.ivMapIcon = ivMapIcon;
    this.mapView = mapView;
    this.motionCuesView = motionCuesView;
    this.musicCard = musicCard;
    this.nextStepCard = nextStepCard;
    this.slidingMenu = slidingMenu;
    this.tvAlarmMessage = tvAlarmMessage;
    this.tvArFriendName = tvArFriendName;
    this.tvArLabel = tvArLabel;
    this.tvCurrentInstruction = tvCurrentInstruction;
    this.tvDestinationName = tvDestinationName;
    this.tvDistance = tvDistance;
    this.tvEta = tvEta;
    this.tvMusicArtist = tvMusicArtist;
    this.tvMusicTitle = tvMusicTitle;
    this.tvNextStepDistance = tvNextStepDistance;
    this.tvSpeedValue = tvSpeedValue;
  }

  /**
   * Returns the view that was passed to bind, already cast to ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with a null parent and no attaching. Without a parent, the inflater
   * cannot turn the root element's layout_ attributes into LayoutParams, so those attributes have
   * no effect on the returned view.
   */
  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call below throws NullPointerException.
   */
  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because with true the inflater would return parent
    // rather than the new view, and bind needs the new view as its search root. Supplying parent
    // still lets the root's layout_ attributes become LayoutParams suited to that parent.
    View root = inflater.inflate(AppResources.layout.activity_navigation, parent, false);
    if (attachToParent) {
      // The view is attached here instead of by the inflater, which keeps root pointing at the
      // inflated view.
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws while root is already a child of parent.
    return bind(root);
  }

  /**
   * Takes a root whose descendants carry all thirty-four ids. The root must itself be a
   * ConstraintLayout, or the cast just before the constructor call fails.
   */
  @NonNull
  public static ActivityNavigationBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported.
    int id;
    // Any break jumps past the return to the throw after this block, with id left holding the
    // failing lookup. No lookup after the failing one runs.
    missingId: {
      id = AppResources.id.alarmBanner;
      // The generic return is cast to CardView on assignment, so a view under this id of an
      // unrelated class throws ClassCastException here, before the null check.
      CardView alarmBanner = ViewBindings.findChildViewById(rootView, id);
      if (alarmBanner == null) {
        break missingId;
      }

      id = AppResources.id.arFriendIndicator;
      LinearLayout arFriendIndicator = ViewBindings.findChildViewById(rootView, id);
      if (arFriendIndicator == null) {
        break missingId;
      }

      id = AppResources.id.arGuidanceArrow;
      ImageView arGuidanceArrow = ViewBindings.findChildViewById(rootView, id);
      if (arGuidanceArrow == null) {
        break missingId;
      }

      id = AppResources.id.arOverlay;
      // Because the declared type is View, this lookup can fail only by finding nothing, never by
      // class mismatch.
      View arOverlay = ViewBindings.findChildViewById(rootView, id);
      if (arOverlay == null) {
        break missingId;
      }

      id = AppResources.id.arPreview;
      PreviewView arPreview = ViewBindings.findChildViewById(rootView, id);
      if (arPreview == null) {
        break missingId;
      }

      id = AppResources.id.bottomPanel;
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = AppResources.id.btnDismissAlarm;
      AppCompatButton btnDismissAlarm = ViewBindings.findChildViewById(rootView, id);
      if (btnDismissAlarm == null) {
        break missingId;
      }

      id = AppResources.id.btnExitNavigation;
      AppCompatButton btnExitNavigation = ViewBindings.findChildViewById(rootView, id);
      if (btnExitNavigation == null) {
        break missingId;
      }

      id = AppResources.id.btnMusicNext;
      ImageView btnMusicNext = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicNext == null) {
        break missingId;
      }

      id = AppResources.id.btnMusicPlayPause;
      ImageView btnMusicPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicPlayPause == null) {
        break missingId;
      }

      id = AppResources.id.btnMusicPrev;
      ImageView btnMusicPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicPrev == null) {
        break missingId;
      }

      id = AppResources.id.btnNavMenu;
      AppCompatImageButton btnNavMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnNavMenu == null) {
        break missingId;
      }

      id = AppResources.id.btnToggleAr;
      FrameLayout btnToggleAr = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleAr == null) {
        break missingId;
      }

      id = AppResources.id.btnToggleVoice;
      AppCompatImageButton btnToggleVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleVoice == null) {
        break missingId;
      }

      id = AppResources.id.cvSpeedometer;
      LinearLayout cvSpeedometer = ViewBindings.findChildViewById(rootView, id);
      if (cvSpeedometer == null) {
        break missingId;
      }

      id = AppResources.id.fabReCenter;
      LinearLayout fabReCenter = ViewBindings.findChildViewById(rootView, id);
      if (fabReCenter == null) {
        break missingId;
      }

      id = AppResources.id.ivDirectionIcon;
      ImageView ivDirectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDirectionIcon == null) {
        break missingId;
      }

      id = AppResources.id.ivMapIcon;
      ImageView ivMapIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMapIcon == null) {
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

      id = AppResources.id.musicCard;
      LinearLayout musicCard = ViewBindings.findChildViewById(rootView, id);
      if (musicCard == null) {
        break missingId;
      }

      id = AppResources.id.nextStepCard;
      LinearLayout nextStepCard = ViewBindings.findChildViewById(rootView, id);
      if (nextStepCard == null) {
        break missingId;
      }

      id = AppResources.id.slidingMenu;
      CardView slidingMenu = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenu == null) {
        break missingId;
      }

      id = AppResources.id.tvAlarmMessage;
      TextView tvAlarmMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmMessage == null) {
        break missingId;
      }

      id = AppResources.id.tvArFriendName;
      TextView tvArFriendName = ViewBindings.findChildViewById(rootView, id);
      if (tvArFriendName == null) {
        break missingId;
      }

      id = AppResources.id.tvArLabel;
      TextView tvArLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvArLabel == null) {
        break missingId;
      }

      id = AppResources.id.tvCurrentInstruction;
      TextView tvCurrentInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentInstruction == null) {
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

      id = AppResources.id.tvMusicArtist;
      TextView tvMusicArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicArtist == null) {
        break missingId;
      }

      id = AppResources.id.tvMusicTitle;
      TextView tvMusicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicTitle == null) {
        break missingId;
      }

      id = AppResources.id.tvNextStepDistance;
      TextView tvNextStepDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvNextStepDistance == null) {
        break missingId;
      }

      id = AppResources.id.tvSpeedValue;
      TextView tvSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedValue == null) {
        break missingId;
      }

      // Reached only after all thirty-four lookups returned non-null. The ConstraintLayout cast
      // can still throw ClassCastException for a root of another class.
      return new ActivityNavigationBinding((ConstraintLayout) rootView, alarmBanner,
          arFriendIndicator, arGuidanceArrow, arOverlay, arPreview, bottomPanel, btnDismissAlarm,
          btnExitNavigation, btnMusicNext, btnMusicPlayPause, btnMusicPrev, btnNavMenu, btnToggleAr,
          btnToggleVoice, cvSpeedometer, fabReCenter, ivDirectionIcon, ivMapIcon, mapView,
          motionCuesView, musicCard, nextStepCard, slidingMenu, tvAlarmMessage, tvArFriendName,
          tvArLabel, tvCurrentInstruction, tvDestinationName, tvDistance, tvEta, tvMusicArtist,
          tvMusicTitle, tvNextStepDistance, tvSpeedValue);
    }
    // id names the lookup that broke out. getResourceName turns it into package:type/entry, so a
    // missing slidingMenu yields a message ending in :id/slidingMenu after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null guarantees callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
