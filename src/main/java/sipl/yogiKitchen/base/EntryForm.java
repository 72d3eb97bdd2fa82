/*
 * Records the outcome of one shipment for a delivery agent and stores it locally, then posts it to
 * the server when a connection exists. onCreate reads the shipment extras and binds the views. It
 * then asks for the last known location, and that callback loads the packet-status and reason
 * spinners from local tables or from the common API. Choosing a status in the status spinner shows
 * or hides rows. Save encodes the invoice photo and signature, then fetches the location again,
 * and only that callback runs SavePodEntry. SavePodEntry validates, updates the POD table, and
 * then either calls UpdateRecordOnLive or shows a local success dialog.
 */
package sipl.yogiKitchen.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.yogiKitchen.CommonClasses.AlertDialogManager;
import sipl.yogiKitchen.CommonClasses.CustomVolley;
import sipl.yogiKitchen.CommonClasses.ICustomClickListener;
import sipl.yogiKitchen.CommonClasses.Messages;
import sipl.yogiKitchen.R;
import sipl.yogiKitchen.configuration.ApplicationConfiguration;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerDelete;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerInsert;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerUpdate;
import sipl.yogiKitchen.gpstracker.GPSTracker;
import sipl.yogiKitchen.helper.ConnectionDetector;
import sipl.yogiKitchen.helper.CustomDatePicker;
import sipl.yogiKitchen.helper.DBCopierToSD;
import sipl.yogiKitchen.properties.GetReasonGetterSetter;
import sipl.yogiKitchen.properties.PacketStatusGetterSetter;
import sipl.yogiKitchen.properties.PodGetterSetter;
import sipl.yogiKitchen.properties.PodInsertGetterSetter;
import sipl.yogiKitchen.webservice.ServiceRequestResponse;

/**
 * PermissionsDispatcher generates EntryFormPermissionsDispatcher from this annotation and the
 * annotated camera methods below. onClick and onRequestPermissionsResult depend on that generated
 * class.
 */
@RuntimePermissions
public class EntryForm extends Activity implements Spinner.OnItemSelectedListener, View.OnClickListener {

    /**
     * Also passed as the Volley request tag for every post made from this screen.
     */
    public static String TAG = EntryForm.class.getSimpleName();
    private AlertDialog alertDialog;
    /**
     * Capture-target flags. onClick sets one before starting the camera, and onActivityResult uses
     * them to choose which preview to fill. Only the matching preview method clears each flag.
     */
    boolean Invoice = false, Lr = false, Truck = false, Optional = false;
    /**
     * Downsampled previews of captured photos. At save time onClick encodes bitmapImgInvoice into
     * base64imginvoice.
     */
    Bitmap bitmapImgInvoice, bitmapImgLr, bitmapImgTruck, bitmapImgOptional;
    EditText txtAwbNo, txtRcName, txtIDProof, txtRcPhone, txtRecieveAmount,
            txtNegRemarks, txtConsignee, txtPosRemarks, txtCashAmount;
    Spinner spnpktStatus, spnRCRelation, spnRcRemarks, spnReason, spnPaymentType, spnIdProof;
    TextView tvPaymentType, tvUserID, lblCodamount, tvCodamount, tvRecCodAmt;
    Button btnSignature, btnCapturePhotoInvoice, btnCapturePhotoLr, btnCaptureoptonal;
    AlertDialogManager alertDialogManager;
    List<PodGetterSetter> list, lists;
    TableLayout tblBackCEF, tblSaveRecordCEF, tblRTO;
    private ProgressDialog pd, pDialog, pDialogs;
    DataBaseHandlerSelect DBObjSel;
    DataBaseHandlerInsert DBObjIns;
    DataBaseHandlerDelete DBObjDel;
    DataBaseHandlerUpdate DBObjUpd;
    Context context;
    GPSTracker gps;
    File photoFile;
    ServiceRequestResponse jsonRequest;
    /**
     * Backing lists for the spinners. listpktstatus and listReason are replaced by database reads
     * once lookups load. onItemSelected ignores status changes while listpktstatus is empty.
     */
    List<String> listpktstatus = new ArrayList<String>(), listRcRelation = new ArrayList<String>()
            , listReason = new ArrayList<String>(), listRcRemarks = new ArrayList<String>(),
            listPaymentType = new ArrayList<String>(), listIDProof = new ArrayList<String>();
    LocationRequest mLocationRequestHighAccuracy;
    LocationRequest mLocationRequestBalancedPowerAccuracy;
    /**
     * Request code for the location-settings resolution dialog started in startGPSLocation and
     * handled in onActivityResult.
     */
    static final int REQUEST_CHECK_SETTINGS = 999;
    private FusedLocationProviderClient mFusedLocationClient;
    TableRow tblrowRecieveAmount, tblrowCashAmount, tblPosRemarks, tblrowCODRcAmount, tblrowCODAmt
            , tblrowNegRemarks, tblrowreason, tblrowRcPhone, tblrowPaymentType, tblrowRcName, tblrowIDProff
            , tblrowRcRemarks, tblrowRcRelation, tblrowIDProofNo;
    ImageView ImgViewInvoice, ImgViewLR, ImgViewOptional, imgphoto, ImgSignature;
    private ConnectionDetector cd;
    /**
     * Base64 payloads copied into the POD record; an empty string stands for no image.
     */
    String base64img = "", base64imginvoice = "", base64imgLr = "", base64imgTruck = "", base64imgOptional = "", base64signature = ""
            , RunsheetNo = "", Address = "", Phone = "", RunsheetDate = "";
    /**
     * Count shown in the Notification text.
     */
    int TotalUpdated = 0;
    /**
     * Result is set to SUCCESS just before SavePodEntry chooses between the online post and the
     * local success dialog. UserId comes from the launching intent and is passed back to
     * CaseListActivity.
     */
    String Awbno = "", AwbNo = "", UserId = "", Result = "", Consignee = "";
    private String Status;
    String type;
    /**
     * Request code that routes the camera result in onActivityResult.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private Uri fileUri;
    public final String APP_TAG = EntryForm.class.getSimpleName();
    public final static int MEDIA_TYPE_IMAGE = 1;
    /**
     * bitmapSignature is filled from the byte array returned by SignatureActivity.
     */
    Bitmap bitmapImg = null, bitmapSignature = null;
    boolean isUpdateButtonPressed = false;
    /**
     * Supplies the StatusDate and StatusTime values sent by UpdateRecordOnLive.
     */
    CustomDatePicker customDatePicker = new CustomDatePicker(EntryForm.this);
    DBCopierToSD dbcopy = new DBCopierToSD();
    double cod = 0.0;
    /**
     * Every capture writes to this same file name, so each new photo overwrites the previous file.
     * The preview methods decode it immediately after the camera returns, before the next capture
     * can replace it.
     */
    public String photoFileName = "photo.jpg";
    /**
     * Request code used to start SignatureActivity and to recognise its result.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * latitude and longitude come from the startup location fetch and are sent with the lookup
     * downloads. latitude1 and longitude1 come from the save-time fetch and are stored in the
     * saved record.
     */
    double latitude, longitude;
    public double latitude1 = 0.0;
    public double longitude1 = 0.0;

    /**
     * Second select handler, used for the employee code and for reading back the lookup lists.
     */
    private DataBaseHandlerSelect dbSelect = new DataBaseHandlerSelect(EntryForm.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = EntryForm.this;
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_entry_form);
        // Keeps the soft keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //Internet Connection Detector
        cd = new ConnectionDetector(EntryForm.this);
        //Json Service Interface
        jsonRequest = new ServiceRequestResponse(EntryForm.this);
        //Database Handler
        DBObjSel = new DataBaseHandlerSelect(EntryForm.this);
        DBObjIns = new DataBaseHandlerInsert(EntryForm.this);
        DBObjDel = new DataBaseHandlerDelete(EntryForm.this);
        DBObjUpd = new DataBaseHandlerUpdate(EntryForm.this);

        alertDialogManager = new AlertDialogManager(EntryForm.this);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Binds every view field; all later steps in onCreate use these references.
        GetControls();

        // This one dialog is shared by all network calls on the screen. Every response and error
        // callback dismisses it, and it cannot be cancelled by the user.
        pd = new ProgressDialog(EntryForm.this);
        pd.setCancelable(false);
        pd.setMessage("PleaseWait...");

        gps = new GPSTracker(this);

        //Getting Agents Data
        Intent intent = getIntent();
        // Each of these extras must be present: toString on a missing extra throws
        // NullPointerException and onCreate fails.
        this.UserId = intent.getSerializableExtra("UserId").toString();
        this.tvUserID.setText("User-" + this.UserId);
        this.txtAwbNo.setText(intent.getSerializableExtra("AwbNo").toString());
        this.AwbNo = intent.getSerializableExtra("AwbNo").toString();
        this.txtConsignee.setText(intent.getSerializableExtra("ConsigneeName").toString());
        this.RunsheetDate = intent.getSerializableExtra("RunsheetDate").toString();
        this.Address = intent.getSerializableExtra("Address").toString();
        this.Phone = intent.getSerializableExtra("Phone").toString();
        // Runs asynchronously. The status and reason spinners stay empty until a last known
        // location with a non-zero longitude arrives.
        registerForLocationUpdate();
        //Click Eventlistner
        this.tblSaveRecordCEF.setOnClickListener(this);
        this.tblBackCEF.setOnClickListener(this);
        this.spnpktStatus.setOnItemSelectedListener(this);
        this.spnRCRelation.setOnItemSelectedListener(this);

        //Bind Payment Type
        listPaymentType.add("Cash Collection");
        listPaymentType.add("Prepaid");
        BindSpinner(listPaymentType, this.spnPaymentType);
        spnPaymentType.setOnItemSelectedListener(this);
        spnPaymentType.setEnabled(false);
        // With "Cash Collection" selected first, the cash and received-amount rows start visible.
        // Later changes to the status spinner hide them again.
        if ((spnPaymentType.getSelectedItem().toString()).equalsIgnoreCase("Cash Collection")) {
            this.tblrowCashAmount.setVisibility(View.VISIBLE);
            this.tblrowRecieveAmount.setVisibility(View.VISIBLE);
        }
        if ((spnPaymentType.getSelectedItem().toString()).equalsIgnoreCase("Prepaid")) {
            this.tblrowCashAmount.setVisibility(View.GONE);
            this.tblrowRecieveAmount.setVisibility(View.GONE);
        }
        btnCaptureoptonal.setOnClickListener(this);
        btnSignature.setOnClickListener(this);
        btnCapturePhotoLr.setOnClickListener(this);
        btnCapturePhotoInvoice.setOnClickListener(this);
        //Data Base Operations.
        CheckSystemUpdatedAwbNo(AwbNo);

        // Only checks the device location settings; it does not subscribe to location updates.
        startGPSLocation();
    }

    /**
     * Fills the reason spinner. When the local Reason table is empty it downloads reasons through
     * the common API with CallType GetReason, stores each row and then reads them back. Otherwise
     * it binds straight from the table. Either way the spinner shows database contents, not the
     * raw response.
     */
    private void getReason() {

        // A count of one or more skips the network, so reasons are downloaded only once. For
        // example, a response with three rows inserts three reasons, and later openings read those
        // three locally.
        if (DBObjSel.getRecordCount("Reason") <= 0) {
            HashMap<String, String> param = new HashMap<>();
            param.put("AccessKey", ApplicationConfiguration.AccessKey);
            param.put("UserID", dbSelect.GetEcode());
            param.put("Password", "");
            param.put("CallType", ApplicationConfiguration.GetReason);
            param.put("Latitude", String.valueOf(latitude));
            param.put("Longitude", String.valueOf(longitude));
            // getDeviceId_2 can return null or an empty string; a null becomes an empty parameter.
            param.put("IMEINO", getDeviceId_2() == null ? "" : getDeviceId_2());
            param.put("CommonID1", "");
            param.put("CommonID2", "");
            param.put("CommonID3", "");
            param.put("CommonID4", "");
            // Sent as the fixed string "12" regardless of the device's Android version.
            param.put("MobileAndroidVersion", "12");

            // Shown before the post; both callbacks dismiss it.
            if (pd != null)
                pd.show();
            CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.CommonAPI, param, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {

                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    // A null or empty body only dismisses the progress dialog and leaves the
                    // reason spinner unbound.
                    if (response != null && !response.isEmpty()) {

                        try {
                            JSONObject parent = new JSONObject(response);
                            JSONArray tableData = parent.getJSONArray("Table");

                            if (tableData.length() != 0) {
                                for (int i = 0; i < tableData.length(); i++) {
                                    JSONObject jo = tableData.getJSONObject(i);
                                    // Reasons are stored with an empty first field and the
                                    // server's Reason text as the second.
                                    DBObjIns.addRecordIntoReasonTable(new GetReasonGetterSetter("", jo.getString("Reason")));
                                }
                            }

                            // Reads back from the table so the spinner reflects everything stored,
                            // including rows from earlier runs.
                            listReason = dbSelect.GetReason();
                            if (listReason.size() > 0) {
                                BindSpinner(listReason, spnReason);
                            }

                        } catch (Exception ex) {
                            // JSON parsing and insert failures are shown as an error dialog whose
                            // OK button does nothing.
                            alertDialogManager.showDialog("Error", ex.getMessage().toString(), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }, null);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError response) {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                    alertDialogManager.showDialog("Error", response.toString(), false, new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }, null);
                }
            });
        } else {
            listReason = dbSelect.GetReason();
            if (listReason.size() > 0) {
                BindSpinner(listReason, spnReason);
            }
        }
    }

    //Validate Recieve Amount.
    private void validateRecieved(Double cod) {
        if (cod > 0) {
            if (this.txtRecieveAmount.getText().toString().equalsIgnoreCase("") && this.txtRecieveAmount.getText().toString() != null) {
                Toast.makeText(EntryForm.this, "Please Enter Recieved Amount.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * When CheckAwbStatus returns false, a dialog reports that the AWB was already updated. Its OK
     * button closes this form and opens the case list with the UserID extra.
     */
    private void CheckSystemUpdatedAwbNo(String awbNo) {
        if (!DBObjSel.CheckAwbStatus(awbNo)) {
            AlertDialog.Builder upalert = new AlertDialog.Builder(EntryForm.this);
            upalert.setTitle("Update Info.");
            upalert.setMessage("Already Updated from WebApp.!!");
            upalert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(EntryForm.this, CaseListActivity.class);
                    intent.putExtra("UserID", UserId);
                    FinishActivity();
                    startActivity(intent);
                }
            });
            Dialog dialog = upalert.create();
            // Stops dismissal by outside touch; the dialog itself is still cancellable with Back.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Looks up every view by id. onItemSelected calls it again after each status change;
     * findViewById returns the same instances, so the fields keep pointing at the existing views.
     */
    public void GetControls() {
        this.tvUserID = (TextView) findViewById(R.id.tvUserID);
        this.tblSaveRecordCEF = (TableLayout) findViewById(R.id.tblSaveRecordCEF);
        this.tblBackCEF = (TableLayout) findViewById(R.id.tblBackCEF);
        this.txtRcName = (EditText) findViewById(R.id.txtRCName);
        this.txtRcPhone = (EditText) findViewById(R.id.txtRCPhone);
        this.txtAwbNo = (EditText) findViewById(R.id.txtAwbNo);
        this.txtNegRemarks = (EditText) findViewById(R.id.txtNegRemarks);
        this.txtConsignee = (EditText) findViewById(R.id.txtConsignee);
        this.txtIDProof = (EditText) findViewById(R.id.txtIDProof);
        this.txtPosRemarks = (EditText) findViewById(R.id.txtPosRemarks);
        this.txtCashAmount = (EditText) findViewById(R.id.txtCashAmount);
        this.txtRecieveAmount = (EditText) findViewById(R.id.txtRecieveAmount);
        this.ImgViewInvoice = (ImageView) findViewById(R.id.ImgViewInvoice);
        this.ImgViewLR = (ImageView) findViewById(R.id.ImgViewLR);
        this.ImgSignature = (ImageView) findViewById(R.id.imgSignature);
        this.ImgViewOptional = (ImageView) findViewById(R.id.ImgViewOptional);
        this.btnCaptureoptonal = (Button) findViewById(R.id.btnCaptureoptonal);
        this.btnSignature = (Button) findViewById(R.id.btnSinature);
        this.btnCapturePhotoInvoice = (Button) findViewById(R.id.btnCapturePhotoInvoice);
        this.btnCapturePhotoLr = (Button) findViewById(R.id.btnCapturePhotoLr);
        this.spnpktStatus = (Spinner) findViewById(R.id.spnPktStatus);
        this.spnRCRelation = (Spinner) findViewById(R.id.spnRCRelation);
        this.spnRcRemarks = (Spinner) findViewById(R.id.spnRCReamrks);
        this.spnPaymentType = (Spinner) findViewById(R.id.spnPaymentType);
        this.spnIdProof = (Spinner) findViewById(R.id.spnIdProof);
        this.spnReason = (Spinner) findViewById(R.id.spnReason);
        this.tblRTO = (TableLayout) findViewById(R.id.tblRTO);
        this.tblrowRcRemarks = (TableRow) findViewById(R.id.tblrowRcRemarks);
        this.tblrowRcRelation = (TableRow) findViewById(R.id.tblrowRcRelation);
        this.tblrowRcName = (TableRow) findViewById(R.id.tblrowRcName);
        this.tblrowCashAmount = (TableRow) findViewById(R.id.tblrowCashAmount);
        this.tblrowRecieveAmount = (TableRow) findViewById(R.id.tblrowRecieveAmount);
        this.tblrowRcPhone = (TableRow) findViewById(R.id.tblrowRcPhone);
        this.tblrowPaymentType = (TableRow) findViewById(R.id.tblrowPaymentType);
        this.tblrowIDProff = (TableRow) findViewById(R.id.tblrowIDProff);
        this.tblrowIDProofNo = (TableRow) findViewById(R.id.tblrowIDProofNo);
        this.tblrowNegRemarks = (TableRow) findViewById(R.id.tblrowNegRemarks);
        this.tblPosRemarks = (TableRow) findViewById(R.id.tblPosRemarks);
        this.tblrowreason = (TableRow) findViewById(R.id.tblrowreason);
    }


    /**
     * Get instance of the FusedLocationProviderClient
     *
     * @return instance of fusedLocationProviderClient
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        // onCreate already creates the client, so this normally returns it. It creates one from
        // the application context only when the field is null.
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices
                    .getFusedLocationProviderClient(getApplicationContext());
        }

        return mFusedLocationClient;
    }


    /**
     * Save-time location step. With a successful last-location result whose longitude is non-zero,
     * it stores the fix in latitude1 and longitude1 and calls SavePodEntry. A null fix or a
     * longitude of exactly 0 only shows a toast, and nothing is saved.
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("MissingPermission")
    void registerForLocationUpdates() {
        FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();

        try {
            if (fusedLocationProviderClient != null) {
                fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task is handled the same way as having no location.
                        Location location = task.isSuccessful() ? task.getResult() : null;

                        if (location != null && location.getLongitude() != 0) {
                            latitude1 = location.getLatitude();
                            longitude1 = location.getLongitude();
                            SavePodEntry();
                        } else {
                            Toast.makeText(EntryForm.this, "Please Connect Gps", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }
        } catch (SecurityException se) {
            // A SecurityException from missing location permission ends the save without any
            // message.
            se.getMessage();
        }
    }

    //Button Click Events
    public void onClick(View v) {
        // Dispatches clicks from the capture buttons, the signature button and the two table
        // layouts by view id.
        int id = v.getId();

        // Each capture button sets its own flag before the permission-checked camera call. That
        // flag later selects the preview that receives the photo.
        if (id == R.id.btnCapturePhotoInvoice) {
            Invoice = true;
            EntryFormPermissionsDispatcher.captureImageWithPermissionCheck(this);
        } else if (id == R.id.btnCapturePhotoLr) {
            Lr = true;
            EntryFormPermissionsDispatcher.captureImageWithPermissionCheck(this);
        } else if (id == R.id.btnCaptureoptonal) {
            Optional = true;
            EntryFormPermissionsDispatcher.captureImageWithPermissionCheck(this);
        } else if (id == R.id.btnSinature) {
            // The signature arrives in onActivityResult as a byte array under "draw".
            Intent signatures = new Intent(EntryForm.this, SignatureActivity.class);
            startActivityForResult(signatures, SIGNATURE_ACTIVITY);
        } else if (id == R.id.tblBackCEF) {
            // Back returns to the case list with the user id and closes this form without saving.
            Intent backIntent = new Intent(EntryForm.this, CaseListActivity.class);

            backIntent.putExtra("UserID", UserId);
            startActivity(backIntent);
            finish();
        } else if (id == R.id.tblSaveRecordCEF) {
            // Encodes the invoice photo and the signature first, because SavePodEntry reads these
            // strings after the asynchronous location callback.
            if (bitmapImgInvoice != null) {
                base64imginvoice = BitmapToBase64StringConvertion(bitmapImgInvoice);
            } else {
                base64imginvoice = "";
            }
            if (bitmapSignature != null) {
                base64signature = BitmapToBase64StringConvertion(bitmapSignature);
            } else {
                base64signature = "";
            }
            // Saving continues once the last known location is available
            registerForLocationUpdates();
        }

    }

    /**
     * Returns a File, not a Uri, inside the app-specific Pictures directory under a folder named
     * after APP_TAG. Because it uses the app's own directory, no storage permission is needed.
     * Returns null when external storage is not mounted.
     */
    public File  getPhotoFileUri(String fileName) {
        // Only continue if the SD Card is mounted
        if (isExternalStorageAvailable()) {
            // Get safe storage directory for photos
            // Use `getExternalFilesDir` on Context to access package-specific directories.
            // This way, we don't need to request external read/write runtime permissions.
            File mediaStorageDir = new File(
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                // A failed mkdirs is only logged; the File for the photo is still returned.
                Log.d(APP_TAG, "failed to create directory");
            }

            // Return the file target for the photo based on filename
            return new File(mediaStorageDir.getPath() + File.separator + fileName);
        }
        return null;
    }

    // Returns true if external storage for photos is available
    private boolean isExternalStorageAvailable() {
        // Any state other than MEDIA_MOUNTED, including read-only mounts, counts as unavailable.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Runs only once CAMERA is granted, reached through
     * EntryFormPermissionsDispatcher.captureImageWithPermissionCheck.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    public void captureImage() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create a photo file reference
        photoFile = getPhotoFileUri(photoFileName);

        // The authority string must match a provider declared in the manifest, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri fileProvider = FileProvider.getUriForFile(this, "com.sipl.yogiKitchen.provider", photoFile);
        // With EXTRA_OUTPUT set, the camera app writes the full-size photo into photoFile instead
        // of returning a thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);

        // If you call startActivityForResult() using an intent that no app can handle, your app will crash.
        // So as long as the result is not null, it's safe to use the intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Start the image capture intent to take photo
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }

    }

    /**
     * Explains why the camera is needed. proceed re-issues the permission request; cancel makes
     * PermissionsDispatcher call the denied handler.
     */
    @OnShowRationale({Manifest.permission.CAMERA})
    void showRationaleForCamera(final PermissionRequest request) {
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_RATIONAL, true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
            }
        });
    }

    /**
     * A denial only shows an informational dialog, and the capture does not start.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA})
    void showDeniedForCamera() {
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_DENIED, true, null, null);
    }

    /**
     * After "never ask again" the system stops prompting. The positive button opens this app's
     * settings page, and the other button leaves through onBackPressed to the case list.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    void showNeverAskForCamera() {
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_NEVER_ASK_AGAIN, true, new ICustomClickListener() {
            @Override
            public void onClick() {
                goToAppSetting();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
    }

    /**
     * Forwarding to the generated dispatcher lets the annotated methods run; without it,
     * captureImage would never run after the user grants permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EntryFormPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Opens the system details page for this package, where the user can grant permissions by
     * hand.
     */
    public void goToAppSetting() {
        Intent appIntent = new Intent();
        appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        appIntent.setData(uri);
        startActivity(appIntent);
    }


    // Signature, camera and location settings results
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGNATURE_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK signature result is expected to carry extras with a "status" string
                // and, when the status is "done", a "draw" byte array.
                Bundle bundle = data.getExtras();
                String status = bundle.getString("status");
                if (status.equalsIgnoreCase("done")) {
                    byte[] byteArray = data.getExtras().getByteArray("draw");
                    // Decodes the returned bytes into the bitmap that onClick later encodes for
                    // saving.
                    Bitmap decode = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    bitmapSignature = decode;
                    ImgSignature.setImageBitmap(decode);
                }
            }
        }
        // Each set flag fills its preview from the same photoFile. Normally only the flag for the
        // pressed button is set, so one preview changes.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (Invoice == true)
                    // Display the image from a file in ImageView
                    previewCapturedInvoiceImage();
                if (Lr == true)
                    // Display the image from a file in ImageView
                    previewCapturedLrImage();
                if (Optional == true)
                    // Display the image from a file in ImageView
                    previewCapturedOptionalImage();
            } else if (resultCode == RESULT_CANCELED) {
                // User cancelled the image capture
                ShowMessage("User cancelled image capture");
            } else {
                // Image capture failed, advise user
                ShowMessage("User cancelled image capture");
            }
        }


        // Result of the location-settings resolution started by startGPSLocation.
        if (requestCode == REQUEST_CHECK_SETTINGS) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    // All required changes were successfully made
                    Toast.makeText(this, "GPS is ON!", Toast.LENGTH_SHORT).show();

                    break;

                // Declining to enable location closes the form; the save path cannot proceed
                // without a location fix.
                case Activity.RESULT_CANCELED:
                    Toast.makeText(this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                    // The user was asked to change settings, but chose not to
                    finish();
                    break;

            }
        }

    }

    /**
     * Decodes photoFile with inSampleSize 8, which shrinks each side by eight. A 4000x3000 photo
     * becomes a 500x375 bitmap, 1/64 of the pixels, and this smaller bitmap is what gets encoded
     * at save. A null photoFile ends in the NullPointerException catch, and the flag is cleared
     * either way.
     */
    private void previewCapturedInvoiceImage() {
        try {
            ImgViewInvoice.setVisibility(View.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;

            final Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath(), options);

            bitmapImgInvoice = bitmap;
            ImgViewInvoice.setImageBitmap(bitmap);
            ImgViewInvoice.setBackgroundResource(R.drawable.imageborder);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Invoice = false;
    }

    /**
     * Same decoding as the invoice preview, stored in bitmapImgLr and shown in the LR view, then
     * clears the Lr flag.
     */
    private void previewCapturedLrImage() {
        try {

            ImgViewLR.setVisibility(View.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;

            final Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath(), options);

            bitmapImgLr = bitmap;
            ImgViewLR.setImageBitmap(bitmap);
            ImgViewLR.setBackgroundResource(R.drawable.imageborder);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Lr = false;

    }

    /**
     * Same decoding as the invoice preview, stored in bitmapImgOptional and shown in the optional
     * view, then clears the Optional flag.
     */
    private void previewCapturedOptionalImage() {
        try {
            ImgViewOptional.setVisibility(View.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;

            final Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath(), options);

            bitmapImgOptional = bitmap;
            ImgViewOptional.setImageBitmap(bitmap);
            ImgViewOptional.setBackgroundResource(R.drawable.imageborder);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Optional = false;

    }

    /**
     * Case-insensitive linear search over the spinner items. It returns 0 when there is no match
     * or the spinner is empty. For example, with items [Brother, Self] it returns 1 for "SELF",
     * and with no "SELF" item it returns 0, so the first item gets selected.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }


    //Spinner Change Event
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // Routes by spinner id: the status and relation spinners go through the first branch, and
        // the payment spinner goes through the else branch.
        int id = arg0.getId();

        if (id != R.id.spnPaymentType) {
            if (id == R.id.spnPktStatus) {
                if (listpktstatus.size() > 0) {

                    //Check for Collections or RTO @r hide and show controls.
                    String Status = (spnpktStatus.getSelectedItem().toString());
                    // DELIVERED shows only the positive-remarks row, the invoice photo and the
                    // signature, and hides the amount, reason and receiver rows. Any other status
                    // shows the reason row and hides the signature.
                    if (Status.equalsIgnoreCase("DELIVERED")) {

                        tblRTO.setVisibility(View.GONE);
                        // Forces the relation to SELF. Setting the selection from code can fire
                        // onItemSelected again for spnRCRelation.
                        int spinnerPosition = getIndex(spnRCRelation, "SELF");
                        this.spnRCRelation.setSelection(spinnerPosition);
                        tblrowRcRelation.setVisibility(View.GONE);
                        tblrowRcRemarks.setVisibility(View.GONE);
                        tblrowRcName.setVisibility(View.GONE);
                        tblrowNegRemarks.setVisibility(View.GONE);
                        tblPosRemarks.setVisibility(View.VISIBLE);
                        tblrowRecieveAmount.setVisibility(View.GONE);
                        tblrowCashAmount.setVisibility(View.GONE);
                        tblrowPaymentType.setVisibility(View.GONE);
                        tblrowreason.setVisibility(View.GONE);

                        btnCapturePhotoInvoice.setVisibility(View.VISIBLE);
                        ImgViewInvoice.setVisibility(View.VISIBLE);
                        btnCapturePhotoLr.setVisibility(View.GONE);
                        ImgViewLR.setVisibility(View.GONE);
                        btnSignature.setVisibility(View.VISIBLE);
                        ImgSignature.setVisibility(View.VISIBLE);
                        btnCaptureoptonal.setVisibility(View.GONE);
                        ImgViewOptional.setVisibility(View.GONE);

                        tblrowRcPhone.setVisibility(View.GONE);

                        // Re-binds the view fields after the visibility changes; the references
                        // stay the same.
                        GetControls();


                    } else {

                        tblRTO.setVisibility(View.GONE);
                        tblrowRcPhone.setVisibility(View.GONE);
                        tblrowRcRelation.setVisibility(View.GONE);
                        tblrowRcRemarks.setVisibility(View.GONE);
                        tblrowNegRemarks.setVisibility(View.GONE);
                        int spinnerPosition = getIndex(spnRCRelation, "SELF");
                        this.spnRCRelation.setSelection(spinnerPosition);
                        tblrowRcName.setVisibility(View.GONE);
                        tblPosRemarks.setVisibility(View.VISIBLE);
                        tblrowPaymentType.setVisibility(View.GONE);
                        tblrowreason.setVisibility(View.VISIBLE);
                        // Both payment types hide the two amount rows when the status is not
                        // DELIVERED.
                        if ((spnPaymentType.getSelectedItem().toString()).equalsIgnoreCase("Cash Collection")) {
                            this.tblrowCashAmount.setVisibility(View.GONE);
                            this.tblrowRecieveAmount.setVisibility(View.GONE);
                        } else {
                            this.tblrowCashAmount.setVisibility(View.GONE);
                            this.tblrowRecieveAmount.setVisibility(View.GONE);
                        }

                        btnCapturePhotoInvoice.setVisibility(View.VISIBLE);
                        ImgViewInvoice.setVisibility(View.VISIBLE);
                        btnCapturePhotoLr.setVisibility(View.GONE);
                        ImgViewLR.setVisibility(View.GONE);
                        btnSignature.setVisibility(View.GONE);
                        ImgSignature.setVisibility(View.GONE);
                        btnCaptureoptonal.setVisibility(View.GONE);
                        ImgViewOptional.setVisibility(View.GONE);

                        GetControls();
                    }
                }
            } else {
                if (id == R.id.spnRCRelation) {
                    // Does nothing until both the status list and the relation list hold items.
                    if (listpktstatus.size() > 0 && listRcRelation.size() > 0) {
                        String Relation = spnRCRelation.getSelectedItem().toString();
                        String PktStatus = spnpktStatus.getSelectedItem().toString();
                        // SELF with DELIVERED hides the receiver-name row and fills it from
                        // Consignee. Any other pair shows the row and clears it for manual entry.
                        if (Relation.equalsIgnoreCase("SELF") & PktStatus.equalsIgnoreCase("DELIVERED")) {
                            this.tblrowRcName.setVisibility(View.GONE);
                            txtRcName.setText(Consignee);
                        } else {
                            this.tblrowRcName.setVisibility(View.VISIBLE);
                            this.txtRcName.setText("");
                        }
                    }
                }
            }
        } else {


            // toString on an EditText's text does not return null, so only the empty check
            // matters. An empty cash amount resets the spinner to position 0, "Cash Collection",
            // and disables the cash field.
            if (txtCashAmount.getText().toString() != null) {
                if (txtCashAmount.getText().toString().equalsIgnoreCase("")) {
                    spnPaymentType.setSelection(0, false);
                    spnPaymentType.setClickable(false);
                    txtCashAmount.setEnabled(false);
                }
            }

            // The spinner is set clickable again on every pass, right after the reset above.
            spnPaymentType.setClickable(true);
            // Cash Collection shows both amount rows and Prepaid hides them. This can override the
            // hiding done by the status branch when the payment listener fires later.
            if ((spnPaymentType.getSelectedItem().toString()).equalsIgnoreCase("Cash Collection")) {
                this.tblrowCashAmount.setVisibility(View.VISIBLE);
                this.tblrowRecieveAmount.setVisibility(View.VISIBLE);
            }

            if ((spnPaymentType.getSelectedItem().toString()).equalsIgnoreCase("Prepaid")) {
                this.tblrowCashAmount.setVisibility(View.GONE);
                this.tblrowRecieveAmount.setVisibility(View.GONE);
            }
        }

    }

    public void onNothingSelected(AdapterView<?> arg0) {

    }


    /**
     * PNG is lossless, so the quality value 50 has no effect. Base64.DEFAULT inserts line breaks
     * every 76 output characters.
     */
    public String BitmapToBase64StringConvertion(Bitmap bitmapimage) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapimage.compress(Bitmap.CompressFormat.PNG, 50, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * DELIVERED requires an invoice bitmap; without one it shows a toast and returns false. Any
     * other status returns true and clears base64imginvoice, so no invoice image is saved or sent
     * even if one was captured.
     */
    public boolean ValidateEntryForm() {

        Boolean flag = false;

        String Status = spnpktStatus.getSelectedItem().toString();
        if (Status.equalsIgnoreCase("DELIVERED")) {
            if (bitmapImgInvoice == null) {
                Toast.makeText(EntryForm.this, "Please Take  Photo", Toast.LENGTH_SHORT).show();
            } else {
                flag = true;
            }
        } else {
            base64imginvoice = "";
            flag = true;
        }
        return flag;
    }

    // Save Servicecall to POD Table
    @SuppressLint("MissingPermission")
    public boolean SavePodEntry() {
        try {
            if (this.spnpktStatus.getSelectedItemPosition() == 0) {
                if (ValidateEntryForm()) {
                    PodGetterSetter myPod = new PodGetterSetter();
                    myPod.setInvoicePic(base64imginvoice);
                    myPod.setLrPic(base64imgLr);
                    myPod.setSignature(base64signature);
                    myPod.setOptionalPic(base64imgOptional);
                    myPod.setAwbNo(txtAwbNo.getText().toString());
                    myPod.setRCName(txtRcName.getText().toString().trim());
                    myPod.setRCPhone(txtRcPhone.getText().toString().trim());
                    myPod.setReason("");
                    myPod.setPktStatus(spnpktStatus.getSelectedItem().toString());
                    myPod.setPaymentType(spnPaymentType.getSelectedItem().toString());

                    // Empty amount fields are stored as "0" and others are trimmed. For example, a
                    // cash amount of "250 " is stored as "250", and an empty received amount is
                    // stored as "0".
                    if ((spnPaymentType.getSelectedItem().toString()).equalsIgnoreCase("Cash Collection")) {
                        if (!txtCashAmount.getText().toString().equalsIgnoreCase("")) {

                            myPod.setCashAmount(txtCashAmount.getText().toString().trim());
                        } else {
                            myPod.setCashAmount("0");
                        }
                        if (!txtRecieveAmount.getText().toString().equalsIgnoreCase("")) {

                            myPod.setRecieveAmount(txtRecieveAmount.getText().toString().trim());
                        } else {
                            myPod.setRecieveAmount("0");
                        }
                    }
                    // Prepaid always stores zero for both amounts.
                    if ((spnPaymentType.getSelectedItem().toString()).equalsIgnoreCase("Prepaid")) {

                        myPod.setCashAmount("0");
                        myPod.setRecieveAmount("0");
                    }
                    myPod.setIMEINo(getDeviceId_2());
                    myPod.setECode(UserId);
                    // The return value is not used; the coordinates stored below are latitude1 and
                    // longitude1 from the save-time location callback.
                    gps.getLocation();
                    myPod.setLatitude(String.valueOf(latitude1));
                    myPod.setLongitude(String.valueOf(longitude1));
                    myPod.setCreatedDate(DBObjSel.getCurrentDate());
                    myPod.setRCRemarks(txtPosRemarks.getText().toString());
                    myPod.setServerdate(DBObjSel.getCurrentServerDate());

                    // A result of 0 means no POD row matched this AWB. In that case nothing below
                    // runs, no message appears and the form stays open.
                    long i = DBObjUpd.updatePODDetailTable(myPod);
                    if (i > 0) {
                        this.Result = "SUCCESS";
                        // After the detail update succeeds, a second update records the chosen
                        // status against the AWB.
                        DBObjUpd.upDatePodDetailTable(txtAwbNo.getText().toString(), spnpktStatus.getSelectedItem().toString());

                        // When online, UpdateRecordOnLive's callbacks take over the dialogs and
                        // navigation. When offline, only the local success dialog appears.
                        if (cd.isConnectingToInternet()) {
                            //CallPacketStatusUpdationWebService
                            UpdateRecordOnLive(myPod);
                        } else {
                            // Result was set to SUCCESS just above, so this path shows the saved
                            // dialog.
                            if (Result != "") {
                                if (Result.equalsIgnoreCase("SUCCESS")) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                                    alert.setTitle("Message");
                                    alert.setMessage("Record Saved Successfully.");
                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Intent intent = new Intent(EntryForm.this, CaseListActivity.class);
                                            intent.putExtra("UserID", UserId);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    Dialog dialogs = alert.create();
                                    dialogs.setCanceledOnTouchOutside(false);
                                    dialogs.show();
                                } else {
                                    ShowMessage("Something went wrong while Saving Data.");
                                }
                            }
                        }
                    }
                }
            } else {
                if (ValidateEntryForm()) {
                    // Return records blank the receiver fields and the LR and truck photos, and
                    // take the reason from spnReason.
                    PodGetterSetter RTO = new PodGetterSetter();
                    RTO.setRCPhone("");
                    RTO.setRCName("");
                    RTO.setRCRelation("");
                    RTO.setInvoicePic(base64imginvoice);
                    RTO.setLrPic("");
                    RTO.setTruckPic("");
                    RTO.setOptionalPic(base64imgOptional);
                    RTO.setAwbNo(txtAwbNo.getText().toString());
                    RTO.setPktStatus(spnpktStatus.getSelectedItem().toString());
                    RTO.setPaymentType(spnPaymentType.getSelectedItem().toString());
                    if ((spnPaymentType.getSelectedItem().toString()).equalsIgnoreCase("Cash Collection")) {
                        if (!txtCashAmount.getText().toString().equalsIgnoreCase("")) {

                            RTO.setCashAmount(txtCashAmount.getText().toString().trim());
                        } else {
                            RTO.setCashAmount("0");
                        }
                        if (!txtRecieveAmount.getText().toString().equalsIgnoreCase("")) {

                            RTO.setRecieveAmount(txtRecieveAmount.getText().toString().trim());
                        } else {
                            RTO.setRecieveAmount("0");
                        }
                    }
                    if ((spnPaymentType.getSelectedItem().toString()).equalsIgnoreCase("Prepaid")) {

                        RTO.setCashAmount("0");
                        RTO.setRecieveAmount("0");
                    }

                    RTO.setIMEINo(getDeviceId_2());
                    // If no reasons were bound, getSelectedItem returns null. The resulting
                    // exception is caught below and shows the failure toast, and nothing is saved.
                    RTO.setReason(spnReason.getSelectedItem().toString());
                    RTO.setECode(UserId);
                    RTO.setLatitude(String.valueOf(latitude1));
                    RTO.setLongitude(String.valueOf(longitude1));
                    RTO.setRCRemarks(txtPosRemarks.getText().toString());
                    RTO.setCreatedDate(DBObjSel.getCurrentDate());
                    RTO.setServerdate(DBObjSel.getCurrentServerDate());


                    long i = DBObjUpd.updatePODDetailTable(RTO);


                    if (i > 0) {
                        this.Result = "SUCCESS";
                        DBObjUpd.upDatePodDetailTable(txtAwbNo.getText().toString(), spnpktStatus.getSelectedItem().toString());

                        if (cd.isConnectingToInternet()) {
                            //CallPacketStatusUpdationWebService
                            UpdateRecordOnLive(RTO);

                        } else {
                            if (Result != "") {
                                if (Result.equalsIgnoreCase("SUCCESS")) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                                    alert.setTitle("Message");
                                    alert.setMessage("Record Saved Successfully.");
                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Intent intent = new Intent(EntryForm.this, CaseListActivity.class);
                                            intent.putExtra("UserID", UserId);
                                            // Only the offline return path adds the "localList"
                                            // extra when opening the case list.
                                            intent.putExtra("localList", "local");
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    Dialog dialogs = alert.create();
                                    dialogs.setCanceledOnTouchOutside(false);
                                    dialogs.show();

                                } else {
                                    ShowMessage("Something went wrong while Saving Data.");
                                }
                            }

                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            ShowMessage("Something went wrong while Saving Data.");
        }
        return false;
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ipAddress);
    }


    /**
     * Posts one saved record to the DeliveryFromSave endpoint. Only the invoice photo and
     * signature are sent, and the status date and time come from the device clock. Each row in the
     * response Table produces a dialog whose OK button opens the case list without a UserID extra
     * and closes this form. Status 1 also marks the local POD row through funToUpdatePODDetail.
     */
    private void UpdateRecordOnLive(PodGetterSetter pod) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AwbNo", pod.getAwbNo());
        params.put("DeliveryBranch", "");
        params.put("Delivery_Status", pod.getPktStatus());
        params.put("Rto_Reason", pod.getReason() == null ? "" : pod.getReason());
        params.put("StatusDate", customDatePicker.getCurrentDate());
        params.put("StatusTime", customDatePicker.getCurrentTime());
        params.put("PodLocation", "");
        params.put("RCName", pod.getRCName());
        params.put("PodRemarks", pod.getRCRemarks() == null ? "" : pod.getRCRemarks());
        params.put("BCode", "");
        params.put("IPAddress", getWifiIPAddress());
        params.put("CompanyCode", "");
        params.put("Latitude", pod.getLatitude());
        params.put("Longitude", pod.getLongitude());
        params.put("PodImage", pod.getInvoicePic() == null ? "" : pod.getInvoicePic());
        params.put("Signature", pod.getSignature() != null ? pod.getSignature() : "");
        // Sent as the fixed flag "1".
        params.put("IsFromDevice", "1");
        params.put("AccessKey", ApplicationConfiguration.AccessKey);
        // The user id sent here is the employee code read from the database, not the UserId extra.
        params.put("UserID", dbSelect.GetEcode());

        if (pd != null)
            pd.show();
        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.DeliveryFromSave, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {

                if (pd != null && pd.isShowing())
                    pd.dismiss();

                // A null or empty body dismisses the progress dialog and leaves the user on the
                // form with no message.
                if (response != null && !response.isEmpty()) {

                    try {
                        JSONObject parent = new JSONObject(response);
                        JSONArray tablearray = parent.getJSONArray("Table");

                        // A response holding several rows opens one dialog per row.
                        for (int i = 0; i < tablearray.length(); i++) {
                            JSONObject node = tablearray.getJSONObject(i);
                            if (node.getInt("Status") == 1) {
                                DBObjUpd.funToUpdatePODDetail(pod.getAwbNo());
                                alertDialogManager.showDialog("Status", node.getString("Msg"), false,
                                        new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                Intent intent = new Intent(EntryForm.this, CaseListActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }, null);

                            } else {
                                alertDialogManager.showDialog("Status", node.getString("Msg"), false,
                                        new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                Intent intent = new Intent(EntryForm.this, CaseListActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }, null);

                            }

                        }


                    } catch (Exception ex) {
                        // The progress dialog was already dismissed above; the isShowing check
                        // makes this repeat harmless.
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                        alertDialogManager.showDialog("Error", ex.getMessage().toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        }, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                alertDialogManager.showDialog("Error", response.toString(), false, new ICustomClickListener() {
                    @Override
                    public void onClick() {

                    }
                }, null);
            }
        });
    }


    /**
     * Inserts into the POD insert table and returns whatever the insert handler returns.
     */
    public long addRecordInPodInsert(PodInsertGetterSetter pi) {
        return DBObjIns.addRecordIntoPodInsertTable(pi);
    }

    /**
     * The permission check's result is not used. Any exception from getDeviceId, such as a
     * SecurityException, is caught and turned into an empty string, and getDeviceId itself may
     * return null, so callers guard for both.
     */
    public String getDeviceId_2() {
        String deviceId;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * Wraps the given list in a simple ArrayAdapter. Each spinner's shown items come from the list
     * passed in at bind time.
     */
    protected void BindSpinner(List<String> list, Spinner spinnercombo) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnercombo.setAdapter(adapter);
    }


    /**
     * Uses the application context, so the toast still shows even after this screen finishes.
     */
    public void ShowMessage(String messgae) {
        Toast.makeText(getApplicationContext(), messgae, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(EntryForm.this, CaseListActivity.class);
        intent.putExtra("UserID", UserId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        // Dismisses only pDialog; the shared progress dialog pd is left as it is.
        super.onPause();

        if (pDialog != null)
            pDialog.dismiss();
    }

    public void FinishActivity() {
        finish();

    }

    /**
     * Recreates the GPS tracker as a side effect and reports whether the GPS provider is enabled.
     */
    private boolean CheckGPSSetting() {
        gps = new GPSTracker(this);
        //checking gps is enable or not
        final LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;

        } else {
            return true;
        }
    }

    /**
     * Startup location step. It returns silently when neither fine nor coarse location permission
     * is granted. In that case, and when the fix is null or has a longitude of 0, the status and
     * reason lookups never load.
     */
    public void registerForLocationUpdate() {
        FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();
        try {
            if (fusedLocationProviderClient != null) {
                // Check Permissions Now

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location location = task.isSuccessful() ? task.getResult() : null;

                        if (location != null) {
                            if (location.getLongitude() != 0) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                // Packet statuses load before reasons; the two requests run
                                // independently and share the progress dialog pd.
                                getPacketStatus();
                                getReason();
                            }
                        }
                    }
                });
            } else
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same load-or-download pattern as getReason, using CallType GetPacketStatus. Each row is
     * stored as a code and a status text. The status spinner is bound from the table, and binding
     * it fills listpktstatus, which onItemSelected checks.
     */
    private void getPacketStatus() {

        if (DBObjSel.getRecordCount("PacketStatus") <= 0) {
            HashMap<String, String> param = new HashMap<>();
            param.put("AccessKey", ApplicationConfiguration.AccessKey);
            param.put("UserID", dbSelect.GetEcode());
            param.put("Password", "");
            param.put("CallType", ApplicationConfiguration.GetPacketStatus);
            param.put("Latitude", String.valueOf(latitude));
            param.put("Longitude", String.valueOf(longitude));
            param.put("IMEINO", getDeviceId_2() == null ? "" : getDeviceId_2());
            param.put("CommonID1", "");
            param.put("CommonID2", "");
            param.put("CommonID3", "");
            param.put("CommonID4", "");
            param.put("MobileAndroidVersion", "12");

            if (pd != null)
                pd.show();
            CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.CommonAPI, param, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {

                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    if (response != null && !response.isEmpty()) {

                        try {
                            JSONObject parent = new JSONObject(response);
                            JSONArray tableData = parent.getJSONArray("Table");

                            if (tableData.length() != 0) {
                                for (int i = 0; i < tableData.length(); i++) {
                                    JSONObject jo = tableData.getJSONObject(i);
                                    // Reads both PacketStatusCode and PacketStatus; a row missing
                                    // either key throws and shows the error dialog.
                                    DBObjIns.addRecordIntoPacketStatusTable(new PacketStatusGetterSetter(jo.getString("PacketStatusCode"), jo.getString("PacketStatus")));
                                }
                            }

                            listpktstatus = dbSelect.GetPacketStatus();

                            if (listpktstatus.size() > 0) {
                                BindSpinner(listpktstatus, spnpktStatus);
                            }

                        } catch (Exception ex) {
                            alertDialogManager.showDialog("Error", ex.getMessage().toString(), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }, null);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError response) {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                    alertDialogManager.showDialog("Error", response.toString(), false, new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }, null);
                }
            });

        } else {
            listpktstatus = dbSelect.GetPacketStatus();

            if (listpktstatus.size() > 0) {
                BindSpinner(listpktstatus, spnpktStatus);
            }
        }
    }

    public void ToastMessage(String message) {
        // Uses the context stored in onCreate and the long toast duration.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

    }

    //create Notification
    public void Notification() {


        // Builds an auto-cancelling notification with the default notification sound, reporting
        // TotalUpdated packets.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher) // notification icon
                .setTicker(context.getString(R.string.notificationticker))
                .setContentTitle(context.getString(R.string.notificationtitle)) // title for notification
                .setContentText(TotalUpdated + " Packet(s) Updated On Live.") // message for notification
                .setSound(notification) // set alarm sound for notification
                .setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each call replace the previous notification instead of adding
        // another.
        mNotificationManager.notify(0, builder.build());
    }

    /**
     * Builds high-accuracy and balanced requests at 1000 ms intervals, used only to check whether
     * the device settings can satisfy them. No location updates are requested here.
     */
    public void startGPSLocation() {
        mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequestHighAccuracy.setInterval(1000);
        mLocationRequestHighAccuracy.setFastestInterval(1000);
        mLocationRequestBalancedPowerAccuracy = LocationRequest.create();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(1000);
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequestHighAccuracy)
                .addLocationRequest(mLocationRequestBalancedPowerAccuracy);

        builder.setNeedBle(false);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // Rethrows the task's ApiException so its status code can be inspected below;
                    // success returns without any action.
                    task.getResult(ApiException.class);

                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        // Only RESOLUTION_REQUIRED gets a response: the system dialog asking to
                        // enable location, whose answer returns to onActivityResult under
                        // REQUEST_CHECK_SETTINGS. Other status codes are ignored.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, show the user a dialog
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(EntryForm.this,
                                        REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            } catch (ClassCastException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            }
        });

    }
}
