package com.drasania.app;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Merged listener: case 0 = GoogleUserSaved, case 1 = UserNameSaved. */
public final class LoginCompleteListener implements OnCompleteListener {
    public final int mode;

    public final LoginActivity activity;

    public final String arg;

    public LoginCompleteListener(LoginActivity loginActivity, String str, int i) {
        this.mode = i;
        this.activity = loginActivity;
        this.arg = str;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        int i = this.mode;
        String str = this.arg;
        LoginActivity loginActivity = this.activity;
        switch (i) {
            case 0:
                LoginActivity.handleGoogleUserSaved(loginActivity, str, task);
                return;
            default:
                LoginActivity.handleUserSaved(loginActivity, str, task);
                return;
        }
    }
}
