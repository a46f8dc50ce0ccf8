/*
 * Runnable that captures the anchor, header, container, label and input views of the sharing form,
 * together with an enabled flag and a name, and applies them all in one call to
 * MainActivity.onSharingResult when run. Both branches of the switch make the same call, so the
 * mode does not change the outcome.
 */
package com.drasania.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

// Explicit wiring facade for MainActivity.
public final class TrackDialogTask implements Runnable {
    public final MainActivity activity;
    public final View anchor;
    /**
     * Captured at construction, so the flag keeps its value from when the task was created, not
     * from when it runs.
     */
    public final boolean enabled;
    public final View header;
    public final View container;
    public final TextView label;
    public final String name;
    public final EditText input;
    public final int mode;

    public TrackDialogTask(View anchor, boolean enabled, View header, View container, TextView label, String name, EditText input, MainActivity activity, int mode) {
        this.mode = mode;
        this.anchor = anchor;
        this.enabled = enabled;
        this.header = header;
        this.container = container;
        this.label = label;
        this.name = name;
        this.input = input;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity.onSharingResult(anchor, enabled, header, container, label, name, input, activity);
                return;
            default:
                MainActivity.onSharingResult(anchor, enabled, header, container, label, name, input, activity);
                return;
        }
    }
}
