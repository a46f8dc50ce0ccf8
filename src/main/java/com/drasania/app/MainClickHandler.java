package com.drasania.app;

import android.view.View;
import android.widget.EditText;

import e.K_2;

import org.osmdroid.util.GeoPoint;

// Explicit wiring facade for MainActivity.
public final class MainClickHandler implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText input;
    public final Object second;
    public final K_2 callback;
    public final int mode;

    public MainClickHandler(EditText input, Object second, MainActivity activity, K_2 callback, int mode) {
        this.mode = mode;
        this.input = input;
        this.second = second;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 takes the first branch; any other value, not just 1, falls to the default.
        switch (mode) {
            case 0:
                // second and callback are cast per branch, so a wrong pairing fails with
                // ClassCastException at click time, not at construction.
                MainActivity.showReminderConfigDialog$lambda$97$lambda$96(input, (GeoPoint) second, activity, (e.m_2) callback, view);
                return;
            default:
                MainActivity.wireOnClickListener$lambda$15(input, (EditText) second, activity, (V1.h_2) callback, view);
                return;
        }
    }
}
