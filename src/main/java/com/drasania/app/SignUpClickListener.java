/*
 * Shares one listener class between the two buttons of the sign-up screen: mode 0 submits the form
 * through SignUpActivity.handleSignUp, and any other mode, such as 1, takes the cancel path
 * through handleCancel.
 */
package com.drasania.app;

import android.view.View;

// Explicit wiring facade for SignUpActivity.
public final class SignUpClickListener implements View.OnClickListener {
    public final SignUpActivity activity;
    public final int mode;

    public SignUpClickListener(SignUpActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                SignUpActivity.handleSignUp(activity, view);
                return;
            default:
                SignUpActivity.handleCancel(activity, view);
                return;
        }
    }
}
