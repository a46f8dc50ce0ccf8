/*
 * Bridges an ActivityResultCallback to MainActivity for two launchers: mode 0 receives the
 * permission request's result map, and any other mode receives an ActivityResult. The type
 * parameter O is not checked, so the launcher must deliver the type its mode expects or the cast
 * fails when the result arrives.
 */
package com.drasania.app;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

// Explicit wiring facade for MainActivity.
public final class MainResultCallback<O> implements ActivityResultCallback<O> {
    public final MainActivity activity;
    public final int mode;

    public MainResultCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(O obj) {
        switch (mode) {
            case 0:
                MainActivity.onLocationPermissionResult(activity, (Map) obj);
                return;
            default:
                MainActivity.onSearchResult(activity, (ActivityResult) obj);
                return;
        }
    }
}
