package com.drasania.app;

import com.google.android.gms.tasks.OnSuccessListener;

/** Merged listener — case 0 = Location, case 1 = Invoke, case 2 = DeliverSuccess */
public final class CallbackSuccessListener implements OnSuccessListener {
    public final int mode;

    public final t3.l_2 callback;

    public CallbackSuccessListener(int caseValue, t3.l_2 callback) {
        this.mode = caseValue;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        int i = this.mode;
        t3.l_2 target = this.callback;
        switch (i) {
            case 0:
                MainActivity.invokeLocationCallback(target, obj);
                return;
            case 1:
                MainActivity.invokeCallback(target, obj);
                return;
            default:
                TrackingManager.deliverSuccess(target, obj);
                return;
        }
    }
}
