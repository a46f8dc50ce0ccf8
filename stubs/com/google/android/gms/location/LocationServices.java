// Stand-in for Google Play services' fused location (it needs Play services on the device): the
// called members only, handing on to the platform LocationManager's GPS provider.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
