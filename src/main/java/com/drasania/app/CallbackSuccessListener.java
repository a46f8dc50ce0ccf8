package com.drasania.app;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

/** Merged listener — case 0 = Location, case 1 = Invoke, case 2 = DeliverSuccess */
public final class CallbackSuccessListener implements OnSuccessListener {
    public final int mode;

    public final Function1 callback;

    public CallbackSuccessListener(int caseValue, Function1 callback) {
        this.mode = caseValue;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        int i = this.mode;
        Function1 target = this.callback;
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
