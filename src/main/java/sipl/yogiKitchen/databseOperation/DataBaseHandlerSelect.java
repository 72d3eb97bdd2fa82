package sipl.yogiKitchen.databseOperation;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sipl.yogiKitchen.properties.PodGetterSetter;

/**
 * Reads from the phone's database. Text read from a row is never null: an empty column reads "".
 */
public class DataBaseHandlerSelect {
    private Context context;

    public DataBaseHandlerSelect(Context context) {
        this.context = context;
    }

    private SQLiteDatabase getDb() {
        return DataBaseHandler.getInstance(context).getReadableDatabase();
    }

    // *****Logged-in user (LoginDetail)*****
    public String GetEcode() {
        return getLoginValue("UserID");
    }

    public String getUserID() {
        return getLoginValue("UserID");
    }

    public String getUserGroup() {
        return getLoginValue("UserName");
    }

    public String getUserPassword() {
        return getLoginValue("Password");
    }

    public String getCurrentServerDate() {
        return getLoginValue("ServerDate");
    }

    private String getLoginValue(String column) {
        Cursor cursor = getDb().query("LoginDetail", new String[]{column}, null, null, null, null,
                "ID DESC", "1");
        try {
            return cursor.moveToFirst() ? getText(cursor, column) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * "1" when the remember-me box was left ticked, "0" otherwise.
     */
    public String getRememberMe() {
        Cursor cursor = getDb().query("RememberMe", new String[]{"Flag"}, "ID = 1", null, null, null,
                null);
        try {
            return cursor.moveToFirst() && "1".equals(cursor.getString(0)) ? "1" : "0";
        } finally {
            cursor.close();
        }
    }

    // *****Orders (PODDetail)*****

    /**
     * The count line of the case list, e.g. "Pending 3 / Total 5": orders still to be done, and
     * all orders on the phone.
     */
    public String getDeliveredPacketStatus() {
        SQLiteDatabase db = getDb();
        long pending = DatabaseUtils.queryNumEntries(db, "PODDetail", "PktStatus = ''");
        long total = DatabaseUtils.queryNumEntries(db, "PODDetail");
        return "Pending " + pending + " / Total " + total;
    }

    /**
     * The pending orders (no outcome yet), in the order they were downloaded.
     */
    public List<PodGetterSetter> GetPODList() {
        return getPodRows("PktStatus = ''", null);
    }

    /**
     * The pending orders with that order number.
     */
    public List<PodGetterSetter> GetPODListAwbNo(String awbNo) {
        return getPodRows("PktStatus = '' AND AwbNo = ?", new String[]{awbNo});
    }

    /**
     * The user's orders that carry that outcome, whether recorded here or taken from the server's
     * lists.
     */
    public List<PodGetterSetter> GetPODListDelivered(String userId, String status) {
        return getPodRows("PktStatus = ? AND ECode = ?", new String[]{status, userId});
    }

    /**
     * The orders whose outcome the user recorded on this phone, each with IsUpdatedOnLive telling
     * whether the server has it.
     */
    public List<PodGetterSetter> GetPODListUpdated(String userId) {
        return getPodRows("RowSource = ? AND ECode = ?",
                new String[]{DataBaseHandler.SOURCE_PHONE, userId});
    }

    /**
     * The outcomes not yet sent to the server: for that order, or all of them when awbNo is "".
     */
    public List<PodGetterSetter> getPodInsertedResultForUpdateInLive(String awbNo) {
        if (awbNo.equals("")) {
            return getPodRows("PktStatus <> '' AND IsUpdatedOnLive = '0'", null);
        }
        return getPodRows("PktStatus <> '' AND IsUpdatedOnLive = '0' AND AwbNo = ?",
                new String[]{awbNo});
    }

    /**
     * True when the phone holds a row for that order.
     */
    public boolean checkAwbNoForDuplication(String awbNo) {
        return DatabaseUtils.queryNumEntries(getDb(), "PODDetail", "AwbNo = ?",
                new String[]{awbNo}) > 0;
    }

    /**
     * True while that order is still pending on the phone.
     */
    public boolean CheckAwbStatus(String awbNo) {
        return DatabaseUtils.queryNumEntries(getDb(), "PODDetail", "PktStatus = '' AND AwbNo = ?",
                new String[]{awbNo}) > 0;
    }

    private List<PodGetterSetter> getPodRows(String selection, String[] selectionArgs) {
        List<PodGetterSetter> list = new ArrayList<>();
        Cursor cursor = getDb().query("PODDetail", null, selection, selectionArgs, null, null, "ID");
        try {
            while (cursor.moveToNext()) {
                PodGetterSetter pod = new PodGetterSetter();
                pod.setAwbNo(getText(cursor, "AwbNo"));
                pod.setUserName(getText(cursor, "UserName"));
                pod.setConsignee(getText(cursor, "Consignee"));
                pod.setAddress(getText(cursor, "Address"));
                pod.setPhone(getText(cursor, "Phone"));
                pod.setPinCode(getText(cursor, "PinCode"));
                pod.setRunsheetNo(getText(cursor, "RunsheetNo"));
                pod.setRunsheetDate(getText(cursor, "RunsheetDate"));
                pod.setLatitude(getText(cursor, "Latitude"));
                pod.setLongitude(getText(cursor, "Longitude"));
                pod.setETA(getText(cursor, "ETA"));
                pod.setDeliveryNote(getText(cursor, "DeliveryNote"));
                pod.setInvoiceAmount(getText(cursor, "InvoiceAmount"));
                pod.setPktStatus(getText(cursor, "PktStatus"));
                pod.setReason(getText(cursor, "Reason"));
                pod.setRCName(getText(cursor, "RCName"));
                pod.setRCRemarks(getText(cursor, "RCRemarks"));
                pod.setInvoicePic(getText(cursor, "InvoicePic"));
                pod.setSignature(getText(cursor, "Signature"));
                pod.setCreatedDate(getText(cursor, "CreatedDate"));
                pod.setServerdate(getText(cursor, "ServerDate"));
                pod.setIsUpdatedOnLive(getText(cursor, "IsUpdatedOnLive"));
                list.add(pod);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // *****Lookups*****

    /**
     * The number of rows in the named table.
     */
    public int getRecordCount(String tableName) {
        return (int) DatabaseUtils.queryNumEntries(getDb(), tableName);
    }

    public List<String> GetReason() {
        return getColumn("Reason", "Reason");
    }

    public List<String> GetPacketStatus() {
        return getColumn("PacketStatus", "Status");
    }

    private List<String> getColumn(String table, String column) {
        List<String> list = new ArrayList<>();
        Cursor cursor = getDb().query(table, new String[]{column}, null, null, null, null, "ID");
        try {
            while (cursor.moveToNext()) {
                list.add(getText(cursor, column));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Today's date on the phone, e.g. "05-03-2025".
     */
    public String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    }

    private static String getText(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }
}
