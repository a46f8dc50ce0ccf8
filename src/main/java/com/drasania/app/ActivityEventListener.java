/*
 * Routes map, task-failure and task-completion callbacks to static handlers on the host activity,
 * passing the stored payload along. Each callback casts the activity and the payload to the types
 * its handler expects. An instance therefore works only for the callback that matches how it was
 * built: a View for failures, a String for completions, a Route for polyline taps and a Marker for
 * marker taps. The mode field matters only for polyline taps, where it picks which activity
 * receives the tap.
 */
package com.drasania.app;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

/** Merged listener for MainActivity, NavigationActivity and SignUpActivity callbacks; polyline clicks: case 1 = MainActivity, otherwise NavigationActivity. */
public final class ActivityEventListener implements Marker.OnMarkerClickListener, Polyline.OnClickListener, OnFailureListener, OnCompleteListener {
    /**
     * Read only by onClick: 1 sends the tap to MainActivity, and every other value sends it to
     * NavigationActivity.
     */
    public final int mode;

    public final AppCompatActivity activity;

    /**
     * Cast inside each callback, so a payload of the wrong type throws ClassCastException only
     * when that callback fires, not at construction.
     */
    public final Object payload;

    public ActivityEventListener(MainActivity mainActivity, View view) {
        // Mode 2 is not 1, so a polyline tap on this instance would take the NavigationActivity
        // branch. The View payload here fits onFailure.
        this.mode = 2;
        this.payload = view;
        this.activity = mainActivity;
    }

    public ActivityEventListener(AppCompatActivity host, Object payload, int mode) {
        this.mode = mode;
        this.activity = host;
        this.payload = payload;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception it) {
        MainActivity.onNameFetchFailed((View) this.payload, (MainActivity) this.activity, it);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        SignUpActivity.onProfileSaved((SignUpActivity) this.activity, (String) this.payload, task);
    }

    @Override // org.osmdroid.views.overlay.Polyline.OnClickListener
    public final boolean onClick(Polyline polyline, MapView mapView, GeoPoint geoPoint) {
        AppCompatActivity host = this.activity;
        switch (this.mode) {
            case 1:
                // The handler's boolean is passed straight back to osmdroid as the click result.
                return MainActivity.onAlternativeRouteTapped((MainActivity) host, (Route) this.payload, polyline, mapView, geoPoint);
            default:
                return NavigationActivity.onAlternativeRouteTapped((NavigationActivity) host, (Route) this.payload, polyline, mapView, geoPoint);
        }
    }

    @Override // org.osmdroid.views.overlay.Marker.OnMarkerClickListener
    public final boolean onMarkerClick(Marker marker, MapView mapView) {
        return MainActivity.onPeerMarkerClicked((MainActivity) this.activity, (Marker) this.payload, marker, mapView);
    }
}
