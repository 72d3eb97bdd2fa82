/*
 * Runs the login screen and, after a successful login, the periodic location reporting. Tapping
 * Login first looks for a device location, using the last known fix or else one high-accuracy
 * update. Only then are the fields validated and a login request posted through CustomVolley with
 * the coordinates, Wi-Fi IP, device ID and app version. A Status 1 reply rewrites the LoginDetail
 * table and the shared preferences, starts a 10-second repeating Handler task plus
 * ForegroundService, downloads the pending list into PODDetail and opens CaseListActivity. The
 * latitude and longitude fields are shared state: location callbacks write them, and
 * funDownPodList and the periodic location post read them.
 */
package sipl.yogiKitchen.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.yogiKitchen.CommonClasses.AlertDialogManager;
import sipl.yogiKitchen.CommonClasses.CustomAlertDialog;
import sipl.yogiKitchen.CommonClasses.CustomNetworkConnectivity;
import sipl.yogiKitchen.CommonClasses.CustomProgressDialog;
import sipl.yogiKitchen.CommonClasses.CustomVolley;
import sipl.yogiKitchen.CommonClasses.ICustomClickListener;
import sipl.yogiKitchen.R;
import sipl.yogiKitchen.configuration.ApplicationConfiguration;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerDelete;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerInsert;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerUpdate;
import sipl.yogiKitchen.helper.ConnectionDetector;
import sipl.yogiKitchen.helper.ForegroundService;
import sipl.yogiKitchen.properties.PODUser;
import sipl.yogiKitchen.properties.PodGetterSetter;
import sipl.yogiKitchen.sharedpreference.SharedPreferenceManger;

public class MainActivity extends Activity {
    static final int REQUEST_CHECK_SETTINGS = 999;
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static fields; startService assigns a new Handler and Runnable on each call, and the
     * Runnable reposts itself through the handler.
     */
    public static Runnable runnable;
    public static Handler handler = new Handler();
    ConnectionDetector cd;
    AlertDialog alertDialog;
    CheckBox checkbox_remember;
    TextView tvVersion;
    EditText txtUserid, txtPassword;
    Button btnSubmit = null;
    /**
     * Supplies the stored user code, password and remember-me flag that prefill the form, and the
     * UserID sent by SaveCurrentLocation.
     */
    DataBaseHandlerSelect DBObjSel = new DataBaseHandlerSelect(this);

    private ProgressDialog pDialog;
    Dialog pd;
    AlertDialogManager alertDialogManager;
    /**
     * Start at 0.0 and are overwritten only by an accepted fix, so a request made before any fix
     * sends "0.0" for both.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Used only by onConnected; mFusedLocationClient below is a second client used by the one-shot
     * update and the periodic post.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;

    private DataBaseHandlerDelete DBObjDel = new DataBaseHandlerDelete(this);
    DataBaseHandlerInsert DBObjIns = new DataBaseHandlerInsert(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        cd = new ConnectionDetector(getApplicationContext());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        txtUserid = (EditText) findViewById(R.id.txtUserId);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        checkbox_remember = (CheckBox) findViewById(R.id.checkbox_remember);
        // Clears focus, fills the stored user code, then refocuses, so the cursor starts in the
        // user ID field with the saved value.
        txtUserid.clearFocus();
        txtUserid.setText(DBObjSel.GetEcode());
        txtUserid.requestFocus();

        btnSubmit = (Button) findViewById(R.id.btnLogin);
        // One progress dialog is reused by getLogin and funDownPodList, and each of their
        // callbacks dismisses it.
        pd = CustomProgressDialog.getInstance().customProgressDialog(this);
        alertDialogManager = new AlertDialogManager(this);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login goes through location lookup first; validateUser runs only once a usable
                // location arrives, so empty fields are reported only after a fix.
                onConnected();
            }
        });

        tvVersion.setText("Version:-" + getVersionName());
        // A stored remember-me value of "1", compared ignoring case, restores the saved password;
        // any other value leaves the field empty.
        if (new DataBaseHandlerSelect(MainActivity.this).getRememberMe().equalsIgnoreCase("1")) {
            checkbox_remember.setChecked(true);
            txtPassword.setText(DBObjSel.getUserPassword());
        } else {
            checkbox_remember.setChecked(false);
            txtPassword.setText("");
        }

        checkbox_remember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the checkbox state as soon as it is clicked, whether or not a login later
                // succeeds.
                DataBaseHandlerUpdate DBObjupdate = new DataBaseHandlerUpdate(MainActivity.this);
                DBObjupdate.upDateRememberMePass(checkbox_remember.isChecked());
            }
        });
    }

    /**
     * Checks the user ID before the password and stops at the first empty one, showing a centred
     * toast and focusing that field. The text is not trimmed here, so "  " passes and getLogin
     * then sends it trimmed to "".
     */
    public boolean validateUser() {
        if (txtUserid.getText().toString().equalsIgnoreCase("")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter UserID.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            txtUserid.requestFocus();
            return false;
        } else if (txtPassword.getText().toString().equalsIgnoreCase("")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Password.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            txtPassword.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving; OK calls finishAffinity, which finishes this activity and those
        // below it in the task, and Cancel only closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Message");
        alert.setMessage("Exit From  Application ?.");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finishAffinity();
            }
        });
        alert.setNegativeButton("Cancel", null);
        alert.show();
    }

    //get device Id 2
    public String getDeviceId_2() {
        // Starts as "" so a SecurityException (no phone-state permission) returns an empty string;
        // getDeviceId can itself return null, which callers replace with "".
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public void onPause() {
        super.onPause();
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }
    /**
     * Returns the installed versionName, shown in tvVersion and sent as AppAndroidVersion; if the
     * package lookup fails it shows a toast and returns "".
     */
    public String getVersionName() {
        String Version = "";
        try {
            Version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return Version;
    }

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Creates the client from the application context on first call and then reuses it, unless
     * againRequestCurrentLocation has replaced the field.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(
                    getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Accepts the last known location only when it is non-null and its latitude is not exactly
     * 0.0; otherwise it asks for one fresh update. Only a successful task is handled, and a
     * SecurityException from missing location permission is shown as a toast.
     */
    public void onConnected() {
        try {
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null && location.getLatitude() != 0.0) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                if (validateUser()) {
                                    getLogin(String.valueOf(location.getLatitude()),
                                            String.valueOf(location.getLongitude()));
                                }
                            } else {
                                againRequestCurrentLocation();
                            }
                        }
                    });
        } catch (SecurityException e) {
            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for a single high-accuracy update (interval 5 ms, fastest 0, one update). It returns
     * without a request or any message when neither fine nor coarse permission is granted, so the
     * Login tap then has no visible effect.
     */
    private void againRequestCurrentLocation() {
        LocationRequest locRequest = new LocationRequest();
        locRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locRequest.setInterval(5);
        locRequest.setFastestInterval(0);
        locRequest.setNumUpdates(1); // for one time update
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Looper.myLooper() is the looper of the calling thread; here that is the main thread
        // running the success listener, so the callback arrives on the main thread.
        mFusedLocationClient.requestLocationUpdates(locRequest, mLocationCallback,
                Looper.myLooper());
    }
    /**
     * Handles the one update from againRequestCurrentLocation. It rejects a fix whose longitude is
     * exactly 0.0, whereas onConnected tests latitude, and since only one update was requested a
     * rejected fix is not retried.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location = locationResult.getLastLocation();
            if (location != null && location.getLongitude() != 0.0) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                if (validateUser()) {
                    getLogin(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                }
            }
        }
    };
    public String getWifiIPAddress() {
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return Formatter.formatIpAddress(ip);
    }

    /**
     * Posts the login call with the typed credentials and the given coordinate strings. If there
     * is no connection, it shows the network dialog and sends nothing.
     */
    public void getLogin(final String lat, final String longi) {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(MainActivity.this)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("AccessKey", ApplicationConfiguration.AccessKey);
            params.put("UserID", txtUserid.getText().toString().trim());
            params.put("Password", txtPassword.getText().toString().trim());
            params.put("CallType", ApplicationConfiguration.Login);
            params.put("Latitude", lat);
            params.put("Longitude", longi);
            params.put("IPAddress", getWifiIPAddress());
            // getDeviceId_2 is called twice, once for the null test and once for the value.
            params.put("IMEINO", (getDeviceId_2() == null ? "" : getDeviceId_2()));
            params.put("CommonID1", "");
            params.put("CommonID2", "");
            params.put("CommonID3", "");
            params.put("CommonID4", "");
            params.put("AppAndroidVersion", getVersionName());
            params.put("MobileAndroidVersion", "12");

            if (pd != null) {
                pd.show();
            }
            CustomVolley.getInstance().postVolley(MainActivity.this, ApplicationConfiguration.CommonAPI, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String result) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (result != null && !result.isEmpty()) {
                        try {
                            JSONObject jsonObjectmain = new JSONObject(result);
                            // Only row 0 decides the outcome: an "Error" key shows a fixed error
                            // dialog, and otherwise its Msg and Status choose the branch.
                            JSONArray jsonarray = jsonObjectmain.getJSONArray("Table");
                            JSONObject jsonobject = jsonarray.getJSONObject(0);
                            if (jsonarray.getJSONObject(0).has("Error")) {
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(MainActivity.this, "Error Status", "Error", false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            } else {
                                String getMsg = jsonobject.getString("Msg");
                                // Status 0 and 2 both show the server Msg, 1 logs in, and any
                                // other status value does nothing visible.
                                if (jsonobject.getInt("Status") == 0) {

                                    alertDialog = CustomAlertDialog.getInstance().customAlertDialog(MainActivity.this, "Alert!", getMsg, false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                        @Override
                                        public void onCustomClick() {
                                            alertDialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();

                                } else if (jsonobject.getInt("Status") == 2) {
                                    alertDialog = CustomAlertDialog.getInstance().customAlertDialog(MainActivity.this, "Alert!", getMsg, false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                        @Override
                                        public void onCustomClick() {
                                            alertDialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                } else {
                                    if (jsonobject.getInt("Status") == 1) {
                                        // Earlier login data is removed before the new rows are
                                        // written, so rows from a different user cannot remain.
                                        DataBaseHandlerDelete DBObjectDelete = new DataBaseHandlerDelete(MainActivity.this);
                                        DBObjectDelete.deleteAnyTable("LoginDetail");
                                        SharedPreferenceManger.removeSharedPreferenceLoginCredintals(MainActivity.this);
                                        // Everything in this loop runs once per returned row. With
                                        // two rows, the inserts, preference writes, startService,
                                        // funDownPodList and startActivity each run twice, and the
                                        // preferences keep the second row's values.
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject obj = jsonarray.getJSONObject(i);
                                            PODUser user = new PODUser();
                                            user._UserID = obj.getString("UserID");
                                            user._UserGroup = obj.getString("UserName");
                                            user._iemeino = obj.getString("IMEINo");
                                            user._ServerDate = obj.getString("ServerCurrentDate");
                                            user._Password = obj.getString("UserPass");
                                            DataBaseHandlerInsert DBObj = new DataBaseHandlerInsert(getApplicationContext());
                                            DBObj.addRecordIntoLogin(user);
                                            SharedPreferences prefs = getSharedPreferences("LoginCredintals", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putBoolean("Initialized", true);
                                            // "Login" is put as a boolean and then as a string in
                                            // the same editor; the later putString replaces the
                                            // earlier value, so "Login" is saved as the server Msg
                                            // text.
                                            editor.putBoolean("Login", true);
                                            editor.putString("IMEINo", user._iemeino);
                                            editor.putString("UserID", user._UserID);
                                            editor.putInt("closefully", obj.getInt("ForcefullyclosePopup"));
                                            editor.putString("isPopup", obj.getString("IsPopup"));
                                            editor.putString("Login", jsonobject.getString("Msg"));
                                            // commit writes synchronously, so the credentials are
                                            // stored before the next screen starts.
                                            editor.commit();

                                            SharedPreferences prefs2 = getSharedPreferences("Pass", MODE_PRIVATE);
                                            SharedPreferences.Editor editor1 = prefs2.edit();
                                            // Stores the password returned by the server under
                                            // EncryptPass and the trimmed typed password under
                                            // Password.
                                            editor1.putString("EncryptPass", user._Password);
                                            editor1.putString("Password", txtPassword.getText().toString().trim());
                                            editor1.commit();
                                            startService();
                                            Intent intent = new Intent(MainActivity.this, CaseListActivity.class);
                                            // The pending-list request is started before the new
                                            // activity opens, and its reply is handled by this
                                            // activity's callback, which fills PODDetail.
                                            funDownPodList(user._UserID);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any parsing failure, such as an empty Table array or a missing Msg,
                            // Status or user field, is shown to the user as the exception text.
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(MainActivity.this, "Alert!", e.toString(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    alertDialog = CustomAlertDialog.getInstance().customAlertDialog(MainActivity.this, "Alert!", error.toString(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                        @Override
                        public void onCustomClick() {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });
        } else {
            CustomAlertDialog.getInstance().customNetworkDialog(MainActivity.this);
        }
    }

    final private int interval = 3000; // 3 seconds
    /**
     * First run after 10 s, then every 10 s, because the runnable reposts itself. Each run starts
     * a new requestLocationLatitubeLogitube task. The service is started through ContextCompat,
     * which uses startForegroundService on Android 8.0 and later and startService before that.
     */
    public void startService() {
        // foreground background service
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                new requestLocationLatitubeLogitube().execute();
                handler.postDelayed(this, 10000);
            }
        };
        handler.postDelayed(runnable, 10000);
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        serviceIntent.putExtra("inputExtra", "Foreground Service Example in Android");
        ContextCompat.startForegroundService(this, serviceIntent);
    }

    public void registerForLocationUpdates() {
        Log.i("check", "1");
        // Called on the AsyncTask worker thread; it only starts the location request, and the
        // completion listener runs later on the main thread.
        final FusedLocationProviderClient locationClient = getFusedLocationProviderClient();
        try {
            if (locationClient != null) {
                // Without fine or coarse location permission it returns quietly, so no location is
                // posted in that cycle.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationClient.getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            public void onComplete(Task<Location> task) {
                                // A failed task is treated like a missing fix. If the fix is
                                // missing or its longitude is 0.0, the previous latitude and
                                // longitude are posted again (0.0 and 0.0 if none was ever
                                // stored), so each completed lookup posts exactly once.
                                Location location = task.isSuccessful() ? task.getResult() : null;
                                if (location != null && location.getLongitude() != 0.0) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                }
                                SaveCurrentLocation(latitude, longitude);
                            }
                        });
            } else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The worker thread only calls registerForLocationUpdates; the pre- and post-execute overrides
     * add nothing beyond the defaults.
     */
    class requestLocationLatitubeLogitube extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... strings) {
            registerForLocationUpdates();
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Reports one position under the stored user code with a fixed IPAddress value. The reply's
     * Table array is parsed, but its rows are not used. A parse error or network error shows an
     * error dialog whose click handler does nothing.
     */
    private void SaveCurrentLocation(double lat, double longi) {
        Log.i("check", "2" + " | " + lat + " | " + longi);

        HashMap<String, String> params = new HashMap<>();
        params.put("AccessKey", ApplicationConfiguration.AccessKey);
        // Uses the user code from the database rather than the text field, so it reports for the
        // user saved at the last login.
        params.put("UserID", DBObjSel.GetEcode());
        params.put("CallType", ApplicationConfiguration.SaveCurrentLocation);
        params.put("Latitude", String.valueOf(lat));
        params.put("Longitude", String.valueOf(longi));
        params.put("IPAddress", "0.0.0");

        CustomVolley.getInstance().postVolley(MainActivity.this, ApplicationConfiguration.CommonAPI, params, "",
                new CustomVolley.IRequestCallbacks() {
                    @Override
                    public void onStringResponse(String result) {
                        Log.i("check", result.toString());
                        if (result != null && !result.isEmpty()) {
                            try {
                                JSONObject jsonObjectmain = new JSONObject(result);
                                JSONArray jsonarray = jsonObjectmain.getJSONArray("Table");
                                for (int i = 0; i < jsonarray.length(); i++) {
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
                        alertDialogManager.showDialog("Error", error.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {
                            }
                        }, null);
                    }
                });
    }


    // *****funDownPodList From Server*****
    public void funDownPodList(final String ecode) {
        // Unlike getLogin, an offline device gets no dialog here; the request is simply skipped
        // and PODDetail is left as it was.
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("AccessKey", ApplicationConfiguration.AccessKey);
            params.put("UserID", ecode);
            params.put("Password", "");
            params.put("CallType", ApplicationConfiguration.PendingList);
            // Sends whatever coordinates the location callbacks last stored, with an empty
            // password, because the server identifies the user by UserID for this call.
            params.put("Latitude", String.valueOf(latitude));
            params.put("Longitude", String.valueOf(longitude));
            params.put("IMEINO", (getDeviceId_2() == null ? "" : getDeviceId_2()));
            params.put("CommonID1", "");
            params.put("CommonID2", "");
            params.put("CommonID3", "");
            params.put("CommonID4", "");
            params.put("MobileAndroidVersion", "12");

            if (pd != null) {
                pd.show();
            }
            CustomVolley.getInstance().postVolley(MainActivity.this, ApplicationConfiguration.CommonAPI, params, "", new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String result) {
                    Log.i("pendinglist", result);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (result != null && !result.isEmpty()) {
                        try {
                            JSONObject jsonObjectmain = new JSONObject(result);
                            JSONArray jsonarray = jsonObjectmain.getJSONArray("Table");
                            // PODDetail is cleared once the Table array parses, before its length
                            // is checked, so an empty array leaves the local pending list empty.
                            DBObjDel.deleteAnyTable("PODDetail");
                            if (jsonarray.length() != 0) {
                                // Each row becomes one PodGetterSetter insert. A missing key in a
                                // later row throws out of the loop, which keeps the earlier rows
                                // already inserted and only prints the stack trace.
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    PodGetterSetter pod = new PodGetterSetter();
                                    pod.setUserName(jsonobject.getString("Name"));
                                    pod.setAwbNo(jsonobject.getString("AwbNo"));
                                    pod.setAddress(jsonobject.getString("Address"));
                                    pod.setRunsheetNo(jsonobject.getString("RunsheetNo"));
                                    pod.setRunsheetDate(jsonobject.getString("RunSheetDate"));
                                    pod.setPhone(jsonobject.getString("MobileNo"));
                                    pod.setPinCode(jsonobject.getString("PinCode"));
                                    DBObjIns.addRecordIntoPODPendingDetail(pod);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only closes the progress dialog, without a message, and
                    // PODDetail keeps its previous rows.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            });

        }
    }

}
