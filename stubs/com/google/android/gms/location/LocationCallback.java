// Stand-in for the fused location callback (see LocationServices in this folder).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}
}
