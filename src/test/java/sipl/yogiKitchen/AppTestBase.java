package sipl.yogiKitchen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import companyserver.CompanyServer;
import sipl.yogiKitchen.base.CaseListActivity;
import sipl.yogiKitchen.base.MainActivity;
import sipl.yogiKitchen.configuration.ApplicationConfiguration;

/**
 * Each test gets a fresh phone (Robolectric) with the manifest's permissions granted and a location
 * fix, and a fresh company server stand-in on a free port that the app's address setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String RIDER = "YK101";
    protected static final String PASSWORD = "ravi@101";
    protected static final double LAT = 22.7196, LNG = 75.8577;

    protected Application app;
    protected CompanyServer server;

    @Before
    public void startPhoneAndServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        preparePhone(app);
        server = new CompanyServer(Paths.get("stubs/server/seed.txt"));
        ApplicationConfiguration.setServerURL("http://127.0.0.1:" + server.start(0) + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The phone's part, as its user would do it: grants what the manifest asks for and gives a fix.
     */
    public static void preparePhone(Application app) throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        giveFix(app, LAT, LNG);
    }

    public static void giveFix(Context context, double lat, double lng) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Runs the main looper, while the server's replies and background work come in, until done.
     */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out; last dialog: " + dialogText() + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Gives the app's pending calls time to come back and runs what they post.
     */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Logs the rider in on the login screen; returns the started case list, built and shown.
     */
    protected CaseListActivity login(String user, String password) throws Exception {
        return open(CaseListActivity.class, nextStarted(tapLogin(user, password)));
    }

    /** Opens the login screen, types the user ID and password and taps Login. */
    protected static MainActivity tapLogin(String user, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.txtUserId)).setText(user);
        ((EditText) main.findViewById(R.id.txtPassword)).setText(password);
        main.findViewById(R.id.btnLogin).performClick();
        return main;
    }

    /** Waits for the screen to start the next one, and returns its intent. */
    protected static Intent nextStarted(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Taps while the app holds another AccessKey, which the server refuses, until the dialog shown
     * last reads as given; the app's own key is then given back.
     */
    protected static void tapWithKey(String key, Runnable tap, String dialog) throws InterruptedException {
        String own = ApplicationConfiguration.AccessKey;
        ApplicationConfiguration.AccessKey = key;
        try {
            tap.run();
            waitUntil(() -> dialogText().equals(dialog));
        } finally {
            ApplicationConfiguration.AccessKey = own;
        }
    }

    /** Taps OK on the dialog shown last and runs what that posts. */
    protected static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The title and message of the dialog shown last, "" when none.
     */
    protected static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null ? "" : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    /** Waits until the app shows its "Error" dialog for a call that reached no server. */
    protected static void waitForNoConnection() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && dialogText().startsWith("Error: com.android.volley.NoConnectionError"));
    }

    /** Whether a "Please wait" dialog is still on screen. */
    protected static boolean busy() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
