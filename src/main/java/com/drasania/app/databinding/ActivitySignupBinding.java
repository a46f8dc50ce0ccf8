/*
 * Holds typed references to the views of the sign-up layout. The inflate overloads inflate the
 * layout and pass its root to bind, which checks the six children in a fixed order and throws
 * naming the first one that is absent. The constructor is private and is called only once every
 * lookup has succeeded, so no field is ever null.
 */
package com.drasania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasania.app.AppResources;

/**
 * Typed handles to the views of the activity_signup layout, with a LinearLayout root.
 */
public final class ActivitySignupBinding implements ViewBinding {
  /**
   * The same object that getRoot returns, cast from the view bind receives.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSignUp;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvLogin;

  /**
   * Called only from bind, after every child has been found.
   */
  private ActivitySignupBinding(@NonNull LinearLayout rootView, @NonNull Button btnSignUp, @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etName, @NonNull TextInputEditText etPassword, @NonNull ProgressBar progressBar, @NonNull TextView tvLogin) {
    this.rootView = rootView;
    this.btnSignUp = btnSignUp;
    this.etEmail = etEmail;
    this.etName = etName;
    this.etPassword = etPassword;
    this.progressBar = progressBar;
    this.tvLogin = tvLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the inflated root rather than the parent,
    // while the parent's layout params still apply; attachToParent then adds the root by hand.
    View root = inflater.inflate(AppResources.layout.activity_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, with its id.
    int id;
    // A failed lookup breaks out of this block with id still holding that view's id, skipping the
    // return.
    missingId: {
      id = AppResources.id.btnSignUp;
      // The found view is cast to the declared type, so etEmail, etName and etPassword must be
      // TextInputEditText or a ClassCastException follows.
      Button btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      id = AppResources.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = AppResources.id.etName;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = AppResources.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = AppResources.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = AppResources.id.tvLogin;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new ActivitySignupBinding((LinearLayout) rootView, btnSignUp, etEmail, etName, etPassword, progressBar, tvLogin);
    }
    // Only a break reaches this point, and the resource name puts the missing view's id into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
