package sipl.yogiKitchen.backgroundservices;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

import sipl.yogiKitchen.databseOperation.DataBaseHandlerDelete;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerUpdate;
import sipl.yogiKitchen.gpstracker.GPSTracker;
import sipl.yogiKitchen.helper.ConnectionDetector;
import sipl.yogiKitchen.properties.InvoiceEntryGetterSetter;
import sipl.yogiKitchen.webservice.ServiceRequestResponse;

/**
 * Background service that connects to Google location services and, on each location fix received
 * while online, posts the coordinates to the server through the location-tracker stored procedure.
 */
public class InvoiceService extends Service implements LocationListener, GoogleApiClient.ConnectionCallbacks {
    public static final String TAG = InvoiceService.class.getSimpleName();
    Context context;

    ProgressDialog progress;

    String statuss = "";
    ConnectionDetector cd; //checking for internet
    ServiceRequestResponse response; //for service request && response

    //Declaring database Objects
    DataBaseHandlerDelete dbDelete;
    DataBaseHandlerUpdate dbUpdate;
    DataBaseHandlerSelect dbSelect;

    String Ecode = "";
    private GPSTracker gps;
    List<InvoiceEntryGetterSetter> updateList = new ArrayList<>();//All list response
    int updatedPackets = 0;
    Handler hand = new Handler(Looper.getMainLooper());

    private GoogleApiClient mGoogleApiClient;
    Location mlocation;

    public InvoiceService() {
    }

    public InvoiceService(Context context) {
        this.context = context;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The client must exist before connect() runs below, because onConnected and
        // onConnectionSuspended both read this field. A start while running keeps the client it
        // has, so its location updates are not requested twice.
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        }

        dbSelect = new DataBaseHandlerSelect(this);
        dbDelete = new DataBaseHandlerDelete(this);
        dbUpdate = new DataBaseHandlerUpdate(this);
        progress = new ProgressDialog(this);

        response = new ServiceRequestResponse(this);
        Ecode = dbSelect.GetEcode();
        cd = new ConnectionDetector(this);
        // Connecting is asynchronous. Location updates are requested only from onConnected, once
        // the client reports it is connected.
        mGoogleApiClient.connect();

        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again and builds a new client.
        return START_STICKY;
    }


    //LocationTracker

    /**
     * Create a Google Api Client with access to the Google Location Services API.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build();
    }

    /**
     * Request Location Update from Google Location Api
     **/
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        // Updates come every 10000 ms, never faster than every 5000 ms, and only after at least
        // 100 metres of movement, so a device standing still sends few or no updates.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setSmallestDisplacement(100);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Returns true when GPSTracker can supply a location. Otherwise it shows the settings alert
     * and returns false.
     */
    private boolean CheckGPS() {
        boolean checkflag;
        gps = new GPSTracker(this);
        // check if GPS enabled
        if (gps.canGetLocation()) {
            checkflag = true;
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
            checkflag = false;
        }
        return checkflag;
    }

    /**
     * Stopping the service (at logout) disconnects the client, which ends its location updates.
     */
    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Tracking Connection Capability
     **/
    @Override
    public void onConnected(Bundle bundle) {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {


                final LocationRequest mLocationRequest = createLocationRequest();
                com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

            }
        }
    }

    /**
     * Reconnects the same client. Updates are requested again through onConnected once the
     * connection returns.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }


    /*** On Location Changed Listener Method **/
    @Override
    public void onLocationChanged(Location location) {
        // A fix that arrives while offline is dropped, not queued. Only the next fix after
        // connectivity returns gets sent.
        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            mlocation = location;

            String Latitude = String.valueOf(location.getLatitude());
            String Longitude = String.valueOf(location.getLongitude());

            if (mlocation != null) {
                locationTracker(Latitude, Longitude);
            }

        }
    }


    /**
     * API Call For Location Tracking
     **/

    private void locationTracker(final String lat, final String lng) {
        // Nothing is sent until a user ID is stored. The ID is trimmed only for this check and is
        // sent as stored.
        if (new ConnectionDetector(this).isConnectingToInternet() && !dbSelect.getUserID().trim().isEmpty()) {
            //sending the current location to the server
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... par) {
                    return response.getJSONString("SP_Android_LocationTracker",
                            new String[]{"@ECode", "@Latitude", "@Longitude"},
                            new String[]{dbSelect.getUserID(), lat, lng},
                            null, null, null, "Request", null, null);
                }
            }.execute();
        }
    }


}
