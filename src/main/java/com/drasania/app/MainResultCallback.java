package com.drasania.app;

import java.util.Map;

// Explicit wiring facade for MainActivity.
public final class MainResultCallback implements b.c_2 {
    public final MainActivity activity;
    public final int mode;

    public MainResultCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void a(Object obj) {
        // Mode 0 expects a Map result and every other mode the other result type; a mismatch
        // throws ClassCastException on delivery.
        switch (mode) {
            case 0:
                MainActivity.permissionLauncher$lambda$0(activity, (Map) obj);
                return;
            default:
                MainActivity.searchLauncher$lambda$9(activity, (b.b_2) obj);
                return;
        }
    }
}
