/*
 * Hands a successful task's result to a Kotlin function through one of three static helpers chosen
 * by mode. Modes 0 and 1 go to MainActivity helpers. Any other value goes to
 * TrackingManager.deliverSuccess, which simply invokes the function with the result.
 */
package com.drasania.app;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

/** Merged listener — case 0 = Location, case 1 = Invoke, case 2 = DeliverSuccess */
public final class CallbackSuccessListener implements OnSuccessListener {
    public final int mode;

    public final Function1 callback;

    public CallbackSuccessListener(int mode, Function1 callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        Function1 target = this.callback;
        switch (this.mode) {
            case 0:
                MainActivity.invokeLocationCallback(target, result);
                return;
            case 1:
                MainActivity.invokeCallback(target, result);
                return;
            // TrackingManager.startSharing builds this listener with mode 2, so its
            // SharingStartedCallback runs through here.
            default:
                TrackingManager.deliverSuccess(target, result);
                return;
        }
    }
}
