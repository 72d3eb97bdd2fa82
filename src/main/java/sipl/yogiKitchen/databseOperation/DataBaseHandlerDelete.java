package sipl.yogiKitchen.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Removes rows from the phone's database. Each method returns the number of rows removed.
 */
public class DataBaseHandlerDelete {
    private Context context;

    public DataBaseHandlerDelete(Context context) {
        this.context = context;
    }

    private SQLiteDatabase getDb() {
        return DataBaseHandler.getInstance(context).getWritableDatabase();
    }

    /**
     * Empties the named table.
     */
    public int deleteAnyTable(String tableName) {
        return getDb().delete(tableName, null, null);
    }

    /**
     * Removes the rows taken from the server's delivered and undelivered lists. Pending orders and
     * outcomes recorded on this phone stay.
     */
    public int deleteOldDeliveredList() {
        return getDb().delete("PODDetail", "RowSource = ?", new String[]{DataBaseHandler.SOURCE_LIVE});
    }
}
