package sipl.yogiKitchen.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The phone's database. One helper is shared per application, so every handler works on the same
 * connection. The handlers ask for it on each call, because some of them are built before their
 * Activity has a context to open it with.
 *
 * PODDetail holds one row per order. RowSource tells where the row came from: "PENDING" for the
 * downloaded pending list, "PHONE" once the rider recorded an outcome for it here, "LIVE" for rows
 * taken from the server's delivered and undelivered lists. A pending row has an empty PktStatus.
 * IsUpdatedOnLive is "0" until the server took the outcome, "1" after.
 */
public class DataBaseHandler extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "YogiKitchen.db";
    private static final int DATABASE_VERSION = 1;

    public static final String SOURCE_PENDING = "PENDING";
    public static final String SOURCE_PHONE = "PHONE";
    public static final String SOURCE_LIVE = "LIVE";

    private static DataBaseHandler instance;
    private final Context appContext;

    private DataBaseHandler(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * Returns the helper of the context's application, made on first use.
     */
    public static synchronized DataBaseHandler getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new DataBaseHandler(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LoginDetail (ID INTEGER PRIMARY KEY AUTOINCREMENT, UserID TEXT,"
                + " UserName TEXT, IMEINo TEXT, ServerDate TEXT, Password TEXT)");
        // One row (ID 1) that a new login leaves alone.
        db.execSQL("CREATE TABLE RememberMe (ID INTEGER PRIMARY KEY, Flag TEXT)");
        db.execSQL("CREATE TABLE PODDetail (ID INTEGER PRIMARY KEY AUTOINCREMENT, AwbNo TEXT,"
                + " UserName TEXT, Consignee TEXT, Address TEXT, Phone TEXT, PinCode TEXT,"
                + " RunsheetNo TEXT, RunsheetDate TEXT, Latitude TEXT, Longitude TEXT, ETA TEXT,"
                + " DeliveryNote TEXT, InvoiceAmount TEXT, PaymentMode TEXT, BranchAddress TEXT,"
                + " IsDownonPDA TEXT, OTPNo TEXT, ECode TEXT, IMEINo TEXT,"
                + " PktStatus TEXT NOT NULL DEFAULT '', Reason TEXT, RCName TEXT, RCPhone TEXT,"
                + " RCRelation TEXT, RCRemarks TEXT, PaymentType TEXT,"
                + " CashAmount TEXT, RecieveAmount TEXT, InvoicePic TEXT, LrPic TEXT, TruckPic TEXT,"
                + " OptionalPic TEXT, Signature TEXT, CreatedDate TEXT, ServerDate TEXT,"
                + " IsUpdatedOnLive TEXT NOT NULL DEFAULT '0', RowSource TEXT NOT NULL)");
        db.execSQL("CREATE TABLE Reason (ID INTEGER PRIMARY KEY AUTOINCREMENT, Code TEXT, Reason TEXT)");
        db.execSQL("CREATE TABLE PacketStatus (ID INTEGER PRIMARY KEY AUTOINCREMENT, Code TEXT,"
                + " Status TEXT)");
        db.execSQL("CREATE TABLE PodInsert (ID INTEGER PRIMARY KEY AUTOINCREMENT, AwbNo TEXT,"
                + " PktStatus TEXT, Reason TEXT, ECode TEXT, Latitude TEXT, Longitude TEXT,"
                + " CreatedDate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; a future version replaces this with its own migration.
    }
}
