/*
 * Passes a finished task, together with the name captured at construction, to one of two
 * LoginActivity result handlers chosen by mode.
 */
package com.drasania.app;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Merged listener: case 0 = GoogleUserSaved, case 1 = UserNameSaved. */
public final class LoginCompleteListener implements OnCompleteListener {
    public final int mode;

    public final LoginActivity activity;

    public final String name;

    public LoginCompleteListener(LoginActivity loginActivity, String name, int mode) {
        this.mode = mode;
        this.activity = loginActivity;
        this.name = name;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        LoginActivity loginActivity = this.activity;
        // Mode 0 picks the Google-user handler. Every other value, not only 1, picks the plain
        // user handler.
        switch (this.mode) {
            case 0:
                LoginActivity.handleGoogleUserSaved(loginActivity, this.name, task);
                return;
            default:
                LoginActivity.handleUserSaved(loginActivity, this.name, task);
                return;
        }
    }
}
