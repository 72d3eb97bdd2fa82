/*
 * Each method copies one model object's fields into a ContentValues and inserts it through the
 * shared helper's writable database. The two PODDetail writers set the bookkeeping columns
 * themselves. A pending download gets an empty PktStatus, IsUpdatedOnLive "0" and RowSource
 * PENDING. A row from the server's lists keeps its status and gets "1" and LIVE. Nothing checks
 * for duplicates, so inserting the same order twice gives two rows.
 */
package sipl.yogiKitchen.databseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import sipl.yogiKitchen.properties.GetReasonGetterSetter;
import sipl.yogiKitchen.properties.PODUser;
import sipl.yogiKitchen.properties.PacketStatusGetterSetter;
import sipl.yogiKitchen.properties.PodGetterSetter;
import sipl.yogiKitchen.properties.PodInsertGetterSetter;

/**
 * Adds rows to the phone's database. Each method returns the new row's id, or -1 when the insert
 * failed.
 */
public class DataBaseHandlerInsert {
    private Context context;

    public DataBaseHandlerInsert(Context context) {
        this.context = context;
    }

    /**
     * The helper is fetched on each call and resolved through the application context, so any
     * Activity or service context reaches the same connection.
     */
    private SQLiteDatabase getDb() {
        return DataBaseHandler.getInstance(context).getWritableDatabase();
    }

    public long addRecordIntoLogin(PODUser user) {
        ContentValues values = new ContentValues();
        values.put("UserID", user._UserID);
        // The user group goes into the UserName column; getUserGroup reads it back from there.
        values.put("UserName", user._UserGroup);
        values.put("IMEINo", user._iemeino);
        values.put("ServerDate", user._ServerDate);
        values.put("Password", user._Password);
        // Login rows pile up; the readers take the highest ID, so the newest login wins.
        return getDb().insert("LoginDetail", null, values);
    }

    /**
     * An order of the downloaded pending list: no outcome yet.
     */
    public long addRecordIntoPODPendingDetail(PodGetterSetter pod) {
        ContentValues values = new ContentValues();
        values.put("AwbNo", pod.getAwbNo());
        values.put("UserName", pod.getUserName());
        values.put("Address", pod.getAddress());
        values.put("Phone", pod.getPhone());
        values.put("PinCode", pod.getPinCode());
        values.put("RunsheetNo", pod.getRunsheetNo());
        values.put("RunsheetDate", pod.getRunsheetDate());
        values.put("Latitude", pod.getLatitude());
        values.put("Longitude", pod.getLongitude());
        values.put("ETA", pod.getETA());
        values.put("DeliveryNote", pod.getDeliveryNote());
        // The empty string is exactly what the pending queries (PktStatus = '') match.
        values.put("PktStatus", "");
        values.put("IsUpdatedOnLive", "0");
        // RowSource is NOT NULL with no default, so leaving it out makes insert fail and return
        // -1.
        values.put("RowSource", DataBaseHandler.SOURCE_PENDING);
        return getDb().insert("PODDetail", null, values);
    }

    /**
     * An order of the server's delivered or undelivered lists: its outcome is already on the
     * server.
     */
    public long DeliveredUnList(PodGetterSetter pod) {
        ContentValues values = new ContentValues();
        values.put("AwbNo", pod.getAwbNo());
        values.put("UserName", pod.getUserName());
        values.put("Consignee", pod.getConsignee());
        values.put("Address", pod.getAddress());
        values.put("Phone", pod.getPhone());
        values.put("RunsheetNo", pod.getRunsheetNo());
        values.put("RunsheetDate", pod.getRunsheetDate());
        values.put("InvoiceAmount", pod.getInvoiceAmount());
        values.put("PaymentMode", pod.getPaymentMode());
        values.put("BranchAddress", pod.getBranchAddress());
        values.put("IsDownonPDA", pod.getIsDownonPDA());
        values.put("OTPNo", pod.getOTPNo());
        values.put("ECode", pod.getECode());
        values.put("ServerDate", pod.getServerdate());
        // GetPODListDelivered finds these rows by the server's status. A null status breaks the
        // NOT NULL column, and the insert returns -1.
        values.put("PktStatus", pod.getPktStatus());
        // Marked as already on the server, so getPodInsertedResultForUpdateInLive never picks it
        // up, and LIVE lets deleteOldDeliveredList remove it.
        values.put("IsUpdatedOnLive", "1");
        values.put("RowSource", DataBaseHandler.SOURCE_LIVE);
        return getDb().insert("PODDetail", null, values);
    }

    public long addRecordIntoReasonTable(GetReasonGetterSetter reason) {
        ContentValues values = new ContentValues();
        values.put("Code", reason.getCode());
        values.put("Reason", reason.getReason());
        return getDb().insert("Reason", null, values);
    }

    public long addRecordIntoPacketStatusTable(PacketStatusGetterSetter status) {
        ContentValues values = new ContentValues();
        values.put("Code", status.getCode());
        values.put("Status", status.getStatus());
        return getDb().insert("PacketStatus", null, values);
    }

    /**
     * Records an outcome in its own table and leaves the order's PODDetail row untouched.
     */
    public long addRecordIntoPodInsertTable(PodInsertGetterSetter pi) {
        ContentValues values = new ContentValues();
        values.put("AwbNo", pi.AwbNo);
        values.put("PktStatus", pi.PktStatus);
        values.put("Reason", pi.Reason);
        values.put("ECode", pi.ECode);
        values.put("Latitude", pi.Latitude);
        values.put("Longitude", pi.Longitude);
        values.put("CreatedDate", pi.CreatedDate);
        return getDb().insert("PodInsert", null, values);
    }
}
