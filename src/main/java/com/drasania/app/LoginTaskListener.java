package com.drasania.app;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Merged listener: case 0 = ForgotPasswordComplete, case 1 = FirebaseAuthComplete; the activity result goes to OnGoogleSignInResult. */
public final class LoginTaskListener implements OnCompleteListener, b.c_2 {
    public final int mode;

    public final LoginActivity activity;

    public LoginTaskListener(LoginActivity loginActivity, int i) {
        this.mode = i;
        this.activity = loginActivity;
    }

    @Override // b.c_2
    public final void a(Object obj) {
        LoginActivity.onGoogleSignInResult(this.activity, (b.b_2) obj);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        int i = this.mode;
        LoginActivity loginActivity = this.activity;
        switch (i) {
            case 0:
                LoginActivity.onResetPasswordComplete(loginActivity, task);
                return;
            default:
                LoginActivity.onFirebaseAuthComplete(loginActivity, task);
                return;
        }
    }
}
