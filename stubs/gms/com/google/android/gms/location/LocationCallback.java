// Stand-in for the location side of Google Play services, which on a phone needs the Play services
// app: this stand-in answers from the platform's LocationManager instead.
// LocationCallback receives the fixes asked for through FusedLocationProviderClient.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public abstract void onLocationResult(LocationResult locationResult);
}
