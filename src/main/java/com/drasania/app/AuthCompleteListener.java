package com.drasania.app;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Merged listener: case 0 = LoginActivity EmailAuthComplete, otherwise SignUpActivity AuthCompleted. */
public final class AuthCompleteListener implements OnCompleteListener {
    public final e.p_2 activity;

    public final String firstArg;

    public final String secondArg;

    public final int mode;

    public AuthCompleteListener(e.p_2 activity, String firstArg, String secondArg, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        int i = this.mode;
        String second = this.secondArg;
        String first = this.firstArg;
        e.p_2 host = this.activity;
        switch (i) {
            case 0:
                LoginActivity.onEmailAuthComplete((LoginActivity) host, first, second, task);
                return;
            default:
                SignUpActivity.onAuthCompleted((SignUpActivity) host, first, second, task);
                return;
        }
    }
}
