/*
 * Gives typed access to the views of the login layout. The inflate methods build the layout from
 * AppResources.layout.activity_login and then call bind. Bind looks up twelve child views by id
 * and keeps them in final fields. A binding is created only when every one of those views is
 * found; otherwise bind throws before the constructor runs.
 */
package com.drasania.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputEditText;
import com.drasania.app.AppResources;

import androidx.viewbinding.ViewBindings;

public final class ActivityLoginBinding {
  /**
   * The layout's top view, which bind requires to be a ConstraintLayout. It is taken as given and
   * not looked up by id.
   */
  private final ConstraintLayout rootView;

  public final SignInButton btnGoogleSignIn;

  public final Button btnLogin;

  public final CardView cvLogin;

  public final TextInputEditText etEmail;

  public final TextInputEditText etName;

  public final TextInputEditText etPassword;

  public final ImageView ivLogo;

  public final ProgressBar progressBar;

  public final TextView tvForgotPassword;

  public final TextView tvOr;

  public final TextView tvSignUp;

  public final TextView tvWelcome;

  /**
   * Private so that instances come only from bind, which has already checked that none of the view
   * arguments is null.
   */
  private ActivityLoginBinding(ConstraintLayout rootView, SignInButton btnGoogleSignIn,
      Button btnLogin, CardView cvLogin, TextInputEditText etEmail, TextInputEditText etName,
      TextInputEditText etPassword, ImageView ivLogo, ProgressBar progressBar,
      TextView tvForgotPassword, TextView tvOr, TextView tvSignUp, TextView tvWelcome) {
    this.rootView = rootView;
    this.btnGoogleSignIn = btnGoogleSignIn;
    this.btnLogin = btnLogin;
    this.cvLogin = cvLogin;
    this.etEmail = etEmail;
    this.etName = etName;
    this.etPassword = etPassword;
    this.ivLogo = ivLogo;
    this.progressBar = progressBar;
    this.tvForgotPassword = tvForgotPassword;
    this.tvOr = tvOr;
    this.tvSignUp = tvSignUp;
    this.tvWelcome = tvWelcome;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater) {
    // Passing a null parent and false yields a detached view with no layout parameters taken from
    // a parent.
    return inflate(inflater, null, false);
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view afterwards, so bind receives the finished view
    // in both cases. A non-null parent still supplies the layout parameters.
    View root = inflater.inflate(AppResources.layout.activity_login, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that contains these ids, including one inflated elsewhere. The rootView
   * itself must be a ConstraintLayout or the final cast throws ClassCastException.
   */
  public static ActivityLoginBinding bind(View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets every failed lookup leave through one exit, with id holding the
    // lookup that failed. For example, if both etEmail and tvOr are absent, the break happens at
    // etEmail and tvOr is never searched.
    missingId: {
      id = AppResources.id.btnGoogleSignIn;
      // findChildViewById searches only the children of rootView, so an id placed on rootView
      // itself is not found here.
      SignInButton btnGoogleSignIn = (SignInButton) ViewBindings.findChildViewById(rootView, id);
      if (btnGoogleSignIn == null) {
        break missingId;
      }

      id = AppResources.id.btnLogin;
      Button btnLogin = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = AppResources.id.cvLogin;
      CardView cvLogin = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvLogin == null) {
        break missingId;
      }

      id = AppResources.id.etEmail;
      TextInputEditText etEmail = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = AppResources.id.etName;
      TextInputEditText etName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = AppResources.id.etPassword;
      TextInputEditText etPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = AppResources.id.ivLogo;
      ImageView ivLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = AppResources.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = AppResources.id.tvForgotPassword;
      TextView tvForgotPassword = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = AppResources.id.tvOr;
      TextView tvOr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOr == null) {
        break missingId;
      }

      id = AppResources.id.tvSignUp;
      TextView tvSignUp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSignUp == null) {
        break missingId;
      }

      id = AppResources.id.tvWelcome;
      TextView tvWelcome = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // Reached only when all twelve lookups have succeeded.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnGoogleSignIn, btnLogin,
          cvLogin, etEmail, etName, etPassword, ivLogo, progressBar, tvForgotPassword, tvOr,
          tvSignUp, tvWelcome);
    }
    // Converts the numeric id into its resource name, so the message names the missing view as it
    // is declared in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so a caller never receives a binding with a
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
