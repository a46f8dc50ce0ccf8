/*
 * Dispatches clicks from two MainActivity dialog buttons through one class, with the mode choosing
 * the handler. Mode 0 passes the input, a GeoPoint and an AlertDialog to onSaveReminderClicked.
 * Any other mode passes two text fields and a BottomSheetDialog to onStartTrackingClicked.
 */
package com.drasania.app;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.osmdroid.util.GeoPoint;

// Explicit wiring facade for MainActivity.
public final class MainClickHandler implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText input;
    /**
     * Typed as Object because its meaning depends on mode: a GeoPoint for mode 0, a second
     * EditText otherwise.
     */
    public final Object second;
    /**
     * Declared as AppCompatDialog so it can hold either dialog type. The switch narrows it to
     * AlertDialog or BottomSheetDialog, and a mismatch with mode throws ClassCastException.
     */
    public final AppCompatDialog callback;
    public final int mode;

    public MainClickHandler(EditText input, Object second, MainActivity activity, AppCompatDialog callback, int mode) {
        this.mode = mode;
        this.input = input;
        this.second = second;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MainActivity.onSaveReminderClicked(input, (GeoPoint) second, activity, (AlertDialog) callback, view);
                return;
            default:
                MainActivity.onStartTrackingClicked(input, (EditText) second, activity, (BottomSheetDialog) callback, view);
                return;
        }
    }
}
