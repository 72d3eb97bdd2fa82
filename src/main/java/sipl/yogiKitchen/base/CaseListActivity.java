/*
 * Drives a delivery driver's order screen. It fetches pending, delivered and undelivered orders
 * from a common web API, stores them through the local database handlers, and renders one tab at a
 * time from that local copy. It also has a receipt form that uploads an invoice number, amount,
 * payment mode and Base64 photo. Startup goes from onCreate to a one-shot last-location request,
 * whose result calls getCheckLoginStatus, which either downloads the pending list through
 * funDownPodList or runs SessionLogout. Every list fetch ends in ToggleList, which reads the local
 * tables for the tab code in the static toggletype and rebinds the list. Volley calls share the
 * progress dialog pd, while the AsyncTask loads use a separate dialog progress, and the latitude
 * and longitude fields, 0.0 until a position arrives, go out with every Volley request and with
 * the receipt save.
 */
package sipl.yogiKitchen.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.yogiKitchen.CommonClasses.AlertDialogManager;
import sipl.yogiKitchen.CommonClasses.CustomAlertDialog;
import sipl.yogiKitchen.CommonClasses.CustomNetworkConnectivity;
import sipl.yogiKitchen.CommonClasses.CustomVolley;
import sipl.yogiKitchen.CommonClasses.ICustomClickListener;
import sipl.yogiKitchen.R;
import sipl.yogiKitchen.configuration.ApplicationConfiguration;
import sipl.yogiKitchen.dataadapter.PodListDataAdapter;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerDelete;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerInsert;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerUpdate;
import sipl.yogiKitchen.gpstracker.GPSTracker;
import sipl.yogiKitchen.helper.ConnectionDetector;
import sipl.yogiKitchen.helper.ForegroundService;
import sipl.yogiKitchen.helper.ImageCaptureClass;
import sipl.yogiKitchen.podlistClass.PacketAddress;
import sipl.yogiKitchen.properties.InvoiceEntryGetterSetter;
import sipl.yogiKitchen.properties.PodGetterSetter;
import sipl.yogiKitchen.sharedpreference.SharePerfDuty;
import sipl.yogiKitchen.sharedpreference.SharedPreferenceManger;
import sipl.yogiKitchen.webservice.ServiceRequestResponse;

/**
 * Registers itself as the click listener for the tab, toolbar and form buttons and tells them
 * apart in onClick by view id, while the bottom navigation bar gets its own listener in onCreate.
 */
public class CaseListActivity extends Activity implements View.OnClickListener {
    /**
     * Replaced by a new GPSTracker on every CheckGPS call; no other method in this class reads it.
     */
    public GPSTracker gps;
    AlertDialogManager alertDialogManager;
    ListView listView;
    TextView txtCaseTitle;
    ImageButton btnreGenerate;
    ImageButton btnRefreshCaseList, btnUpdateList;
    ImageView ImgNodata;
    ImageButton btnViewLogList;
    ImageButton btnDeleteOldRecord;
    ImageButton btnSearchAwbNo;
    ImageButton btnRouteShow;
    ServiceRequestResponse jsonRequest;
    DataBaseHandlerSelect DBObjSel;
    DataBaseHandlerInsert dbInsert;
    DataBaseHandlerUpdate dbUpdate;
    DataBaseHandlerDelete DBObjDel;
    /**
     * Read from the local database in onCreate. It is used in the title, as the owner filter for
     * the delivered, RTO and undelivered queries in ToggleList, and as an extra passed to
     * ViewListActivity.
     */
    String UserID = "";
    /**
     * Holds whatever getDeliveredPacketStatus returns; it is refreshed on each ToggleList call and
     * shown as the order count in the header.
     */
    String PodCount = "";
    Button btnPending = null;
    Button btnDelivered = null;
    Button btnRto = null;
    Button btnUnDelivered = null;
    Button btnPAymentRecipt = null;
    Button btnReciept = null;
    Button btnsave = null;
    ProgressDialog pd;
    /**
     * Rows currently bound to listView; each ToggleList branch replaces it with a fresh query
     * result.
     */
    List<PodGetterSetter> list = null;
    /**
     * Base64 text of the last captured receipt photo. An empty value means no photo yet, which
     * valdiateform rejects, and clearForm empties it again after a successful save.
     */
    String Image = "";
    TextView tvEmptyMessage;
    /**
     * Code for the list being shown: "P" pending, "D" delivered, "R" RTO, "UD" undelivered,
     * matching the branches of ToggleList. Being static, it is shared by all instances of this
     * activity within the process.
     */
    static String toggletype;
    TextView txtpodCount;
    EditText txtAmountRecieved, txtInvoiceNo;
    LinearLayout linearRest, linearInvoice, linearInvoiceshowhide, linearinvoicelist, linearInvoicehalf;
    /**
     * Both stay 0.0 until registerForLocationUpdates gets a last known location or CheckGPS reads
     * GPSTracker. Whatever they hold is sent as text, so requests made before a position arrives
     * carry "0.0".
     */
    private double latitude, longitude;
    TableLayout tblBackCaseList;
    ListView listInvoice;
    /**
     * Backing list for invoiceAdapter. getInvoiceListFromLive clears and refills this same object,
     * so an adapter built from it reads the new rows.
     */
    List<InvoiceEntryGetterSetter> invoiceEntryList = new ArrayList<>();
    List<InvoiceEntryGetterSetter> listinvoice;
    List<InvoiceEntryGetterSetter> listinvoicss;
    List<InvoiceEntryGetterSetter> listinvoicssupload;
    /**
     * Passed to startActivityForResult in captureImage and matched in onActivityResult; results
     * with any other request code are ignored there.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * File location the camera app writes into. It is set by captureImage and read back by
     * previewCapturedImage, so a result can be previewed only after captureImage has run in this
     * instance.
     */
    private Uri fileUri;
    ImageView ImgViewInvoice;
    private Bitmap bitmapImgInvoice;
    private AlertDialog dialog;
    List<PacketAddress> addressList = null;
    /**
     * Used for the blocking stored-procedure calls through getJSONString, which this class makes
     * only from AsyncTask doInBackground methods, off the main thread.
     */
    ServiceRequestResponse response;
    List<InvoiceEntryGetterSetter> updateList = new ArrayList<>();
    String statuss = "";
    /**
     * Dialog for the two AsyncTask list loads, recreated in each onPreExecute; it is separate from
     * pd, so a Volley reply dismissing pd does not close it.
     */
    ProgressDialog progress;
    invoiceAdapter invoiceBaseAdapter;
    String Ecode = "";
    /**
     * Orders parsed from the delivered and undelivered downloads, which are also inserted into the
     * local database. DeliveredUnDeliveredList clears it before parsing, and its size there
     * decides whether the list is re-rendered.
     */
    List<PodGetterSetter> DeliveredUnList = new ArrayList<>();
    /**
     * Created during field initialisation with this activity as context, before onCreate runs;
     * funDownPodList uses it to write the pending rows.
     */
    private DataBaseHandlerInsert DBObjIns = new DataBaseHandlerInsert(this);
    String UserType;
    BottomNavigationView bottomOption;
    /**
     * Pending rows held in a static field, so they outlive this instance. They are refreshed only
     * when ToggleList loads the unfiltered pending list, not on an order-number search.
     */
    public static List<PodGetterSetter> addresslist;
    private FusedLocationProviderClient mFusedLocationClient;
    TextView tvmodetype;
    Spinner spnPhotoHeading;
    Spinner spnPamentType;

    LinearLayout linearchequeDate, linearchequeno, linearchequeBank;
    EditText edt_bank, edt_chequeDate, edt_chequeno;
    TextView tv_bank, tv_chequeDate, tv_chequeno;
    List<String> paymentType;
    List<String> photoHeading;
    Button btnStart, btnisPopup;
    RelativeLayout rldutypop;

    /**
     * Set in onStart and never cleared in this class; the bottom navigation listener uses it as
     * the Toast context.
     */
    private static CaseListActivity instance;

    /**
     * Returns the running instance of this activity.
     */
    public static CaseListActivity getInstance() {
        // Returns null until onStart has run for the first time.
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Assigned on every start, so the static reference points at the most recently started
        // instance.
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; requesting it after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_case_list);

        response = new ServiceRequestResponse(this);
        jsonRequest = new ServiceRequestResponse(this);
        alertDialogManager = new AlertDialogManager(this);
        DBObjSel = new DataBaseHandlerSelect(this);
        DBObjDel = new DataBaseHandlerDelete(this);
        dbInsert = new DataBaseHandlerInsert(this);
        dbUpdate = new DataBaseHandlerUpdate(this);
        // The user ID and employee code come from the local database before any view is filled;
        // the title a few lines below needs UserID.
        UserID = DBObjSel.getUserID();
        Ecode = DBObjSel.GetEcode();
        // Starts the location lookup before the views are bound. Its completion listener is
        // delivered on the main thread, so it cannot run until onCreate returns and the view
        // fields below are set.
        registerForLocationUpdates();
        UserType = SharedPreferenceManger.getUserType(this);
        // Binds the view fields. It must run after setContentView and before any of those fields
        // is touched, such as txtCaseTitle on the next line.
        funcGetControls();
        txtCaseTitle.setText("Delivery List [" + UserID + "] [" + DBObjSel.getUserGroup() + "]");

        // The stored duty status picks the button's label and colour. A stored "Start" means duty
        // is running, so the button offers "Stop"; "Stop" or any other value offers "Start".
        if (SharePerfDuty.isStatus(this).equalsIgnoreCase("Start")) {
            btnStart.setText("Stop");
            btnStart.setBackgroundColor(Color.parseColor("#FF0000"));
        } else if (SharePerfDuty.isStatus(this).equalsIgnoreCase("Stop")) {
            btnStart.setText("Start");
            btnStart.setBackgroundColor(Color.parseColor("#6FB472"));
        } else {
            btnStart.setText("Start");
            btnStart.setBackgroundColor(Color.parseColor("#6FB472"));
        }

        // All of these route to onClick below, which dispatches on the view id.
        btnDelivered.setOnClickListener(this);
        btnPending.setOnClickListener(this);
        btnRto.setOnClickListener(this);
        btnreGenerate.setOnClickListener(this);
        btnUnDelivered.setOnClickListener(this);
        btnRefreshCaseList.setOnClickListener(this);
        btnViewLogList.setOnClickListener(this);
        linearInvoiceshowhide.setOnClickListener(this);
        tblBackCaseList.setOnClickListener(this);
        btnSearchAwbNo.setOnClickListener(this);
        btnRouteShow.setOnClickListener(this);
        btnPAymentRecipt.setOnClickListener(this);
        btnReciept.setOnClickListener(this);
        btnsave.setOnClickListener(this);
        btnStart.setOnClickListener(this);

        // The empty-state views start hidden; ToggleList shows them when the chosen list has no
        // rows.
        ImgNodata.setVisibility(View.GONE);
        tvEmptyMessage.setVisibility(View.GONE);
        // One dialog is shared by all requests, and it can't be cancelled by the user. Each reply,
        // an error too, dismisses it.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("PleaseWait...");


        photoHeading = new ArrayList<>();
        photoHeading.add("Invoice");
        photoHeading.add("Brakage");
        photoHeading.add("OPT-1");
        photoHeading.add("OPT-2");
        BindSpinner(photoHeading, spnPhotoHeading);

        // Cheque sits at index 0, which is the entry clearForm selects after a save; the selected
        // text is sent as the payment mode.
        paymentType = new ArrayList<>();
        paymentType.add("Cheque");
        paymentType.add("Cash");
        BindSpinner(paymentType, spnPamentType);

        // Each item first stores its tab code in toggletype, so the offline fallback and any later
        // refresh render that tab. Online, Pending goes through the login-status check and the
        // other two items call the Volley downloads; offline, the local copy is shown with a
        // toast. Returning true lets the bar mark the item as selected, while false for unknown
        // ids leaves the selection unchanged.
        bottomOption.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();

                switch (id) {
                    case R.id.Pending:
                        toggletype = "P";
                        if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {
                            // Pending is not fetched directly: the server must first confirm that
                            // the session is still logged in, otherwise SessionLogout runs instead
                            // of the download.
                            getCheckLoginStatus();
                        } else {
                            ToggleList(toggletype, "");
                            Toast.makeText(CaseListActivity.instance, "Please Connect To Internet To Get Report From Live", Toast.LENGTH_SHORT).show();
                        }

                        return true;

                    case R.id.Delivery:
                        toggletype = "D";

                        if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {

                            DeliveryPacketOnLive();
                        } else {
                            ToggleList(toggletype, "");
                            Toast.makeText(CaseListActivity.instance, "Please Connect To Internet To Get Report From Live", Toast.LENGTH_SHORT).show();
                        }

                        return true;

                    case R.id.Undelivered:
                        toggletype = "UD";

                        if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {
                            UnDeliveryPacketOnLive();
                        } else {
                            ToggleList(toggletype, "");
                            Toast.makeText(CaseListActivity.instance, "Please Connect To Internet To Get Report From Live", Toast.LENGTH_SHORT).show();
                        }

                        return true;

                    default:
                        return false;
                }
            }
        });
    }


    /**
     * Created lazily and cached; the application context keeps the client from holding a reference
     * to this activity.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }


    /**
     * Asks once for the last known location; there is no ongoing subscription, so after this the
     * coordinates change only through CheckGPS.
     */
    @SuppressLint("MissingPermission")
    public void registerForLocationUpdates() {
        FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();

        try {

            if (fusedLocationProviderClient != null) {
                // Returns silently when neither fine nor coarse location permission is granted.
                // The coordinates then stay at 0.0, and the automatic login check and pending load
                // below are skipped.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task and a device with no cached location both give null here,
                        // and nothing further happens on this path.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        if (location != null) {
                            // A longitude of exactly 0.0 counts as no position. The coordinates
                            // are stored and the login check started only with a real position, so
                            // the first load started from here carries it.
                            if (location.getLongitude() != 0.0) {

                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                getCheckLoginStatus();

                            }
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Any exception from the location client is only printed, and no load is started from
            // here.
            ex.printStackTrace();
        }
    }


    /**
     * Downloads this driver's undelivered orders through the common Volley endpoint and adds each
     * to DeliveredUnList. It inserts the rows the local database does not already report by AwbNo,
     * then renders the UD tab from the local tables.
     */
    private void UnDeliveryPacketOnLive() {
        final HashMap<String, String> MapData = new HashMap<>();
        MapData.put("AccessKey", ApplicationConfiguration.AccessKey);
        MapData.put("UserID", DBObjSel.GetEcode());
        // The list calls send an empty password and empty CommonID fields; the employee code goes
        // in as UserID.
        MapData.put("Password", "");
        MapData.put("CallType", ApplicationConfiguration.UnDeliveredList);
        MapData.put("Latitude", String.valueOf(latitude));
        MapData.put("Longitude", String.valueOf(longitude));
        // A null device id becomes an empty string before it is put in the map.
        MapData.put("IMEINO", getDeviceId_2() == null ? "" : getDeviceId_2());
        MapData.put("CommonID1", "");
        MapData.put("CommonID2", "");
        MapData.put("CommonID3", "");
        MapData.put("CommonID4", "");
        MapData.put("MobileAndroidVersion", "12");

        // The shared dialog is shown before the post, and each callback below dismisses it first,
        // so both a reply and an error end the wait.
        if (pd != null) {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.CommonAPI, MapData, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // A null or empty body shows an error dialog and leaves the list as it was.
                if (response != null && !response.isEmpty()) {

                    try {
                        // A reply without a Table array throws here, before the delete below. A
                        // malformed reply therefore leaves the local rows untouched and only shows
                        // the exception text.
                        JSONArray data = new JSONObject(response).getJSONArray("Table");

                        DataBaseHandlerDelete deleteData = new DataBaseHandlerDelete(CaseListActivity.this);
                        // Runs only after the reply has parsed, and then the loop writes the new
                        // rows. If a getString fails partway, the rows written so far stay and the
                        // re-render is skipped.
                        deleteData.deleteOldDeliveredList();

                        for (int x = 0; x < data.length(); x++) {
                            PodGetterSetter pod = new PodGetterSetter();
                            JSONObject jsonObject = data.getJSONObject(x);
                            pod.setAwbNo(jsonObject.getString("AwbNo"));
                            pod.setUserName(jsonObject.getString("ClientName"));
                            pod.setAddress(jsonObject.getString("Address"));
                            pod.setPhone(jsonObject.getString("MobileNumber"));
                            pod.setRunsheetDate(jsonObject.getString("RunSheetDate"));
                            pod.setRunsheetNo(jsonObject.getString("RunSheetNo"));
                            pod.setPktStatus(jsonObject.getString("PacketStatus"));
                            pod.setECode(jsonObject.getString("ECode"));
                            DeliveredUnList.add(pod);

                            // checkAwbNoForDuplication guards the insert, so an AwbNo it already
                            // reports is not written again; the in-memory list gets the row either
                            // way.
                            if (!DBObjSel.checkAwbNoForDuplication(jsonObject.getString("AwbNo"))) {
                                DataBaseHandlerInsert dbHelper = new DataBaseHandlerInsert(CaseListActivity.this);
                                dbHelper.DeliveredUnList(pod);
                            }

                        }

                        // The UD tab is rendered from the local database in both branches, so an
                        // empty reply still refreshes the screen and shows the empty message.
                        if (DeliveredUnList.size() > 0) {
                            toggletype = "UD";
                            ToggleList(toggletype, "");
                        } else {
                            toggletype = "UD";
                            ToggleList(toggletype, "");
                        }

                    } catch (Exception e) {
                        showMesaage(e.toString());
                    }

                } else {
                    showMesaage("Respone is Empty.");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                error.printStackTrace();
                showMesaage(error.toString());
            }
        });


    }

    /**
     * Same flow as UnDeliveryPacketOnLive, but for the delivered call type and ending on the D
     * tab; the reply is parsed with the same keys.
     */
    private void DeliveryPacketOnLive() {
        final HashMap<String, String> MapData = new HashMap<>();
        MapData.put("AccessKey", ApplicationConfiguration.AccessKey);
        MapData.put("UserID", DBObjSel.GetEcode());
        MapData.put("Password", "");
        MapData.put("CallType", ApplicationConfiguration.DeliveredList);
        MapData.put("Latitude", String.valueOf(latitude));
        MapData.put("Longitude", String.valueOf(longitude));
        MapData.put("IMEINO", getDeviceId_2() == null ? "" : getDeviceId_2());
        MapData.put("CommonID1", "");
        MapData.put("CommonID2", "");
        MapData.put("CommonID3", "");
        MapData.put("CommonID4", "");
        MapData.put("MobileAndroidVersion", "12");

        if (pd != null) {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.CommonAPI, MapData, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (response != null && !response.isEmpty()) {

                    try {
                        JSONArray data = new JSONObject(response).getJSONArray("Table");

                        DataBaseHandlerDelete deleteData = new DataBaseHandlerDelete(CaseListActivity.this);
                        deleteData.deleteOldDeliveredList();

                        for (int x = 0; x < data.length(); x++) {
                            PodGetterSetter pod = new PodGetterSetter();
                            JSONObject jsonObject = data.getJSONObject(x);
                            pod.setAwbNo(jsonObject.getString("AwbNo"));
                            pod.setUserName(jsonObject.getString("ClientName"));
                            pod.setAddress(jsonObject.getString("Address"));
                            pod.setPhone(jsonObject.getString("MobileNumber"));
                            pod.setRunsheetDate(jsonObject.getString("RunSheetDate"));
                            pod.setRunsheetNo(jsonObject.getString("RunSheetNo"));
                            pod.setPktStatus(jsonObject.getString("PacketStatus"));
                            pod.setECode(jsonObject.getString("ECode"));
                            DeliveredUnList.add(pod);

                            if (!DBObjSel.checkAwbNoForDuplication(jsonObject.getString("AwbNo"))) {
                                DataBaseHandlerInsert dbHelper = new DataBaseHandlerInsert(CaseListActivity.this);
                                dbHelper.DeliveredUnList(pod);
                            }

                        }


                        // Renders the D tab from local data even when the reply had no rows.
                        if (DeliveredUnList.size() > 0) {
                            toggletype = "D";
                            ToggleList(toggletype, "");
                        } else {
                            toggletype = "D";
                            ToggleList(toggletype, "");
                        }

                    } catch (Exception e) {
                        showMesaage(e.toString());
                    }

                } else {
                    showMesaage("Response is Empty.");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                showMesaage(error.toString());

            }
        });


    }

    /**
     * Loads the pending list. Offline, it renders the pending rows already stored and shows the
     * network dialog. Online, it posts the pending-list call, replaces the PODDetail table with
     * the reply and renders the P tab.
     */
    public void funDownPodList() {
        boolean isStatus = CustomNetworkConnectivity.getInstance().checkInternetConnection(this);
        if (isStatus == true) {

            final HashMap<String, String> MapData = new HashMap<>();
            MapData.put("AccessKey", ApplicationConfiguration.AccessKey);
            MapData.put("UserID", DBObjSel.GetEcode());
            MapData.put("Password", "");
            MapData.put("CallType", ApplicationConfiguration.PendingList);
            MapData.put("Latitude", String.valueOf(latitude));
            MapData.put("Longitude", String.valueOf(longitude));
            MapData.put("IMEINO", getDeviceId_2() == null ? "" : getDeviceId_2());
            MapData.put("CommonID1", "");
            MapData.put("CommonID2", "");
            MapData.put("CommonID3", "");
            MapData.put("CommonID4", "");
            MapData.put("MobileAndroidVersion", "12");

            if (pd != null) {
                pd.show();
            }
            CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.CommonAPI, MapData, "", new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (response != null && !response.isEmpty()) {
                        try {

                            JSONArray data = new JSONObject(response).getJSONArray("Table");
                            // The whole PODDetail table is cleared once the Table array parses, so
                            // an empty array leaves no pending rows and ToggleList shows "No Order
                            // For Delivery.". If a row lacks one of the keys below, getString
                            // throws after the earlier rows were inserted, and the list is not
                            // re-rendered.
                            DBObjDel.deleteAnyTable("PODDetail");

                            if (data.length() != 0) {

                                for (int i = 0; i < data.length(); i++) {

                                    JSONObject jobj = data.getJSONObject(i);

                                    PodGetterSetter pod = new PodGetterSetter();
                                    pod.setUserName(jobj.getString("Name"));
                                    pod.setAwbNo(jobj.getString("AwbNo"));
                                    pod.setAddress(jobj.getString("Address"));
                                    pod.setRunsheetNo(jobj.getString("RunsheetNo"));
                                    pod.setRunsheetDate(jobj.getString("RunSheetDate"));
                                    pod.setPhone(jobj.getString("MobileNo"));
                                    pod.setPinCode(jobj.getString("PinCode"));
                                    pod.setLatitude(jobj.getString("Latitude"));
                                    pod.setLongitude(jobj.getString("Longitude"));
                                    pod.setETA(jobj.getString("ETA"));
                                    pod.setDeliveryNote(jobj.getString("DeliveryNote"));
                                    DBObjIns.addRecordIntoPODPendingDetail(pod);

                                    // IsPopup is written to the LoginCredintals preferences once
                                    // per row, and commit writes synchronously. Each write
                                    // overwrites the one before, so for rows carrying "1", "0",
                                    // "1" the stored value ends as "1".
                                    SharedPreferences.Editor editor = getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE)
                                            .edit();
                                    editor.putString("isPopup", jobj.getString("IsPopup"));
                                    editor.commit();
                                }
                                toggletype = "P";
                                ToggleList(toggletype, "");

                            } else {
                                toggletype = "P";
                                ToggleList(toggletype, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMesaage(e.toString());
                        }
                    } else {
                        showMesaage("Response is Empty.");
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    showMesaage(error.toString());
                }
            });
        } else {
            toggletype = "P";
            ToggleList(toggletype, "");
            CustomAlertDialog alertDialog = CustomAlertDialog.getInstance();
            alertDialog.customNetworkDialog(this);
        }
    }


    /**
     * Error dialog used for exceptions, empty replies and network errors alike. Its title is
     * always "Error", and dismissing it does nothing else; ShowMessage is the toast counterpart.
     */
    public void showMesaage(String message) {
        alertDialogManager.showDialog("Error", message, false, new ICustomClickListener() {
            @Override
            public void onClick() {
            }
        }, null);
    }


    /**
     * Binds the view fields from activity_case_list. It must run after setContentView, and a view
     * whose type differs from its cast fails here with a ClassCastException.
     */
    public void funcGetControls() {
        listView = (ListView) findViewById(R.id.CaseList);
        listInvoice = (ListView) findViewById(R.id.listInvoice);
        btnPending = (Button) findViewById(R.id.btnPending);
        btnDelivered = (Button) findViewById(R.id.btnDelivered);
        btnRto = (Button) findViewById(R.id.btnRto);
        btnUnDelivered = (Button) findViewById(R.id.btnUnDelivered);
        btnPAymentRecipt = (Button) findViewById(R.id.btnPAymentRecipt);
        btnReciept = (Button) findViewById(R.id.btnReciept);
        btnsave = (Button) findViewById(R.id.btnsave);
        btnStart = (Button) findViewById(R.id.btnstart);
        btnreGenerate = (ImageButton) findViewById(R.id.btnReGenrate);
        btnRefreshCaseList = (ImageButton) findViewById(R.id.btnRefreshCaseList);
        btnUpdateList = (ImageButton) findViewById(R.id.btnUpdateList);

        ImgNodata = (ImageView) findViewById(R.id.ImgNodata);
        btnViewLogList = (ImageButton) findViewById(R.id.btnViewLogList);
        btnDeleteOldRecord = (ImageButton) findViewById(R.id.btnDeleteOldRecord);
        btnSearchAwbNo = (ImageButton) findViewById(R.id.btnSearchAwbNo);
        btnRouteShow = (ImageButton) findViewById(R.id.btnRouteShow);
        txtpodCount = (TextView) findViewById(R.id.txtpodCount);
        txtCaseTitle = (TextView) findViewById(R.id.txtCaseTitle);
        tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);
        tblBackCaseList = (TableLayout) findViewById(R.id.tblBackCaseList);
        linearRest = (LinearLayout) findViewById(R.id.linearRest);
        linearInvoice = (LinearLayout) findViewById(R.id.linearInvoice);
        linearInvoiceshowhide = (LinearLayout) findViewById(R.id.linearInvoiceshowhide);
        linearinvoicelist = (LinearLayout) findViewById(R.id.linearinvoicelist);
        linearInvoicehalf = (LinearLayout) findViewById(R.id.linearInvoicehalf);
        txtInvoiceNo = (EditText) findViewById(R.id.txtInvoiceNo);
        txtAmountRecieved = (EditText) findViewById(R.id.txtAmountRecieved);
        ImgViewInvoice = (ImageView) findViewById(R.id.ImgViewInvoice);
        bottomOption = findViewById(R.id.bottomOption);

        spnPhotoHeading = findViewById(R.id.spnPhotoHeading);
        spnPamentType = findViewById(R.id.spnPamentType);


    }


    /**
     * The pending, delivered and undelivered tabs clear the receipt form's text and preview, show
     * the list panel linearRest and hide the receipt panel linearInvoice. Each tab marks itself
     * with the tabborder background and the others with tab1_gredient.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPending:

                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                linearRest.setVisibility(View.VISIBLE);
                linearInvoice.setVisibility(View.GONE);
                btnPending.setBackgroundResource(R.drawable.tabborder);
                btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnRto.setBackgroundResource(R.drawable.tab1_gredient);
                btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);
                toggletype = "P";
                ToggleList(toggletype, "");
                break;
            case R.id.btnDelivered:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                linearRest.setVisibility(View.VISIBLE);
                linearInvoice.setVisibility(View.GONE);
                btnPending.setBackgroundResource(R.drawable.tab1_gredient);
                btnDelivered.setBackgroundResource(R.drawable.tabborder);
                btnRto.setBackgroundResource(R.drawable.tab1_gredient);
                btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);

                // Online, this button uses the AsyncTask stored-procedure path,
                // DeliveredUnDeliveredList, rather than the Volley call behind the bottom bar's
                // Delivery item; offline, it renders the local delivered rows.
                if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {
                    DeliveredUnDeliveredList();
                } else {
                    toggletype = "D";
                    ToggleList(toggletype, "");
                    Toast.makeText(CaseListActivity.instance, "Please Connect To Internet To Get Report From Live", Toast.LENGTH_SHORT).show();
                }


                break;
            // Switches to the receipt panel, forces its upper half open and reloads the saved
            // receipts from the server.
            case R.id.btnPAymentRecipt:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                btnRto.setBackgroundResource(R.drawable.tab1_gredient);
                btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPending.setBackgroundResource(R.drawable.tab1_gredient);
                btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPAymentRecipt.setBackgroundResource(R.drawable.tabborder);
                linearRest.setVisibility(View.GONE);
                linearInvoice.setVisibility(View.VISIBLE);
                if (linearInvoicehalf.getVisibility() == View.GONE) {
                    linearInvoicehalf.setVisibility(View.VISIBLE);
                }
                getInvoiceListFromLive();
                break;
            // The RTO tab only renders local rows, with no server call, and it leaves the form and
            // the panel visibility as they were.
            case R.id.btnRto:
                btnPending.setBackgroundResource(R.drawable.tab1_gredient);
                btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnRto.setBackgroundResource(R.drawable.tabborder);
                btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);
                toggletype = "R";
                ToggleList(toggletype, "");
                break;

            // Renders the local undelivered rows without a server call, unlike the bottom bar's
            // Undelivered item.
            case R.id.btnUnDelivered:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                linearRest.setVisibility(View.VISIBLE);
                linearInvoice.setVisibility(View.GONE);
                btnRto.setBackgroundResource(R.drawable.tab1_gredient);
                btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPending.setBackgroundResource(R.drawable.tab1_gredient);
                btnUnDelivered.setBackgroundResource(R.drawable.tabborder);
                btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);

                toggletype = "UD";
                ToggleList(toggletype, "");
                break;
            // Asks for confirmation first; on confirm it runs startDuty, the same call the Start
            // button makes.
            case R.id.btnReGenrate:
                alertDialogManager.showDialog("Confirmation", "Do you want to calculate ETA ?", true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        startDuty();
                    }
                }, null);
                break;
            case R.id.btnRefreshCaseList:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                linearRest.setVisibility(View.VISIBLE);
                linearInvoice.setVisibility(View.GONE);
                // The login check here reloads the pending list, and checking the first bottom-bar
                // item keeps the bar in step with that reload.
                ShowMessage("Refreshing List..");
                getCheckLoginStatus();
                bottomOption.getMenu().getItem(0).setChecked(true);
                break;


            case R.id.btnViewLogList:

                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                Intent i = new Intent(this, ViewListActivity.class);
                i.putExtra("UserID", UserID);
                startActivity(i);

                break;


            case R.id.btnSearchAwbNo:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                showAwbNoSearch();
                break;
            case R.id.btnRouteShow:
                Intent intent = new Intent(CaseListActivity.this, MapsActivity.class);
                startActivity(intent);
                break;
            // CheckGPS runs first and, when it succeeds, refreshes the coordinates stored with the
            // receipt. Because of the &&, the form is validated, and its toasts shown, only once
            // GPS is available.
            case R.id.btnsave:
                if (CheckGPS() && valdiateform()) {
                    saveReceipt();
                }
                break;
            // Opens the camera; the photo comes back through onActivityResult.
            case R.id.btnReciept:
                captureImage();
                break;

            // Toggles the upper half of the receipt panel; a view left INVISIBLE matches neither
            // branch and stays as it is.
            case R.id.linearInvoiceshowhide:

                if (linearInvoicehalf.getVisibility() == View.VISIBLE) {
                    linearInvoicehalf.setVisibility(View.GONE);

                } else if (linearInvoicehalf.getVisibility() == View.GONE) {

                    linearInvoicehalf.setVisibility(View.VISIBLE);
                }

                break;
            // Both ids run startDuty, which posts the "Start" call type whatever the button's
            // label reads.
            case R.id.btnstart:
            case R.id.btnisPopup:

                startDuty();

                break;

            // Tapping the title bar asks for confirmation before logging out; Logout runs only on
            // OK, and Cancel just closes the dialog.
            case R.id.tblBackCaseList:

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Logout Confirmation.");
                alert.setIcon(R.drawable.fail);
                alert.setMessage("Logout From Application.?");

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Logout();
                    }
                });
                alert.setNegativeButton("Cancel", null);
                alert.show();
                break;
        }
    }

    /**
     * Posts GetLoginLogoutStatus with the stored password and reads Msg from the first Table row:
     * "Login", in any letter case, leads to funDownPodList, and any other text leads to
     * SessionLogout. A null or empty body is ignored silently. An empty Table makes
     * getJSONObject(0) throw, which is shown as an error without logging out.
     */
    private void getCheckLoginStatus() {

        final HashMap<String, String> MapData = new HashMap<>();
        MapData.put("CallType", "GetLoginLogoutStatus");
        MapData.put("UserID", DBObjSel.GetEcode());
        MapData.put("Latitude", String.valueOf(latitude));
        MapData.put("Longitude", String.valueOf(longitude));
        MapData.put("Password", DBObjSel.getUserPassword());
        MapData.put("AccessKey", ApplicationConfiguration.AccessKey);

        CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.CommonAPI, MapData, "TAG", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String s) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (s != null && !s.isEmpty()) {

                    try {
                        JSONArray data = new JSONObject(s).getJSONArray("Table");
                        JSONObject jsonObject = data.getJSONObject(0);
                        String msg = jsonObject.getString("Msg");
                        if (msg.equalsIgnoreCase("Login")) {
                            funDownPodList();
                        } else {
                            SessionLogout();
                        }

                    } catch (Exception e) {
                        showMesaage(e.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                showMesaage(error.toString());
            }
        });


    }

    /**
     * Posts the "Start" call type. Any non-empty Table in the reply leads to a login check and a
     * pending reload, while an empty Table ends silently. Only JSONException is caught, and
     * neither the button label nor the stored duty status is changed here.
     */
    private void startDuty() {
        final HashMap<String, String> MapData = new HashMap<>();
        MapData.put("UserID", DBObjSel.GetEcode());
        MapData.put("Password", DBObjSel.getUserPassword());
        MapData.put("AccessKey", ApplicationConfiguration.AccessKey);
        MapData.put("CallType", "Start");
        MapData.put("Latitude", String.valueOf(latitude));
        MapData.put("Longitude", String.valueOf(longitude));

        if (pd != null) {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.CommonAPI, MapData, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                if (response != null && !response.isEmpty()) {

                    try {
                        JSONArray data = new JSONObject(response).getJSONArray("Table");
                        if (data.length() != 0) {
                            getCheckLoginStatus();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMesaage(e.toString());
                    }

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                error.printStackTrace();
                showMesaage(error.toString());
            }
        });
    }


    /**
     * Binds a list to a spinner using the platform's simple item and dropdown layouts;
     * ArrayAdapter keeps the passed list as its data.
     */
    protected void BindSpinner(List<String> list, Spinner spiner) {
        ArrayAdapter<String> spinerAdapter = new ArrayAdapter<String>(CaseListActivity.this, android.R.layout.simple_spinner_item, list);
        spinerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiner.setAdapter(spinerAdapter);
    }

    /**
     * Builds a new GPSTracker on each call. When a location is available, it overwrites the
     * coordinates taken from the last known location and returns true. Otherwise it shows a dialog
     * that outside touches cannot close and that offers the location settings, and it returns
     * false at once, so the user has to press save again afterwards.
     */
    private boolean CheckGPS() {
        gps = new GPSTracker(CaseListActivity.this);
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            return true;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("GPS Error.");
            builder.setMessage("Sorry GPS not enabled,Please enable and Try Again.");
            builder.setIcon(R.drawable.fail);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                }
            });
            Dialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            return false;
        }
    }

    /**
     * All three checks run even after one fails, so several toasts can queue and focus ends on the
     * last failing text field. Example: invoice and amount blank, photo taken, gives two toasts,
     * focus on the amount field and false. Text made only of spaces counts as blank because it is
     * trimmed first.
     */
    private boolean valdiateform() {
        boolean flag = true;
        if (txtInvoiceNo.getText().toString().trim().equalsIgnoreCase("") && txtInvoiceNo.getText().toString().trim().isEmpty()) {
            flag = false;
            txtInvoiceNo.requestFocusFromTouch();
            Toast.makeText(CaseListActivity.this, "Please Enter InvoiceNo.", Toast.LENGTH_SHORT).show();
        }

        if (txtAmountRecieved.getText().toString().trim().equalsIgnoreCase("") && txtAmountRecieved.getText().toString().trim().isEmpty()) {
            flag = false;
            txtAmountRecieved.requestFocusFromTouch();
            Toast.makeText(CaseListActivity.this, "Please Enter AmountRecieved", Toast.LENGTH_SHORT).show();
        }

        if (Image.equalsIgnoreCase("") && Image.isEmpty()) {
            flag = false;
            Toast.makeText(CaseListActivity.this, "Please Take Reciept Photo", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }


    /**
     * Re-renders whichever tab toggletype names, with no order-number filter.
     */
    public void getToggle() {
        ToggleList(toggletype, "");
    }

    /**
     * The camera writes the full-size image to fileUri through EXTRA_OUTPUT, so the result
     * intent's data is not used; previewCapturedImage reads the file instead.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        fileUri = new ImageCaptureClass().getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Only the camera request is handled. A cancel and any other non-OK result show the same toast
     * and leave the earlier photo text in Image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                // display it in image view
                previewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                ShowMessage("User cancelled image capture");
            } else {
                // failed to capture image
                ShowMessage("User cancelled image capture");
            }
        }
    }

    /**
     * Shows the captured receipt photo and keeps it as a Base64 string.
     */
    private void previewCapturedImage() {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // inSampleSize 8 keeps every eighth pixel in each direction, so a 4000 x 3000 photo
            // loads as 500 x 375, which keeps the bitmap and its Base64 text small.
            bounds.inSampleSize = 8;
            // If the file cannot be decoded, the null bitmap makes BitMapToString throw a
            // NullPointerException before Image is assigned; the catch below takes it, so the
            // earlier photo text stays.
            bitmapImgInvoice = BitmapFactory.decodeFile(fileUri.getPath(), bounds);
            Image = BitMapToString(bitmapImgInvoice);
            ImgViewInvoice.setImageBitmap(bitmapImgInvoice);
            ImgViewInvoice.setBackgroundResource(R.drawable.imageborder);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT wraps the text
     * into lines, and the Base64.DEFAULT decode in invoiceAdapter reads them back.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public void ToggleList(String s, String awbNo) {
        // Start is re-enabled on each call and disabled again by the D, R and UD branches, so it
        // stays usable only on the pending tab or for a code that matches no branch.
        btnStart.setEnabled(true);
        // The header count is read from the local database on every render, whatever tab is
        // chosen.
        PodCount = DBObjSel.getDeliveredPacketStatus();
        txtpodCount.setText("Orders : [" + PodCount + "]");
        if (s.equals("P")) {
            // The scroll position is saved before the adapter is replaced and restored at the end,
            // so refreshing the pending list does not jump back to the top.
            int curListPositionWhichIsTop = listView.getFirstVisiblePosition();
            btnPending.setBackgroundResource(R.drawable.tabborder);
            btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
            btnRto.setBackgroundResource(R.drawable.tab1_gredient);

            // An empty awbNo loads the full pending list and refreshes the static addresslist. A
            // non-empty one, from the order search, loads only the matching rows and leaves
            // addresslist alone.
            if (awbNo.equals("")) {
                list = DBObjSel.GetPODList();
                addresslist = DBObjSel.GetPODList();
                Log.i("pendinglist", list.toString());
            } else {
                list = DBObjSel.GetPODListAwbNo(awbNo);
            }
            // An empty pending list hides the ETA regenerate button and shows a message that
            // separates a search miss, "Order not found.", from having no orders at all.
            if (list.isEmpty()) {
                // The third argument is true only in this branch, on the pending tab; every branch
                // also passes the Start button's current label.
                PodListDataAdapter plst = new PodListDataAdapter(CaseListActivity.this, list, true, s, btnStart.getText().toString());
                listView.setAdapter(plst);
                btnreGenerate.setVisibility(View.GONE);
                ImgNodata.setVisibility(View.VISIBLE);
                tvEmptyMessage.setVisibility(View.VISIBLE);
                if (awbNo.equals("")) {
                    tvEmptyMessage.setText("No Order For Delivery.");
                } else {
                    tvEmptyMessage.setText("Order not found.");
                }
            } else {
                btnreGenerate.setVisibility(View.VISIBLE);
                PodListDataAdapter plst = new PodListDataAdapter(CaseListActivity.this, list, true, s, btnStart.getText().toString());
                listView.setAdapter(plst);
                ImgNodata.setVisibility(View.GONE);
                tvEmptyMessage.setVisibility(View.GONE);
                tvEmptyMessage.setText("");
            }
            listView.setSelection(curListPositionWhichIsTop);
        } else if (s.equals("D")) {
            btnStart.setEnabled(false);
            // The delivered, RTO and undelivered branches query GetPODListDelivered for this
            // UserID with the status text "DELIVERED", "RTO" or "UN-DELIVERED". An unknown code
            // matches no branch and leaves the list unchanged.
            list = DBObjSel.GetPODListDelivered(UserID, "DELIVERED");
            if (list.isEmpty()) {
                PodListDataAdapter plst = new PodListDataAdapter(CaseListActivity.this, list, false, s, btnStart.getText().toString());
                listView.setAdapter(plst);
                ImgNodata.setVisibility(View.VISIBLE);
                tvEmptyMessage.setVisibility(View.VISIBLE);
                tvEmptyMessage.setText("No Orders Delivered.!!");
            } else {
                PodListDataAdapter plst = new PodListDataAdapter(CaseListActivity.this, list, false, s, btnStart.getText().toString());
                listView.setAdapter(plst);
                ImgNodata.setVisibility(View.GONE);
                tvEmptyMessage.setVisibility(View.GONE);
                tvEmptyMessage.setText("");
            }
        } else if (s.equals("R")) {
            btnStart.setEnabled(false);
            list = DBObjSel.GetPODListDelivered(UserID, "RTO");
            if (list.isEmpty()) {
                PodListDataAdapter plst = new PodListDataAdapter(CaseListActivity.this, list, false, s, btnStart.getText().toString());
                listView.setAdapter(plst);
                ImgNodata.setVisibility(View.VISIBLE);
                tvEmptyMessage.setVisibility(View.VISIBLE);
                tvEmptyMessage.setText("No Orders RTO.!!");
            } else {
                PodListDataAdapter plst = new PodListDataAdapter(CaseListActivity.this, list, false, s, btnStart.getText().toString());
                listView.setAdapter(plst);
                ImgNodata.setVisibility(View.GONE);
                tvEmptyMessage.setVisibility(View.GONE);
                tvEmptyMessage.setText("");
            }
        } else if (s.equals("UD")) {
            btnStart.setEnabled(false);
            list = DBObjSel.GetPODListDelivered(UserID, "UN-DELIVERED");
            if (list.isEmpty()) {
                PodListDataAdapter plst = new PodListDataAdapter(CaseListActivity.this, list, false, s, btnStart.getText().toString());
                listView.setAdapter(plst);
                ImgNodata.setVisibility(View.VISIBLE);
                tvEmptyMessage.setVisibility(View.VISIBLE);
                tvEmptyMessage.setText("No Orders UnDelivered.!!");
            } else {
                PodListDataAdapter plst = new PodListDataAdapter(CaseListActivity.this, list, false, s, btnStart.getText().toString());
                listView.setAdapter(plst);
                ImgNodata.setVisibility(View.GONE);
                tvEmptyMessage.setVisibility(View.GONE);
                tvEmptyMessage.setText("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with a confirmation. OK calls finishAffinity, which
        // finishes this activity and those below it in the task with the same affinity; Cancel
        // keeps the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Confirmation");
        builder.setMessage("Exit from Application ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishAffinity();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }


    /**
     * Any exception from the telephony manager, such as a SecurityException without phone-state
     * permission, is swallowed and gives an empty string. The manager may also return null, which
     * is why the Volley callers put an empty string in its place.
     */
    public String getDeviceId_2() {
        String phnNo = "";

        try {
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            phnNo = mgr.getDeviceId();
        } catch (Exception ex) {
        }

        return phnNo;
    }

    /**
     * Short toast on the application context, independent of this activity's window; showMesaage
     * is the dialog counterpart.
     */
    public void ShowMessage(String message) {
        Context context = getApplicationContext();
        CharSequence text = message;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * Posts the LogOut call type. A first Table row with Status "1" clears the stored login and
     * duty preferences, stops MainActivity's handler and the ForegroundService, opens MainActivity
     * and finishes this screen; any other status shows the server's Msg. This method does not show
     * pd, and a null or empty reply is ignored.
     */
    public void Logout() {
        final HashMap<String, String> MapData = new HashMap<>();
        MapData.put("CallType", "LogOut");
        MapData.put("UserID", DBObjSel.GetEcode());
        MapData.put("Password", DBObjSel.getUserPassword());
        MapData.put("AccessKey", ApplicationConfiguration.AccessKey);
        MapData.put("Latitude", String.valueOf(latitude));
        MapData.put("Longitude", String.valueOf(longitude));

        CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.CommonAPI, MapData, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                if (response != null && !response.isEmpty()) {
                    try {
                        JSONArray data = new JSONObject(response).getJSONArray("Table");
                        JSONObject jsonObject = data.getJSONObject(0);
                        if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                            SharedPreferenceManger.removeSharedPreferenceLoginCredintals(CaseListActivity.this);
                            SharePerfDuty.removeSharedPreferenceLoginCredintals(CaseListActivity.this);
                            Intent in = new Intent(CaseListActivity.this, MainActivity.class);
                            in.addCategory(Intent.CATEGORY_HOME);
                            stopService();
                            startActivity(in);
                            finish();
                        } else {
                            alertDialogManager.showDialog("Status", jsonObject.getString("Msg"), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMesaage(e.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showMesaage(error.toString());
            }
        });
    }


    /**
     * Same LogOut call as Logout, run when the login check reports that the session ended. On
     * Status "1" the preferences are cleared at once, but MainActivity opens only after the user
     * acknowledges the expiry dialog. This path does not call stopService.
     */
    public void SessionLogout() {
        final HashMap<String, String> MapData = new HashMap<>();
        MapData.put("CallType", "LogOut");
        MapData.put("UserID", DBObjSel.GetEcode());
        MapData.put("Password", DBObjSel.getUserPassword());
        MapData.put("AccessKey", ApplicationConfiguration.AccessKey);
        MapData.put("Latitude", String.valueOf(latitude));
        MapData.put("Longitude", String.valueOf(longitude));

        CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.CommonAPI, MapData, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                if (response != null && !response.isEmpty()) {
                    try {
                        JSONArray data = new JSONObject(response).getJSONArray("Table");
                        JSONObject jsonObject = data.getJSONObject(0);
                        if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                            SharedPreferenceManger.removeSharedPreferenceLoginCredintals(CaseListActivity.this);
                            SharePerfDuty.removeSharedPreferenceLoginCredintals(CaseListActivity.this);
                            alertDialogManager.showDialog("Logout", "Your session has be expire login again .", false, new ICustomClickListener() {
                                @Override
                                public void onClick() {

                                    Intent in = new Intent(CaseListActivity.this, MainActivity.class);
                                    in.addCategory(Intent.CATEGORY_HOME);
                                    startActivity(in);
                                    finish();
                                }
                            }, null);

                        } else {
                            alertDialogManager.showDialog("Status", jsonObject.getString("Msg"), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMesaage(e.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showMesaage(error.toString());
            }
        });
    }


    /**
     * Asks for an order number and, when the trimmed text is not blank, shows the pending rows
     * matching it. toggletype is not changed, so a later getToggle returns to the unfiltered list
     * of the stored tab.
     */
    private void showAwbNoSearch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Order No Search");
        builder.setMessage("Enter Order No to search.");
        final EditText input = new EditText(this);
        // Wrapping the EditText in a FrameLayout lets its left and right margins take effect,
        // since margins come from the parent's layout params.
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        params.rightMargin = 20;
        input.setLayoutParams(params);
        input.setHeight(80);
        input.setPadding(10, 5, 10, 5);
        input.setBackgroundResource(R.drawable.roundedcorneredittext);
        container.addView(input);
        builder.setView(container);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!input.getEditableText().toString().trim().equals("")) {
                    ToggleList("P", input.getEditableText().toString().trim());
                } else {
                    ShowMessage("Please enter InvoiceNo to search.");
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Blocking call to the invoice-entry stored procedure, run from saveReceipt's background
     * thread; the text fields and the photo go in separate parameter arrays. The result is the
     * last array element's Res joined to the invoice number, whatever its Status: for
     * [{"Status":true,"Res":"Saved"}] and invoice INV1 it returns "Saved:INV1". A null reply, an
     * empty array or a parse error gives "".
     */
    private String funUpdateRecordOnLive(InvoiceEntryGetterSetter obj) {
        String res = "";
        String jsonStr = response.getJSONString("SP_Android_InvoiceEntry", new String[]{"@InvoiceNo", "@InvoiceAmount", "@DriverCode", "@Latitude", "@Longitude", "@PaymentMode"}, new String[]{obj.getInvoiceno(), obj.getAmtrecieve(), Ecode, obj.Latitude, obj.Longitude, obj.getPaymentMode()}, new String[]{"@RecieptPhoto"}, new String[]{obj.getReciptImg()}, null, "Request", null, null);

        if (jsonStr == null) {
            return "";
        }
        if (jsonStr != "") {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    Boolean status = c.getBoolean("Status");
                    if (status == true) {
                        res = c.getString("Res") + ":" + obj.getInvoiceno();
                    } else {
                        res = c.getString("Res") + ":" + obj.getInvoiceno();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                e.getMessage();
            }
        }

        return res;

    }

    /**
     * Resets the receipt form to blank fields, the first payment type, no preview and no photo
     * text, so the next save needs a new photo.
     */
    public void clearForm() {
        txtInvoiceNo.getText().clear();
        txtAmountRecieved.getText().clear();
        spnPamentType.setSelection(0);
        ImgViewInvoice.setImageResource(0);
        Image = "";
    }

    /**
     * Sends the receipt form off the main thread, shows the result, then clears the form and
     * reloads the receipt list. A failed call keeps the form for another try.
     */
    private void saveReceipt() {
        // The form is read into obj on the main thread before the task starts, so the background
        // thread never touches a view.
        final InvoiceEntryGetterSetter obj = new InvoiceEntryGetterSetter();
        obj.invoiceno = txtInvoiceNo.getText().toString().trim();
        obj.amtrecieve = txtAmountRecieved.getText().toString().trim();
        obj.PaymentMode = spnPamentType.getSelectedItem().toString();
        obj.Latitude = String.valueOf(latitude);
        obj.Longitude = String.valueOf(longitude);
        obj.reciptImg = Image;
        pd.show();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return funUpdateRecordOnLive(obj);
            }

            @Override
            protected void onPostExecute(String res) {
                pd.dismiss();
                // Any non-empty result counts as saved, including one built from a false Status;
                // it is toasted, the form is cleared and the receipt list is reloaded.
                if (res.isEmpty()) {
                    showMesaage("Receipt not saved, please try again.");
                } else {
                    ShowMessage(res);
                    clearForm();
                    getInvoiceListFromLive();
                }
            }
        }.execute();
    }

    /**
     * Reloads the saved receipts for this device from the stored procedure and binds them to
     * listInvoice through invoiceAdapter.
     */
    public void getInvoiceListFromLive() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before doInBackground, so the blocking dialog is up
                // before the call starts.
                progress = new ProgressDialog(CaseListActivity.this);
                progress.setCancelable(false);
                progress.setMessage("Please wait...");
                progress.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                return response.getJSONString("SP_Android_GetInvoicePacketsOnIEMI", new String[]{"@IEMINo"}, new String[]{getDeviceId_2()}, null, null, null, "request", null, null);
            }

            @Override
            protected void onPostExecute(String jsonStr) {
                super.onPostExecute(jsonStr);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // The list is emptied before parsing, so a failed or empty reply leaves no
                // receipts in memory.
                invoiceEntryList.clear();
                if (jsonStr != null && !jsonStr.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        // An "Error" key on the first object means no receipts and ends with a
                        // toast. A reply that is an empty array throws at getJSONObject(0) and
                        // shows an error dialog instead.
                        if (jsonArray.getJSONObject(0).has("Error")) {
                            Toast.makeText(CaseListActivity.this, "No Record of Invoice Found.", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                InvoiceEntryGetterSetter obj = new InvoiceEntryGetterSetter();
                                JSONObject c = jsonArray.getJSONObject(i);
                                obj.invoiceno = c.getString("AwbNo");
                                obj.amtrecieve = c.getString("Invoice_Value");
                                obj.PaymentMode = c.getString("PaymentMode");
                                obj.reciptImg = c.getString("RecieptPhoto");
                                invoiceEntryList.add(obj);
                            }

                            // The adapter is created only when rows arrived; it is given
                            // invoiceEntryList itself, so later reloads refill the list it reads.
                            if (invoiceEntryList.size() > 0) {
                                invoiceBaseAdapter = new invoiceAdapter(CaseListActivity.this, invoiceEntryList);
                                listInvoice.setAdapter(invoiceBaseAdapter);
                                invoiceBaseAdapter.notifyDataSetChanged();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMesaage(e.toString());
                    }

                }
            }
        }.execute();

    }


    /**
     * Fetches this device's updated packets by device id, caches them locally like the Volley
     * downloads and shows the delivered tab. Its onPreExecute deletes the old delivered rows
     * before the request is sent, so a failed request leaves them deleted.
     */
    public void DeliveredUnDeliveredList() {
        new AsyncTask<Void, Void, String>() {


            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread; the raw reply is logged when one arrives.
                String jsonStr = response.getJSONString("SP_Android_GetUpdatedPackets", new String[]{"@IEMINo"}, new String[]{getDeviceId_2()}, null, null, null, "request", null, null);
                if (jsonStr != null) {
                    Log.i("updatedpackets", jsonStr);
                }
                return jsonStr;
            }

            @Override
            protected void onPostExecute(String jsonStr) {
                super.onPostExecute(jsonStr);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // Cleared on the main thread before parsing, so the size check below counts only
                // this reply.
                DeliveredUnList.clear();
                if (jsonStr != null && !jsonStr.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        // An "Error" key on the first object ends with a toast and no re-render;
                        // an empty array throws at getJSONObject(0) and shows an error dialog.
                        if (jsonArray.getJSONObject(0).has("Error")) {
                            Toast.makeText(CaseListActivity.this, "No Record of  Found.", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                PodGetterSetter pod = new PodGetterSetter();
                                JSONObject c = jsonArray.getJSONObject(i);

                                pod.setAwbNo(c.getString("AwbNo"));
                                pod.setConsignee(c.getString("Consignee"));
                                pod.setInvoiceAmount(c.getString("Invoice_Value"));
                                pod.setPaymentMode(c.getString("PaymentMode"));
                                pod.setAddress(c.getString("Address"));
                                pod.setPhone(c.getString("Phone"));
                                pod.setIsDownonPDA(c.getString("IsDownonPDA"));
                                pod.setRunsheetDate(c.getString("RunsheetDate"));
                                pod.setServerdate(c.getString("ServerDate"));
                                pod.setRunsheetNo(c.getString("RunSheet"));
                                pod.setBranchAddress(c.getString("BranchAddress"));
                                pod.setPktStatus(c.getString("DeliveryStatus"));
                                pod.setECode(c.getString("ECode"));
                                pod.setOTPNo(c.getString("OTPNo"));
                                DeliveredUnList.add(pod);

                                // Inserts only the AwbNos the duplication check does not report,
                                // with a new insert handler for each row.
                                if (!DBObjSel.checkAwbNoForDuplication(c.getString("AwbNo"))) {
                                    new DataBaseHandlerInsert(CaseListActivity.this).DeliveredUnList(pod);
                                }

                            }

                            // Renders the D tab only when at least one row arrived; otherwise the
                            // list keeps whatever was bound before.
                            if (DeliveredUnList.size() > 0) {
                                toggletype = "D";
                                ToggleList(toggletype, "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMesaage(e.toString());
                    }
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress = new ProgressDialog(CaseListActivity.this);
                progress.setCancelable(false);
                progress.setMessage("Please wait...");
                progress.show();
                // Runs on the main thread before doInBackground, so the delete happens whether or
                // not the fetch later succeeds.
                DataBaseHandlerDelete deleteData = new DataBaseHandlerDelete(CaseListActivity.this);
                deleteData.deleteOldDeliveredList();
            }
        }.execute();

    }

    /**
     * List adapter for the saved receipts that reuses row views through an invoicelist holder kept
     * in each row's tag. Each row's photo button decodes that row's Base64 photo and shows it in a
     * dialog.
     */
    class invoiceAdapter extends BaseAdapter {
        Context context;
        List<InvoiceEntryGetterSetter> invoiceEntryGetterSettersList;
        /**
         * Holds the last decoded photo and is shared by all rows; each tap replaces it.
         */
        Bitmap bitmap;
        ConnectionDetector cd;

        public invoiceAdapter(Context context, List<InvoiceEntryGetterSetter> invoiceEntryGetterSettersList) {
            this.context = context;
            this.invoiceEntryGetterSettersList = invoiceEntryGetterSettersList;
            cd = new ConnectionDetector(context);
        }

        @Override
        public int getCount() {
            return invoiceEntryGetterSettersList.size();
        }

        @Override
        public Object getItem(int i) {
            return invoiceEntryGetterSettersList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, since the data carries no stable id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final InvoiceEntryGetterSetter invoice = invoiceEntryGetterSettersList.get(i);
            invoicelist holder;
            // A recycled view already carries its holder in the tag, so findViewById runs only for
            // newly inflated rows.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.invoiclist, viewGroup, false);
                holder = new invoicelist();
                holder.InvoiceNo = (TextView) view.findViewById(R.id.tvInvoiceno);
                holder.AmtRec = (TextView) view.findViewById(R.id.tvAmtRecv);
                holder.photo = (ImageButton) view.findViewById(R.id.btnimgphoto);
                holder.upload = (ImageButton) view.findViewById(R.id.btnimgcloud);
                holder.ModeType = (TextView) view.findViewById(R.id.tvmodetype);
                view.setTag(holder);

            } else {
                holder = (invoicelist) view.getTag();
            }

            holder.InvoiceNo.setText("InvoiceNo.: " + invoice.getInvoiceno());
            holder.AmtRec.setText("AmountRecieved: " + invoice.getAmtrecieve());
            holder.ModeType.setText("Payment Mode: " + invoice.getPaymentMode());
            // A fresh listener is set on each bind and captures this position's invoice, so a
            // recycled row never shows another row's photo.
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Reciept Photo");
                    ImageView image = new ImageView(context);
                    try {

                        // A photo string that is not valid Base64 throws here and is swallowed,
                        // leaving the dialog's image empty; if decodeByteArray returns null,
                        // nothing is shown either.
                        byte[] decodedString = Base64.decode(invoice.getReciptImg(), Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        image.setImageBitmap(bitmap);

                    } catch (Exception e) {
                        e.getMessage();
                    }

                    builder.setView(image);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(context, "Reciept Photo", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });


            return view;
        }

        /**
         * View holder for one receipt row, filled once per inflated view.
         */
        private class invoicelist {

            TextView InvoiceNo, AmtRec, ModeType;
            ImageButton photo, upload;

        }
    }

    /**
     * Removes pending callbacks from MainActivity's static handler, clears the static handler and
     * runnable, then stops ForegroundService. When the handler is already null, the
     * NullPointerException is caught and logged, and the service is still stopped.
     */
    public void stopService() {
        try {

            MainActivity.handler.removeCallbacks(MainActivity.runnable);
            // Passing null removes every pending callback and message on that handler, not just
            // the runnable.
            MainActivity.handler.removeCallbacksAndMessages(null);
            MainActivity.handler = null;
            MainActivity.runnable = null;
        } catch (Exception ex) {
            Log.e("ThreadUtil:", "Error:" + ex.toString());
        }


        Intent myService = new Intent(this, ForegroundService.class);

        stopService(myService);
    }
}
