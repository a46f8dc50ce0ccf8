/*
 * Runnable that delivers a result to an activity when it runs. Mode 0 passes an updated list of
 * peer devices to MainActivity, and any other mode hands a camera provider future to
 * NavigationActivity.
 */
package com.drasania.app;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

// Explicit wiring facade for MainActivity and NavigationActivity.
public final class PeerListTask implements Runnable {
    public final Object first;
    public final Object second;
    public final int mode;

    public PeerListTask(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The fields first and second swap roles between the modes: here the activity is
                // first, but in the other branch it is second.
                MainActivity.onPeerDevicesUpdated((MainActivity) first, (List) second);
                return;
            default:
                NavigationActivity.onCameraProviderReady((ListenableFuture) first, (NavigationActivity) second);
                return;
        }
    }
}
