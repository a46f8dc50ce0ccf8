/*
 * Holds the activity and the panel, button, frame, label and text input of the sharing form, so
 * that a click on the start-sharing control hands all of them, with the clicked view, to
 * MainActivity.onStartSharingClicked. The views are captured once at construction and never
 * replaced.
 */
package com.drasania.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

// Explicit wiring facade for MainActivity.
public final class FormClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final View panel;
    public final View button;
    public final View frame;
    public final TextView label;
    public final EditText input;

    public FormClickListener(MainActivity activity, View panel, View button, View frame, TextView label, EditText input) {
        this.input = input;
        this.panel = panel;
        this.activity = activity;
        this.button = button;
        this.frame = frame;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        // The argument order differs from the field order: the static handler takes the input
        // first and the clicked view last.
        MainActivity.onStartSharingClicked(input, panel, activity, button, frame, label, view);
    }
}
