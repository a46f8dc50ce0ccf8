/*
 * Serves LoginActivity both as a task-completion listener and as an activity-result callback.
 * Activity results always go to the Google sign-in handler, whatever the mode. Completed tasks are
 * routed by mode: 0 goes to the password-reset handler, and anything else goes to the auth-result
 * handler.
 */
package com.drasania.app;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Merged listener: case 0 = ForgotPasswordComplete, case 1 = FirebaseAuthComplete; the activity result goes to OnGoogleSignInResult. */
public final class LoginTaskListener implements OnCompleteListener, ActivityResultCallback<ActivityResult> {
    /**
     * Read only by onComplete. onActivityResult ignores it, so any mode works for the sign-in
     * launcher.
     */
    public final int mode;

    public final LoginActivity activity;

    public LoginTaskListener(LoginActivity loginActivity, int mode) {
        this.mode = mode;
        this.activity = loginActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult result) {
        LoginActivity.handleGoogleSignInResult(this.activity, result);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        LoginActivity loginActivity = this.activity;
        switch (this.mode) {
            case 0:
                LoginActivity.handleResetPasswordResult(loginActivity, task);
                return;
            default:
                LoginActivity.handleFirebaseAuthResult(loginActivity, task);
                return;
        }
    }
}
