/*
 * Binds a list of PodGetterSetter delivery records to ListView rows and wires each row's buttons
 * to calling, SMS, map directions, the EntryForm screen, live upload and an OTP-checked
 * redelivery. getView inflates a row once, attaches every click listener at that moment, and on
 * each bind stores the current item in the buttons' tags, which is how those listeners find their
 * record. The type string and the showControlOnPending flag, both fixed at construction, decide
 * which controls a row shows. The location read by CheckGPS during inflation is kept in shared
 * fields and later sent with the OTP check and the SMS request. The progress and SMS dialogs are
 * also fields, shared between the click handlers and the network callbacks.
 */
package sipl.yogiKitchen.dataadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.yogiKitchen.CommonClasses.AlertDialogManager;
import sipl.yogiKitchen.CommonClasses.CustomAlertDialog;
import sipl.yogiKitchen.CommonClasses.CustomNetworkConnectivity;
import sipl.yogiKitchen.CommonClasses.CustomProgressDialog;
import sipl.yogiKitchen.CommonClasses.CustomVolley;
import sipl.yogiKitchen.CommonClasses.ICustomClickListener;
import sipl.yogiKitchen.R;
import sipl.yogiKitchen.backgroundservices.UpdateRecordOnLive;
import sipl.yogiKitchen.base.CaseListActivity;
import sipl.yogiKitchen.base.EntryForm;
import sipl.yogiKitchen.base.MainActivity;
import sipl.yogiKitchen.configuration.ApplicationConfiguration;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerUpdate;
import sipl.yogiKitchen.gpstracker.GPSTracker;
import sipl.yogiKitchen.helper.ConnectionDetector;
import sipl.yogiKitchen.properties.PodGetterSetter;
import sipl.yogiKitchen.webservice.ServiceRequestResponse;

/**
 * Adapter position doubles as the item id, and the list is read directly on every getCount and
 * getView call.
 */
public class PodListDataAdapter extends BaseAdapter {
    /**
     * Request tag passed to CustomVolley in sendSMS; it holds MainActivity's simple name, not this
     * adapter's.
     */
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Shared by both OTP tasks: each onPreExecute assigns a new dialog here and onPostExecute
     * dismisses whatever the field holds at that point.
     */
    ProgressDialog progress;
    AlertDialog.Builder builder;
    /**
     * The SMS compose popup; it is set when BtnSMS is tapped and dismissed by sendSMS after a
     * Success reply, so sendSMS relies on that tap having happened first.
     */
    Dialog dialog;
    GPSTracker gps;
    /**
     * Progress dialog for sendSMS, fetched again from CustomProgressDialog on every send.
     */
    Dialog pd;
    Activity context;
    List<PodGetterSetter> list;
    /**
     * True gives the pending layout (update button, ETA, delivery note); false gives the completed
     * layout with runsheet date and upload state.
     */
    boolean showControlOnPending;
    /**
     * Compared case-insensitively with "D" and "UD" in getView; any other value takes the default
     * branch.
     */
    String type;
    Calendar ServerCurrentdate = null;
    Calendar MobileCurrentDate = Calendar.getInstance();
    String ServerCurrentDate = "";
    String status = "";
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    ServiceRequestResponse response;
    /**
     * Text form of the last fix from CheckGPS; null until a fix has been read, and left unchanged
     * when a later CheckGPS finds none.
     */
    String latitude, longitude;
    ConnectionDetector cd;


    /**
     * Keeps the list reference as passed, so rows reflect its current contents; the
     * ConnectionDetector is built once here for the upload button's online check.
     */
    public PodListDataAdapter(Activity context, List<PodGetterSetter> lst,
                              boolean showControlOnPending, String type, String status) {
        super();
        this.context = context;
        this.list = lst;
        this.showControlOnPending = showControlOnPending;
        this.type = type;
        this.status = status;
        cd = new ConnectionDetector(context);

    }

    @Override
    public int getCount() {
        // An empty list yields zero rows, so getView is never asked for a position.
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position is the id, so an item's id changes if the list is reordered.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.podtextview, parent, false);
            holder = new ViewHolder();
            holder.InvoiceNo = (TextView) convertView.findViewById(R.id.txtInvoiceNo);
            holder.InvoiceAmount = (TextView) convertView.findViewById(R.id.txtInvoiceAmount);
            holder.txt_ETA = (TextView) convertView.findViewById(R.id.txt_ETA);
            holder.txt_DeliveryNote = (TextView) convertView.findViewById(R.id.txt_DeliveryNote);
            holder.btnUpdate = (Button) convertView.findViewById(R.id.btnUpdate);
            holder.Address = (TextView) convertView.findViewById(R.id.txtAddress);
            holder.Phone = (TextView) convertView.findViewById(R.id.txtPhone);
            holder.BtnCall = (ImageView) convertView.findViewById(R.id.btn_call);
            holder.BtnSMS = (ImageView) convertView.findViewById(R.id.btn_sms);
            holder.UpdatedOnLive = (TextView) convertView.findViewById(R.id.txtUpdatedOnLive);
            holder.RunSheetDate = (TextView) convertView.findViewById(R.id.txtRunSheetDate);
            holder.CreatedDate = (TextView) convertView.findViewById(R.id.txtCreatedDate);
            holder.ServerDate = (TextView) convertView.findViewById(R.id.txtServerDate);

            holder.btnCall = (ImageButton) convertView.findViewById(R.id.btnCall);
            holder.btndirection = (ImageButton) convertView.findViewById(R.id.btndrection);
            holder.btnUpdateList = (ImageButton) convertView.findViewById(R.id.btnUpdateList);
            holder.btnupload = (ImageButton) convertView.findViewById(R.id.btnupload);
            holder.btn_redeliver = (ImageButton) convertView.findViewById(R.id.btn_redeliver);
            holder.txt_PinCode = (TextView) convertView.findViewById(R.id.txt_PinCode);
            holder.txt_PackageType = (TextView) convertView.findViewById(R.id.txt_PackageType);
            holder.txt_BoxPackage = (TextView) convertView.findViewById(R.id.txt_BoxPackage);

            convertView.setTag(holder);
            // Refreshes the shared latitude and longitude once per inflated row, not per bind; the
            // boolean result is ignored here.
            CheckGPS();

            holder.btndirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageButton imgButton = (ImageButton) v;
                    PodGetterSetter info = (PodGetterSetter) imgButton.getTag();
                    // Builds a directions request from the item's stored latitude and longitude,
                    // and the intent is restricted to a single maps package.
                    String url = String.format(Locale.ENGLISH,
                            "http://maps.google.com/maps?daddr="
                                    + info.getLatitude() + ","
                                    + info.getLongitude());
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    intent.setPackage("com.google.android.apps.maps");
                    context.startActivity(intent);
                }
            });

            holder.btnCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageButton imgButton = (ImageButton) v;
                    PodGetterSetter info = (PodGetterSetter) imgButton.getTag();
                    // A phone value equal to "Phone:" in any case counts as no number; otherwise
                    // anything shorter than ten characters, e.g. "98765" with length 5, is
                    // rejected before a call intent is built.
                    if (info.getPhone().equalsIgnoreCase("Phone:")) {
                        Toast.makeText(context, "Phone No Does Not Exists...",
                                Toast.LENGTH_SHORT).show();

                    } else if (info.getPhone().length() < 10) {
                        Toast.makeText(context, "Invalid Phone No To Call...",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        String number;
                        Toast.makeText(context, "Calling..." + info.getPhone(),
                                Toast.LENGTH_SHORT).show();

                        number = info.getPhone();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + number));
                        context.startActivity(intent);
                    }
                }
            });

            holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button ibutton = (Button) v;
                    PodGetterSetter info = (PodGetterSetter) ibutton.getTag();
                    Log.i("phone_no", info.getPhone() + "");

                    // Opens EntryForm for this order, passing the user name as ConsigneeName and
                    // the employee code read from the local database, then finishes the host
                    // activity so it leaves the back stack.
                    Intent intent = new Intent(context, EntryForm.class);
                    intent.putExtra("ConsigneeName", info.getUserName());
                    intent.putExtra("AwbNo", info.getAwbNo());
                    intent.putExtra("UserId", new DataBaseHandlerSelect(context).GetEcode());
                    intent.putExtra("RunsheetDate", info.getRunsheetDate());
                    intent.putExtra("Address", info.getAddress());
                    intent.putExtra("Phone", info.getPhone());
                    context.startActivity(intent);
                    context.finish();
                }
            });

            holder.BtnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PodGetterSetter poditem = (PodGetterSetter) v.getTag();
                    // Without CALL_PHONE the listener only requests it with code 200 and returns;
                    // it does not place the call after the grant, so a second tap is needed.
                    if (ActivityCompat.checkSelfPermission(context,
                            android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.CALL_PHONE}, 200);
                        return;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + poditem.getPhone()));
                        context.startActivity(intent);
                    }


                }
            });

            holder.BtnSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PodGetterSetter poditem = (PodGetterSetter) v.getTag();
                    // Builder and dialog are kept in fields so sendSMS can dismiss this popup once
                    // the server answers Success.
                    builder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.message_popup, null, false);

                    final EditText message = (EditText) layout.findViewById(R.id.message);
                    final Button btnSend = (Button) layout.findViewById(R.id.btnSend);
                    btnSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String mess = message.getText().toString();
                            // An empty message shows a toast and sends nothing; any non-empty text
                            // goes to sendSMS with the row's order number and phone.
                            if (mess.isEmpty()) {
                                Toast.makeText(context, "Write your message", Toast.LENGTH_SHORT).show();
                            } else {
                                sendSMS(poditem.getAwbNo(), poditem.getPhone(), mess);

                            }
                        }
                    });

                    builder.setView(layout);
                    dialog = builder.create();
                    dialog.show();
                }
            });

            holder.btnUpdateList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageButton imgButton = (ImageButton) v;
                    PodGetterSetter poddetail = (PodGetterSetter) imgButton.getTag();

                    Intent intent = new Intent(context, EntryForm.class);
                    // Same hand-off to EntryForm as btnUpdate, except ConsigneeName comes from
                    // getConsignee rather than getUserName.
                    intent.putExtra("ConsigneeName", poddetail.getConsignee());
                    intent.putExtra("AwbNo", poddetail.getAwbNo());
                    intent.putExtra("UserId", new DataBaseHandlerSelect(context).GetEcode());
                    intent.putExtra("RunsheetDate", poddetail.getRunsheetDate());
                    intent.putExtra("Address", poddetail.getAddress());
                    intent.putExtra("Phone", poddetail.getPhone());
                    context.startActivity(intent);
                    context.finish();
                }
            });

            holder.btnupload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageButton imgButton = (ImageButton) v;
                    PodGetterSetter info = (PodGetterSetter) imgButton.getTag();
                    // When online, constructing UpdateRecordOnLive with the order number is the
                    // whole upload step here and nothing is read back; when offline, an OK-only
                    // alert appears that a touch outside will not close.
                    if (cd.isConnectingToInternet()) {
                        new UpdateRecordOnLive(context, info.getAwbNo());
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("Connection Error.");
                        alertDialog
                                .setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
                        alertDialog.setIcon(R.drawable.fail);
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = alertDialog.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    }
                }
            });
            holder.btn_redeliver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(
                            context);
                    alert.setTitle("Enter OTP");
                    // Builds a numeric-only input inside a vertical LinearLayout and uses it as
                    // the dialog's custom view.
                    final EditText input = new EditText(context);
                    input.setMinEms(6);
                    final LinearLayout layout = new LinearLayout(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    input.setLayoutParams(layoutParams);
                    // The margins are set on the same params object the input already holds, so
                    // they still apply when the layout is measured.
                    layoutParams.leftMargin = 20;
                    input.setHeight(100);
                    input.setPadding(10, 0, 10, 10);
                    layoutParams.topMargin = 20;
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.setBackgroundResource(R.drawable.roundedcorneredittext);
                    layout.addView(input);
                    alert.setView(layout);
                    alert.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // v is the redeliver button captured from the outer listener,
                                    // so its tag gives the row's item as bound when OK is pressed.
                                    PodGetterSetter poddetail = (PodGetterSetter) ((ImageButton) v).getTag();

                                    // Only an empty entry is rejected; a non-empty code of any
                                    // length is sent as typed, together with the shared GPS
                                    // fields, which stay null if no fix was ever read.
                                    if (!input.getEditableText().toString().equalsIgnoreCase("")) {


                                        GetUnDeliverStatusOTP(poddetail.getAwbNo(), poddetail.getRunsheetNo(), input.getEditableText().toString(), new DataBaseHandlerSelect(context).GetEcode(),
                                                latitude, longitude, poddetail.getConsignee(), poddetail.getAddress(), poddetail.getPhone(),poddetail.getInvoiceAmount(), poddetail.getRunsheetDate());

                                    } else {
                                        Toast.makeText(context, "Please Enter Vaild 6 Digit Otp No.", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                    alert.setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Canceled.
                                    dialog.cancel();
                                }
                            });

                    alert.create().show();
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch hides btn_redeliver; "D" and "UD" also hide directions and remove
        // btnUpdate's listener, and because listeners are attached only at inflation, that removal
        // lasts for the row's whole life, which fits a type that is fixed per adapter.
        if (type.equalsIgnoreCase("D")) {
            holder.btndirection.setVisibility(View.GONE);
            holder.btn_redeliver.setVisibility(View.GONE);
            holder.btnUpdate.setOnClickListener(null);
        } else if (type.equalsIgnoreCase("UD")) {
            holder.btn_redeliver.setVisibility(View.GONE);
            holder.btndirection.setVisibility(View.GONE);
            holder.btnUpdate.setOnClickListener(null);
        } else {
            holder.btn_redeliver.setVisibility(View.GONE);
        }


        // Binding for fresh and recycled rows alike; concatenation shows a null field as "null"
        // after its label.
        final PodGetterSetter poditems = list.get(position);
        holder.InvoiceNo.setText("Order No : " + poditems.getAwbNo());
        holder.InvoiceAmount.setTag(poditems);
        holder.InvoiceAmount.setText("Client Name : " + poditems.getUserName());
        holder.Address.setText("Address :  " + poditems.getAddress());
        holder.Phone.setText("Phone : " + poditems.getPhone());
        holder.txt_PinCode.setText("PinCode : " + poditems.getPinCode());
        holder.txt_PackageType.setText("Runsheet Date : " + poditems.getRunsheetDate());
        holder.txt_ETA.setText("Estimated Time of Arrival : " + poditems.getETA());
        holder.txt_DeliveryNote.setText("Delivery Note  : " + poditems.getDeliveryNote());
        holder.btn_redeliver.setTag(poditems);
        // The call and SMS listeners, set once at inflation, read the row's item from these tags.
        holder.BtnCall.setTag(poditems);
        holder.BtnSMS.setTag(poditems);
        // Pending layout: the update and direction buttons receive the item as their tag only in
        // this branch, since only here are they shown.
        if (showControlOnPending) {
            holder.btnCall.setVisibility(View.GONE);
            holder.btnUpdateList.setVisibility(View.GONE);
            holder.btnupload.setVisibility(View.GONE);
            holder.UpdatedOnLive.setVisibility(View.GONE);
            holder.RunSheetDate.setVisibility(View.GONE);
            holder.txt_PinCode.setVisibility(View.GONE);
            holder.CreatedDate.setVisibility(View.GONE);
            holder.btnUpdate.setVisibility(View.VISIBLE);
            holder.ServerDate.setVisibility(View.GONE);
            holder.txt_ETA.setVisibility(View.VISIBLE);
            holder.txt_DeliveryNote.setVisibility(View.VISIBLE);
            holder.btnUpdate.setTag(poditems);
            holder.btndirection.setTag(poditems);
        } else {
            // Completed layout: all three date texts are filled, but only RunSheetDate is left
            // visible.
            holder.RunSheetDate.setText("Runsheet Date: " + poditems.getRunsheetDate());
            holder.CreatedDate.setText("Delivered Date: " + poditems.getCreatedDate());
            holder.ServerDate.setText("Server Fetch Date: " + poditems.getServerdate());
            holder.btnCall.setVisibility(View.GONE);
            holder.btnUpdateList.setVisibility(View.GONE);
            holder.UpdatedOnLive.setVisibility(View.VISIBLE);
            holder.txt_PinCode.setVisibility(View.GONE);
            holder.txt_PackageType.setVisibility(View.GONE);
            holder.txt_BoxPackage.setVisibility(View.GONE);
            holder.CreatedDate.setVisibility(View.GONE);
            holder.txt_ETA.setVisibility(View.GONE);
            holder.btnUpdate.setVisibility(View.GONE);
            holder.txt_DeliveryNote.setVisibility(View.GONE);
            holder.RunSheetDate.setVisibility(View.VISIBLE);
            holder.ServerDate.setVisibility(View.GONE);

            // Only the exact string "0" marks a record as not yet uploaded, giving a red,
            // clickable icon; any other value, e.g. "1", shows the normal icon with clicks
            // disabled.
            if (poditems.getIsUpdatedOnLive().equals("0")) {
                holder.UpdatedOnLive.setText("IsUpdateOnLive: No");
                holder.btnupload.setVisibility(View.VISIBLE);
                holder.btnupload.setClickable(true);
                holder.btnupload.setBackgroundResource(R.drawable.uploaded_red);
                holder.btnupload.setTag(poditems);
            } else {
                holder.UpdatedOnLive.setText("IsUpdateOnLive: Yes");
                holder.btnupload.setVisibility(View.VISIBLE);
                holder.btnupload.setClickable(false);
                holder.btnupload.setBackgroundResource(R.drawable.upload);
                holder.btnupload.setTag(poditems);
            }
        }
        // Runs last and overrides the upload button's visibility from both branches above: for
        // type "UD", a completed row first set to VISIBLE ends up GONE, while "D" always shows it.
        if (type.equalsIgnoreCase("D")) {
            holder.btnupload.setVisibility(View.VISIBLE);
        } else {
            holder.btnupload.setVisibility(View.GONE);
        }
        // Alternates backgrounds by position: 0, 2 and 4 get alternate_background, and 1, 3 and 5
        // get alternate_backgroundtwo.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.alternate_background);

        } else {

            convertView.setBackgroundResource(R.drawable.alternate_backgroundtwo);
        }
        return convertView;
    }

    /**
     * Caches one row's views so recycled rows skip findViewById; it is created once per inflation
     * and stored as the row's tag.
     */
    private class ViewHolder {
        TextView InvoiceNo;
        TextView InvoiceAmount;
        TextView Address;
        TextView Phone;
        TextView CreatedDate;
        ImageButton btnCall;
        ImageButton btndirection;
        ImageButton btnUpdateList;
        ImageView BtnCall;
        ImageView BtnSMS;
        TextView UpdatedOnLive;
        TextView RunSheetDate;
        TextView ServerDate;
        TextView txt_PolyPackage;
        TextView txt_ETA;
        TextView txt_DeliveryNote;
        LinearLayout linearenttform;
        ImageButton btnupload;
        Button btnUpdate;
        TextView txt_BoxPackage, txt_PackageType, txt_PinCode;
        ImageButton btn_redeliver;

    }

    /**
     * Makes a new GPSTracker on each call; when canGetLocation is true both coordinates are stored
     * via Double.toString and true is returned, otherwise the earlier values stay and false is
     * returned.
     */
    private boolean CheckGPS() {
        gps = new GPSTracker(context);

        if (gps.canGetLocation()) {

            latitude = Double.toString(gps.getLatitude());
            longitude = Double.toString(gps.getLongitude());
            return true;

        }
        return false;
    }


    /**
     * Checks an OTP for an order through Sp_AndroidCheckOTP on a background thread; on Status "1"
     * it shows the server's message, and pressing OK marks the local record UN-DLVRD and refreshes
     * the pending list.
     */
    public void GetStatusOTP(final String AwbNo, final String RunsheetNo, final String OTPNO, final String DeliveryBoy, final String Latitude,
                             final String Longitude) {


        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                // Runs off the UI thread; the six parameter names are matched to values by
                // position, so both arrays must stay in the same order.
                return new ServiceRequestResponse(context).getJSONString(
                        "Sp_AndroidCheckOTP",
                        new String[]{"@AwbNo", "@RunsheetNo", "@OTPNO", "@DeliveryBoy", "@Latitude", "@Longitude"},
                        new String[]{AwbNo, RunsheetNo, OTPNO, DeliveryBoy, Latitude, Longitude},
                        null, null, null, "request", null,null);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed before parsing, so a null or empty result ends here with
                // no message shown.
                if (progress != null && progress.isShowing())
                    progress.dismiss();
                if (result != null && !result.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);

                        // Only the first object of the returned array is read, for its Result text
                        // and its Status code.
                        String msg = jsonArray.getJSONObject(0).getString("Result");

                        if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {

                            new AlertDialogManager(context).showDialog("Status",msg
                                    , false,
                                    new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            // A return of -1 from upDatePodDetailTable skips
                                            // funToUpdatePODDetail, the toast and the refresh;
                                            // otherwise, if CaseListActivity has a live instance,
                                            // it switches to the "P" list.
                                            if (new DataBaseHandlerUpdate(context).upDatePodDetailTable(AwbNo, "UN-DLVRD") != -1) {
                                                new DataBaseHandlerUpdate(context).funToUpdatePODDetail(AwbNo);
                                                Toast.makeText(context, "Un-Delivered Sucessfully!", Toast.LENGTH_SHORT).show();

                                                if (CaseListActivity.getInstance() != null) {
                                                    CaseListActivity.getInstance().ToggleList("P", "");
                                                }

                                            }
                                        }

                                    }, null);


                        } else {
                            new AlertDialogManager(context).showDialog("Status", msg
                                    , false, null, null);
                        }
                    } catch (Exception e) {
                        // Any parse or key error, such as a missing Status, appears as text in an
                        // error dialog.
                        new AlertDialogManager(context).showDialog("Error", e.toString(), false, null, null);
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground; the non-cancelable dialog blocks
                // input until onPostExecute dismisses it.
                progress = new ProgressDialog(context);
                progress.setCancelable(false);
                progress.setMessage("Please wait...");
                progress.show();
            }
        }.execute();
    }


    /**
     * Same OTP check as GetStatusOTP with the same six parameters; the consignee, address, phone,
     * amount and date arguments are only forwarded to EntryForm when the check passes.
     */
    public void GetUnDeliverStatusOTP(final String AwbNo, final String RunsheetNo, final String OTPNO, final String DeliveryBoy, final String Latitude,
                                      final String Longitude, final String consigneeName, final String address, final String phone ,final String cashAmount, final String runsheetDate) {


        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                return new ServiceRequestResponse(context).getJSONString(
                        "Sp_AndroidCheckOTP",
                        new String[]{"@AwbNo", "@RunsheetNo", "@OTPNO", "@DeliveryBoy", "@Latitude", "@Longitude"},
                        new String[]{AwbNo, RunsheetNo, OTPNO, DeliveryBoy, Latitude, Longitude},
                        null, null, null, "request", null,null);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (progress != null && progress.isShowing())
                    progress.dismiss();
                if (result != null && !result.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);

                        String msg = jsonArray.getJSONObject(0).getString("Result");
                        String Status = jsonArray.getJSONObject(0).getString("Status");

                        // Success is decided by the Result text, compared case-insensitively with
                        // "Success", not by Status; on success EntryForm opens with CashAmount set
                        // and the host activity finishes.
                        if (msg.equalsIgnoreCase("Success")) {
                            Intent intent = new Intent(context, EntryForm.class);
                            intent.putExtra("ConsigneeName", consigneeName);
                            intent.putExtra("AwbNo", AwbNo);
                            intent.putExtra("CashAmount", cashAmount);
                            intent.putExtra("UserId", new DataBaseHandlerSelect(context).GetEcode());
                            intent.putExtra("RunsheetDate", runsheetDate);
                            intent.putExtra("Address", address);
                            intent.putExtra("Phone", phone);
                            context.startActivity(intent);
                            context.finish();
                        } else {
                            new AlertDialogManager(context).showDialog("Status", msg
                                    , false, null, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        new AlertDialogManager(context).showDialog("Error", e.toString(), false, null, null);
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress = new ProgressDialog(context);
                progress.setCancelable(false);
                progress.setMessage("Please wait...");
                progress.show();
            }
        }.execute();
    }

    /**
     * Posts an SMS request for an order to the common API through CustomVolley; the reply decides
     * whether the compose popup held in dialog is closed.
     */
    public void sendSMS(String AwbNo, String phone, String message) {

        DataBaseHandlerSelect dataBaseHandlerSelect = new DataBaseHandlerSelect(context);
        pd = CustomProgressDialog.getInstance().customProgressDialog(context);
        // When offline, no request is built and CustomAlertDialog shows its network dialog; the
        // progress dialog fetched above is never shown.
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(context)) {


            HashMap<String, String> postInputParams = new HashMap<String, String>();
            postInputParams.put("AccessKey", ApplicationConfiguration.AccessKey);
            postInputParams.put("UserID", dataBaseHandlerSelect.GetEcode());
            // If no GPS fix was ever read these fields are null, and String.valueOf sends the text
            // "null".
            postInputParams.put("Latitude", String.valueOf(latitude));
            postInputParams.put("Longitude", String.valueOf(longitude));
            postInputParams.put("CallType", "SendSMS");
            postInputParams.put("CommonID1", AwbNo);
            postInputParams.put("CommonID2", phone);
            postInputParams.put("CommonID3", message);

            if (pd != null) {
                pd.show();
            }

            // Both callbacks dismiss pd first, so the progress dialog closes whether the request
            // succeeds or fails.
            CustomVolley.getInstance().postVolley(context, ApplicationConfiguration.CommonAPI, postInputParams, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String result) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (result != null && !result.isEmpty()) {
                        try {
                            if (result != null && !result.isEmpty()) {
                                Log.i("response", result);
                                JSONObject jsonObject = new JSONObject(result);
                                // Expects an object holding a Table array and reads only its first
                                // row; a missing Table or Msg key goes to the catch and is shown
                                // in an error dialog.
                                JSONArray tableArray = jsonObject.getJSONArray("Table");
                                JSONObject resultObj = tableArray.getJSONObject(0);
                                // An Error key only adds a toast; the Msg check below still runs
                                // on the same row.
                                if (tableArray.getJSONObject(0).has("Error")) {
                                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                                // A Success Msg closes the compose popup; any other value leaves
                                // it open with the typed text.
                                if (resultObj.getString("Msg").equalsIgnoreCase("Success")) {
                                    dialog.dismiss();
                                }

                                if (resultObj.getInt("Status") != 0) {
                                    int Message = resultObj.getInt("Status");
                                }
                            }
                        } catch (Exception e) {
                            new AlertDialogManager(context).showDialog("Error", e.toString(), false, null, null);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // Network or HTTP failures show the VolleyError text in a dialog and leave the
                    // compose popup open.
                    new AlertDialogManager(context).showDialog("Error", error.toString(), false, null, null);
                }
            });
        } else {
            CustomAlertDialog.getInstance().customNetworkDialog(context);
        }
    }


}
