/*
 * A started service that, every 10 seconds while it runs, reads the device's last known location
 * from the fused location provider and posts the coordinates with the SaveCurrentLocation call
 * type to the common API. A Handler reposts a Runnable that schedules its own next run and then
 * starts an AsyncTask; the task calls registerForLocationUpdates, whose completion listener stores
 * any usable fix in the latitude and longitude fields and then calls SaveCurrentLocation. Those
 * fields carry the last accepted fix across ticks, so a tick with no new fix sends the previous
 * pair again, or 0.0, 0.0 before any fix.
 */
package sipl.yogiKitchen.backgroundservices;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.yogiKitchen.CommonClasses.AlertDialogManager;
import sipl.yogiKitchen.CommonClasses.CustomVolley;
import sipl.yogiKitchen.CommonClasses.ICustomClickListener;
import sipl.yogiKitchen.configuration.ApplicationConfiguration;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;

public class LocationServices extends Service {
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Both start at 0.0 and are overwritten only by a fix whose longitude is nonzero, so they
     * always hold the most recent accepted fix.
     */
    private double longitude, latitude;
    private AlertDialogManager alertDialogManager = new AlertDialogManager(LocationServices.this);
    /**
     * Supplies the user code that goes into every post as UserID.
     */
    private DataBaseHandlerSelect DBObjSel=new DataBaseHandlerSelect(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while running drops the pending tick first, so only one copy of the runnable
        // keeps rescheduling itself.
        handler.removeCallbacks(runnable);
        // The first tick runs as soon as the handler's thread is free. START_STICKY asks the
        // system to recreate the service if it is killed, which starts the tick chain again.
        handler.post(runnable);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stopping the service (at logout) ends the 10 s posts.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    Handler handler = new Handler();
    /**
     * The next run is scheduled before the work starts, so ticks stay 10 s apart no matter how
     * long the location lookup and the post take.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(runnable, 10000);
            new requestLocationLatitubeLogitube().execute();
        }
    };

    /**
     * Created once, from the application context, and reused on every later tick.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    public void registerForLocationUpdates() {
        final FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();
        try {
            if (fusedLocationProviderClient != null) {
                // Without either location permission the request is skipped silently, and this tick
                // posts nothing.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Asks for the provider's cached fix rather than a fresh one, so the result can be
                // null when no fix has been recorded yet.
                fusedLocationProviderClient.getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                // A failed task and a null result are treated the same way: the
                                // stored coordinates stay as they are.
                                Location location = task.isSuccessful() ? task.getResult() : null;
                                if (location != null) {
                                    // A longitude of exactly 0 counts as no fix. For example, a
                                    // result of (12.9, 0.0) is ignored and the previous pair is
                                    // sent.
                                    if (location.getLongitude() != 0) {
                                        latitude = location.getLatitude();
                                        longitude = location.getLongitude();
                                    }
                                }
                                // Runs on every completed lookup, with or without a new fix, so
                                // each tick that passes the permission check produces one post.
                                SaveCurrentLocation(latitude, longitude);
                            }
                        });
            } else {
                Toast.makeText(LocationServices.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each coordinate goes out as String.valueOf of the double. For example, 28.6139 becomes
     * "28.6139", and the initial 0.0 becomes "0.0".
     */
    private void SaveCurrentLocation(double latitude, double longitude) {
        HashMap<String, String> param = new HashMap<>();
        param.put("AccessKey", ApplicationConfiguration.AccessKey);
        param.put("UserID", DBObjSel.GetEcode());
        param.put("CallType", ApplicationConfiguration.SaveCurrentLocation);
        param.put("Latitude", String.valueOf(latitude));
        param.put("Longitude", String.valueOf(longitude));
        param.put("IPAddress", "0.0.0");

        CustomVolley.getInstance().postVolley(LocationServices.this, ApplicationConfiguration.CommonAPI, param, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // A reply without a "Table" array, or one that is not JSON, throws here
                        // and ends in the error dialog below. The rows themselves are not read.
                        JSONArray jsonArray = jObj.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        alertDialogManager.showDialog("Error", e.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {
                            }

                        }, null);
                    }

                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network failure shows a dialog each time it happens, so a lasting outage
                // raises one every 10 s.
                alertDialogManager.showDialog("Error", error.toString(), false, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                    }

                }, null);
            }
        });
    }

    /**
     * doInBackground only starts the asynchronous last-location request. The post is sent once that
     * request completes, with its fix, or with the previous coordinates when it has none.
     */
    class requestLocationLatitubeLogitube extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            registerForLocationUpdates();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
