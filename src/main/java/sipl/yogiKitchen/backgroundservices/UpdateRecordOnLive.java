/*
 * An Activity subclass used as a plain object: its two-argument constructor takes a context and an
 * AWB number, builds database helpers, and uploads locally saved POD records to the
 * DeliveryFromSave endpoint. With a nonempty AWB number it first checks that the number has rows
 * pending upload and that the internet is reachable. With an empty number it runs the same query
 * with the empty value and skips both checks. Each record becomes one Volley post. A reply row
 * whose Msg is "UPD" marks the record updated locally, raises the success count, shows a
 * notification and asks CaseListActivity to refresh; any other Msg is shown in a dialog.
 */
package sipl.yogiKitchen.backgroundservices;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.yogiKitchen.CommonClasses.AlertDialogManager;
import sipl.yogiKitchen.CommonClasses.CustomNetworkConnectivity;
import sipl.yogiKitchen.CommonClasses.CustomVolley;
import sipl.yogiKitchen.CommonClasses.ICustomClickListener;
import sipl.yogiKitchen.R;
import sipl.yogiKitchen.base.CaseListActivity;
import sipl.yogiKitchen.configuration.ApplicationConfiguration;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerDelete;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerInsert;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerUpdate;
import sipl.yogiKitchen.helper.CustomDatePicker;
import sipl.yogiKitchen.properties.PodGetterSetter;
import sipl.yogiKitchen.webservice.ServiceRequestResponse;

/**
 * All work goes through the context field given to the constructor, not the Activity's own
 * context. The no-argument constructor leaves every helper null.
 */
public class UpdateRecordOnLive extends Activity {
    private CustomDatePicker customDatePicker;
    private AlertDialogManager alertDialogManager;
    Context context;
    DataBaseHandlerUpdate DbObjUpd;
    DataBaseHandlerInsert DbObjIns;
    DataBaseHandlerSelect DbObjSel;
    DataBaseHandlerDelete DbObjDel;
    ApplicationConfiguration appConfigObj;
    ServiceRequestResponse jsonRequest;

    private ProgressDialog pDialog;
    String type;
    List<PodGetterSetter> list;
    /**
     * Counts successful "UPD" rows across all posts from this object and is never reset, so the
     * notification text shows a running total.
     */
    int TotalUpdated = 0;

    String Awbno = "";

    PodGetterSetter info = new PodGetterSetter();

    public UpdateRecordOnLive() {

    }

    public UpdateRecordOnLive(Context ctx, String Awb) {
        context = ctx;
        Awbno = Awb;
        DbObjUpd = new DataBaseHandlerUpdate(context);
        DbObjIns = new DataBaseHandlerInsert(context);
        DbObjSel = new DataBaseHandlerSelect(context);
        DbObjDel = new DataBaseHandlerDelete(context);
        appConfigObj = new ApplicationConfiguration();
        jsonRequest = new ServiceRequestResponse(ctx);
        customDatePicker = new CustomDatePicker(context);
        alertDialogManager = new AlertDialogManager(context);
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        // Not cancelable, so the user cannot dismiss it while a post is in flight; only the
        // callbacks below dismiss it.
        pDialog.setMessage("PleaseWait...");

        if (!Awbno.equals("")) {
            List<PodGetterSetter> list = DbObjSel.getPodInsertedResultForUpdateInLive(Awbno);
            // An empty list means this AWB number has no rows waiting, so the user only gets a
            // toast and nothing is sent.
            if (list.size() != 0) {
                if (CustomNetworkConnectivity.getInstance().checkInternetConnection(ctx)){
                    UpdateRecordOnLive();
                }else {
                    Toast.makeText(ctx,"Please check internet connection and try again!",Toast.LENGTH_SHORT).show();
                }
            } else {

                ToastMessage("Packet aleady updated.");

            }
        } else {
            // No connectivity check on this path. A post that cannot be sent ends in the error
            // callback's dialog.
            UpdateRecordOnLive();
        }

    }


    /**
     * Set only by onStart, which runs when the framework starts this as an Activity. Objects made
     * with the two-argument constructor never set it.
     */
    private static UpdateRecordOnLive instance;

    @Override
    public void onStart() {
        instance = this;
        super.onStart();
    }

    public static UpdateRecordOnLive getInstance() {
        return instance;
    }

    public void ToastMessage(String Msg) {
        Toast.makeText(context, Msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Every call uses notification id 0, so a new success replaces the previous notification
     * instead of adding another. For example, three successes leave one notification reading "3
     * Packet(s) Updated On Live."
     */
    public void Notification() {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(context.getString(R.string.notificationticker))
                        .setContentTitle(context.getString(R.string.notificationtitle))
                        .setContentText(TotalUpdated + " Packet(s) Updated On Live.")
                        .setSound(alarmSound)
                        .setAutoCancel(true);

        // Add as notification
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, mBuilder.build());
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ipAddress);
    }

    private void UpdateRecordOnLive() {
        // Queries the pending list again rather than reusing the one the constructor checked, and
        // keeps it in the list field.
        list = DbObjSel.getPodInsertedResultForUpdateInLive(Awbno);

        for (int k = 0; k < list.size(); k++) {

            final PodGetterSetter pod = list.get(k);

            // Null RCName, remarks and signature are sent as empty strings. Latitude, longitude
            // and image are sent as stored.
            HashMap<String, String> param = new HashMap<>();
            param.put("AwbNo", pod.getAwbNo());
            param.put("DeliveryBranch", "");
            param.put("Delivery_Status", pod.getPktStatus());
            param.put("Rto_Reason", "");
            // Date and time are taken when the upload runs, not when the record was captured.
            param.put("StatusDate", customDatePicker.getCurrentDate());
            param.put("StatusTime", customDatePicker.getCurrentTime());
            param.put("PodLocation", "");
            param.put("RCName", pod.getRCName() == null ? "" : pod.getRCName());
            param.put("PodRemarks", pod.getRCRemarks() == null ? "" : pod.getRCRemarks());
            param.put("BCode", "");
            param.put("IPAddress", getWifiIPAddress());
            param.put("CompanyCode", "");
            param.put("Latitude", pod.getLatitude());
            param.put("Longitude", pod.getLongitude());
            param.put("PodImage", pod.getInvoicePic());
            param.put("Signature", pod.getSignature() == null ? "" : pod.getSignature());
            param.put("IsFromDevice", "1");
            param.put("AccessKey", ApplicationConfiguration.AccessKey);
            param.put("UserID", DbObjSel.GetEcode());

            // One dialog is shared by every post in the loop. The first callback to arrive
            // dismisses it, even if other posts are still pending.
            if (pDialog != null) {
                pDialog.show();
            }

            // Posts are independent and may complete in any order. Each callback works on its own
            // pod through the final local variable.
            CustomVolley.getInstance().postVolley(context, ApplicationConfiguration.DeliveryFromSave, param, "", new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pDialog != null) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray jsonArray = jObj.getJSONArray("Table");
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject childObj = jsonArray.getJSONObject(i);
                                // The comparison ignores case, so "upd" also counts as success.
                                if (childObj.getString("Msg").equalsIgnoreCase("UPD")) {
                                    DbObjUpd.funToUpdatePODDetail(pod.getAwbNo());
                                    TotalUpdated++;
                                    if (TotalUpdated > 0) {
                                        Notification();
                                    }
                                    // Refreshes the case list only when that screen has registered
                                    // an instance.
                                    if (CaseListActivity.getInstance() != null) {
                                        CaseListActivity.getInstance().getToggle();
                                    }
                                } else {
                                    // Any other message is shown to the user, and the local record
                                    // is not marked as updated.
                                    alertDialogManager.showDialog("Status", childObj.getString("Msg"), false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {

                                        }

                                    }, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pDialog != null) {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            }
                            // A reply that fails to parse gets the same status dialog, carrying
                            // the exception's message.
                            alertDialogManager.showDialog("Status", e.getMessage().toString(), false, new ICustomClickListener() {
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
                    if (pDialog != null) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                    // A network or server error dismisses the shared dialog and reports the Volley
                    // error text. The record is left as it was.
                    alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
                        @Override
                        public void onClick() {
                        }

                    }, null);
                }
            });
        }
    }

}
