/*
 * Sends a click on a login-screen view to one of four LoginActivity handlers, chosen by the mode
 * fixed at construction. The activity and the clicked view are passed through unchanged.
 */
package com.drasania.app;

import android.view.View;

/** Merged listener: case 0 = OnLoginClick, case 1 = OnGoogleSignInClick, case 2 = OnSignUpClick, case 3 = OnForgotPasswordClick. */
public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public final int mode;

    public LoginClickListener(LoginActivity loginActivity, int mode) {
        this.mode = mode;
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginActivity loginActivity = this.activity;
        // Modes 0 to 2 are matched exactly. Mode 3 and any out-of-range value reach the
        // forgot-password handler instead of failing.
        switch (this.mode) {
            case 0:
                LoginActivity.handleLoginClick(loginActivity, view);
                return;
            case 1:
                LoginActivity.handleGoogleSignInClick(loginActivity, view);
                return;
            case 2:
                LoginActivity.handleSignUpClick(loginActivity, view);
                return;
            default:
                LoginActivity.handleForgotPasswordClick(loginActivity, view);
                return;
        }
    }
}
