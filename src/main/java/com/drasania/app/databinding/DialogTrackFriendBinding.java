/*
 * Holds typed references to the views of the dialog_track_friend layout, whose root must be a
 * LinearLayout. The two inflate methods build the view tree from that layout and hand it to bind.
 * bind looks up sixteen child views by id and either returns a binding holding all of them or
 * throws, naming the first id it could not find. The bound views are public final fields set once
 * in the private constructor, so a binding always refers to one fixed tree, and callers reach that
 * tree's root through getRoot.
 */
package com.drasania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasania.app.AppResources;

public final class DialogTrackFriendBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot; it is the view passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBackTracking;

  @NonNull
  public final AppCompatImageButton btnShareLink;

  @NonNull
  public final AppCompatButton btnStartSharing;

  @NonNull
  public final AppCompatButton btnStartTracking;

  @NonNull
  public final AppCompatButton btnStopSharing;

  @NonNull
  public final AppCompatButton btnTabHost;

  @NonNull
  public final AppCompatButton btnTabTrack;

  @NonNull
  public final EditText etHostPin;

  @NonNull
  public final EditText etTrackId;

  @NonNull
  public final EditText etTrackPin;

  @NonNull
  public final RecyclerView rvPeerDevices;

  @NonNull
  public final LinearLayout sectionDevices;

  @NonNull
  public final LinearLayout sectionHost;

  @NonNull
  public final LinearLayout sectionSessionActive;

  @NonNull
  public final LinearLayout sectionTrack;

  @NonNull
  public final TextView tvSessionIdDisplay;

  /**
   * Private, so the only way to get an instance is bind, called directly or through inflate; every
   * argument is a view already checked to be non-null.
   */
  private DialogTrackFriendBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBackTracking, @NonNull AppCompatImageButton btnShareLink,
      @NonNull AppCompatButton btnStartSharing, @NonNull AppCompatButton btnStartTracking,
      @NonNull AppCompatButton btnStopSharing, @NonNull AppCompatButton btnTabHost,
      @NonNull AppCompatButton btnTabTrack, @NonNull EditText etHostPin,
      @NonNull EditText etTrackId, @NonNull EditText etTrackPin,
      @NonNull RecyclerView rvPeerDevices, @NonNull LinearLayout sectionDevices,
      @NonNull LinearLayout sectionHost, @NonNull LinearLayout sectionSessionActive,
      @NonNull LinearLayout sectionTrack, @NonNull TextView tvSessionIdDisplay) {
    this.rootView = rootView;
    this.btnBackTracking = btnBackTracking;
    this.btnShareLink = btnShareLink;
    this.btnStartSharing = btnStartSharing;
    this.btnStartTracking = btnStartTracking;
    this.btnStopSharing = btnStopSharing;
    this.btnTabHost = btnTabHost;
    this.btnTabTrack = btnTabTrack;
    this.etHostPin = etHostPin;
    this.etTrackId = etTrackId;
    this.etTrackPin = etTrackPin;
    this.rvPeerDevices = rvPeerDevices;
    this.sectionDevices = sectionDevices;
    this.sectionHost = sectionHost;
    this.sectionSessionActive = sectionSessionActive;
    this.sectionTrack = sectionTrack;
    this.tvSessionIdDisplay = tvSessionIdDisplay;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, which the cast in bind
   * guarantees.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout params are ignored by the
   * inflater and the caller must add the view to a container itself.
   */
  @NonNull
  public static DialogTrackFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, since the view is then added to it
   * with addView.
   */
  @NonNull
  public static DialogTrackFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false while still passing parent, so the inflater can
    // build layout params of the parent's kind. Attaching is done separately below so that bind
    // always receives the layout's own root rather than the parent.
    View root = inflater.inflate(AppResources.layout.dialog_track_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that has the required ids, including one inflated elsewhere; nothing is
   * cached, so each call repeats all sixteen lookups.
   */
  @NonNull
  public static DialogTrackFriendBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, with its id.
    int id;
    missingId: {
      // Each step sets id before its lookup, so when several views are missing the message names
      // the earliest in this order; for example, if btnShareLink and etTrackPin are both absent,
      // only btnShareLink is reported.
      id = AppResources.id.btnBackTracking;
      ImageView btnBackTracking = ViewBindings.findChildViewById(rootView, id);
      if (btnBackTracking == null) {
        break missingId;
      }

      id = AppResources.id.btnShareLink;
      AppCompatImageButton btnShareLink = ViewBindings.findChildViewById(rootView, id);
      if (btnShareLink == null) {
        break missingId;
      }

      id = AppResources.id.btnStartSharing;
      AppCompatButton btnStartSharing = ViewBindings.findChildViewById(rootView, id);
      if (btnStartSharing == null) {
        break missingId;
      }

      id = AppResources.id.btnStartTracking;
      AppCompatButton btnStartTracking = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTracking == null) {
        break missingId;
      }

      id = AppResources.id.btnStopSharing;
      AppCompatButton btnStopSharing = ViewBindings.findChildViewById(rootView, id);
      if (btnStopSharing == null) {
        break missingId;
      }

      id = AppResources.id.btnTabHost;
      AppCompatButton btnTabHost = ViewBindings.findChildViewById(rootView, id);
      if (btnTabHost == null) {
        break missingId;
      }

      id = AppResources.id.btnTabTrack;
      AppCompatButton btnTabTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnTabTrack == null) {
        break missingId;
      }

      id = AppResources.id.etHostPin;
      EditText etHostPin = ViewBindings.findChildViewById(rootView, id);
      if (etHostPin == null) {
        break missingId;
      }

      id = AppResources.id.etTrackId;
      EditText etTrackId = ViewBindings.findChildViewById(rootView, id);
      if (etTrackId == null) {
        break missingId;
      }

      id = AppResources.id.etTrackPin;
      EditText etTrackPin = ViewBindings.findChildViewById(rootView, id);
      if (etTrackPin == null) {
        break missingId;
      }

      id = AppResources.id.rvPeerDevices;
      RecyclerView rvPeerDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvPeerDevices == null) {
        break missingId;
      }

      id = AppResources.id.sectionDevices;
      LinearLayout sectionDevices = ViewBindings.findChildViewById(rootView, id);
      if (sectionDevices == null) {
        break missingId;
      }

      id = AppResources.id.sectionHost;
      LinearLayout sectionHost = ViewBindings.findChildViewById(rootView, id);
      if (sectionHost == null) {
        break missingId;
      }

      id = AppResources.id.sectionSessionActive;
      LinearLayout sectionSessionActive = ViewBindings.findChildViewById(rootView, id);
      if (sectionSessionActive == null) {
        break missingId;
      }

      id = AppResources.id.sectionTrack;
      LinearLayout sectionTrack = ViewBindings.findChildViewById(rootView, id);
      if (sectionTrack == null) {
        break missingId;
      }

      id = AppResources.id.tvSessionIdDisplay;
      TextView tvSessionIdDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionIdDisplay == null) {
        break missingId;
      }

      // The cast runs only after all sixteen lookups succeed, so a root that holds every id but is
      // not a LinearLayout fails here with a ClassCastException instead of the missing-view
      // message.
      return new DialogTrackFriendBinding((LinearLayout) rootView, btnBackTracking, btnShareLink,
          btnStartSharing, btnStartTracking, btnStopSharing, btnTabHost, btnTabTrack, etHostPin,
          etTrackId, etTrackPin, rvPeerDevices, sectionDevices, sectionHost, sectionSessionActive,
          sectionTrack, tvSessionIdDisplay);
    }
    // getResourceName gives the full package:type/entry name of the id and throws if the id has no
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException rather than returning null, which keeps the @NonNull promise
    // of bind and of both inflate methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
