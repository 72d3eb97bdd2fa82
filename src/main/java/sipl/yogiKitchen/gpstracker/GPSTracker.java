package sipl.yogiKitchen.gpstracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

/**
 * The phone's last known position from the GPS and network providers, read when it is built and
 * on each getLocation().
 */
public class GPSTracker {
    private final Context mContext;
    private Location location;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * Reads the newer of the GPS and network providers' last known fixes, from the providers that
     * are enabled. Returns null, and canGetLocation() turns false, when neither is enabled, neither
     * has a fix, or the app lacks the location permission.
     */
    public Location getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        location = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
        return location;
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /** 0.0 when there is no fix. */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    /** 0.0 when there is no fix. */
    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    /**
     * From an activity: a dialog whose Settings button opens the location settings. A service has
     * no window for a dialog, so there the same advice is shown as a toast.
     */
    public void showSettingsAlert() {
        if (!(mContext instanceof Activity)) {
            Toast.makeText(mContext, "GPS is not enabled. Please turn on location in Settings.", Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to the settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
