// Stand-in for the location side of Google Play services, which on a phone needs the Play services
// app: this stand-in answers from the platform's LocationManager instead.
// FusedLocationProviderClient: the last known fix and location updates, from LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * A completed task holding the newest last known fix of the enabled providers, or null when
     * none has one. Without a location permission LocationManager throws SecurityException.
     */
    public Task<Location> getLastLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        return Tasks.forResult(best);
    }

    /**
     * Delivers each new fix to callback on looper's thread as a LocationResult, at most
     * numUpdates times, never two within fastestInterval. PRIORITY_HIGH_ACCURACY listens to the
     * GPS and network providers, any other priority to the network provider and to the fixes
     * other apps get (passive), as the fused provider does; a provider the phone lacks is
     * skipped. The platform is asked for updates every interval and smallestDisplacement metres.
     */
    public Task<Void> requestLocationUpdates(final LocationRequest request, final LocationCallback callback, Looper looper) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener listener = new android.location.LocationListener() {
            private int delivered;
            private long lastDeliveredAt;

            @Override
            public void onLocationChanged(Location location) {
                long now = SystemClock.elapsedRealtime();
                if (delivered > 0 && now - lastDeliveredAt < request.getFastestInterval()) {
                    return;
                }
                delivered++;
                lastDeliveredAt = now;
                if (delivered >= request.getNumUpdates()) {
                    locationManager.removeUpdates(this);
                }
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            // Abstract before API 30, so written out for older phones.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        List<String> providers = new ArrayList<>();
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            providers.add(LocationManager.GPS_PROVIDER);
            providers.add(LocationManager.NETWORK_PROVIDER);
        } else {
            providers.add(LocationManager.NETWORK_PROVIDER);
            providers.add(LocationManager.PASSIVE_PROVIDER);
        }
        List<String> existing = locationManager.getAllProviders();
        for (String provider : providers) {
            if (existing.contains(provider)) {
                locationManager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), listener, looper);
            }
        }
        return Tasks.forResult(null);
    }
}
