// Stand-in for the location side of Google Play services, which on a phone needs the Play services
// app: this stand-in answers from the platform's LocationManager instead.
// FusedLocationProviderApi: location updates through a connected GoogleApiClient.
package com.google.android.gms.location;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /**
     * As FusedLocationProviderClient.requestLocationUpdates, each fix going to
     * listener.onLocationChanged on the calling thread, which must have a looper. The client must
     * be connected, and fixes stop once it disconnects.
     */
    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        new FusedLocationProviderClient(client.getContext()).requestLocationUpdates(request, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (client.isConnected()) {
                    listener.onLocationChanged(locationResult.getLastLocation());
                }
            }
        }, Looper.myLooper());
    }
}
