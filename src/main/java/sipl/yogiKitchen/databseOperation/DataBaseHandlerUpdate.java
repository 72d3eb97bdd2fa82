package sipl.yogiKitchen.databseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import sipl.yogiKitchen.properties.PodGetterSetter;

/**
 * Changes rows of the phone's database.
 */
public class DataBaseHandlerUpdate {
    private Context context;

    public DataBaseHandlerUpdate(Context context) {
        this.context = context;
    }

    private SQLiteDatabase getDb() {
        return DataBaseHandler.getInstance(context).getWritableDatabase();
    }

    /**
     * Stores the remember-me choice in its own row, which a new login does not wipe.
     */
    public void upDateRememberMePass(boolean remember) {
        ContentValues values = new ContentValues();
        values.put("ID", 1);
        values.put("Flag", remember ? "1" : "0");
        getDb().insertWithOnConflict("RememberMe", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Marks the order's outcome as taken by the server.
     */
    public int funToUpdatePODDetail(String awbNo) {
        ContentValues values = new ContentValues();
        values.put("IsUpdatedOnLive", "1");
        return getDb().update("PODDetail", values, "AwbNo = ?", new String[]{awbNo});
    }

    /**
     * Stores the outcome the rider recorded on the order's row, not yet sent to the server.
     * Latitude and Longitude become where the outcome was recorded. Returns the rows changed.
     */
    public long updatePODDetailTable(PodGetterSetter pod) {
        ContentValues values = new ContentValues();
        values.put("PktStatus", pod.getPktStatus());
        values.put("Reason", pod.getReason());
        values.put("RCName", pod.getRCName());
        values.put("RCPhone", pod.getRCPhone());
        values.put("RCRelation", pod.getRCRelation());
        values.put("RCRemarks", pod.getRCRemarks());
        values.put("PaymentType", pod.getPaymentType());
        values.put("CashAmount", pod.getCashAmount());
        values.put("RecieveAmount", pod.getRecieveAmount());
        values.put("InvoicePic", pod.getInvoicePic());
        values.put("LrPic", pod.getLrPic());
        values.put("TruckPic", pod.getTruckPic());
        values.put("OptionalPic", pod.getOptionalPic());
        values.put("Signature", pod.getSignature());
        values.put("IMEINo", pod.getIMEINo());
        values.put("ECode", pod.getECode());
        values.put("Latitude", pod.getLatitude());
        values.put("Longitude", pod.getLongitude());
        values.put("CreatedDate", pod.getCreatedDate());
        values.put("ServerDate", pod.getServerdate());
        values.put("IsUpdatedOnLive", "0");
        values.put("RowSource", DataBaseHandler.SOURCE_PHONE);
        return getDb().update("PODDetail", values, "AwbNo = ?", new String[]{pod.getAwbNo()});
    }

    /**
     * Sets the outcome of the order recorded on this phone. Returns the rows changed, or -1 when
     * the phone holds no row for that order.
     */
    public int upDatePodDetailTable(String awbNo, String status) {
        ContentValues values = new ContentValues();
        values.put("PktStatus", status);
        values.put("RowSource", DataBaseHandler.SOURCE_PHONE);
        int rows = getDb().update("PODDetail", values, "AwbNo = ?", new String[]{awbNo});
        return rows == 0 ? -1 : rows;
    }
}
