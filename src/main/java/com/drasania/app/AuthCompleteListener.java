/*
 * Forwards a finished authentication task, with the two strings captured at construction, to the
 * login or the sign-up activity depending on mode. Mode 0 selects LoginActivity and every other
 * value selects SignUpActivity. The host passed in must match that choice, or the cast in
 * onComplete fails.
 */
package com.drasania.app;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Merged listener: case 0 = LoginActivity EmailAuthComplete, otherwise SignUpActivity AuthCompleted. */
public final class AuthCompleteListener implements OnCompleteListener {
    public final AppCompatActivity activity;

    public final String firstArg;

    public final String secondArg;

    public final int mode;

    public AuthCompleteListener(AppCompatActivity activity, String firstArg, String secondArg, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        String second = this.secondArg;
        String first = this.firstArg;
        AppCompatActivity host = this.activity;
        // Only 0 is tested, so values such as 1 or 5 all fall to the sign-up branch.
        switch (this.mode) {
            case 0:
                LoginActivity.handleEmailSignInResult((LoginActivity) host, first, second, task);
                return;
            default:
                ((SignUpActivity) host).handleAuthCompleted(first, second, task);
                return;
        }
    }
}
