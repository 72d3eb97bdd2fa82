/*
 * Checks the login screen: a successful login, the remember-me box, the version label and the exit
 * dialog, and the refusals for empty fields, a wrong password, an error row and no connection.
 * Most tests go through tapLogin, then check the next started activity, the stored preferences and
 * whether the server marks the rider logged in.
 */
package sipl.yogiKitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.yogiKitchen.base.CaseListActivity;
import sipl.yogiKitchen.base.MainActivity;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;
import sipl.yogiKitchen.helper.ForegroundService;

public class LoginTest extends AppTestBase {

    // J1
    @Test
    public void loginStoresUserAndDownloadsPendingList() throws Exception {
        MainActivity main = tapLogin(RIDER, PASSWORD);
        // A successful login opens the case list.
        assertEquals(CaseListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(server.loggedIn(RIDER));
        DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        assertEquals(RIDER, select.GetEcode());
        // The user id and the password are kept in two separate preference files.
        assertEquals(RIDER, app.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).getString("UserID", ""));
        assertEquals(PASSWORD, app.getSharedPreferences("Pass", Context.MODE_PRIVATE).getString("Password", ""));
        // Login also starts the tracking foreground service.
        Intent tracking = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), tracking.getComponent().getClassName());
        // the login screen's own download, the case list not being opened here
        waitUntil(() -> select.GetPODList().size() == 3);
    }

    // J2
    @Test
    public void rememberMeFillsThePasswordOnTheNextStart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Remember-me is ticked before logging in, so the password is kept for the next start.
        main.findViewById(R.id.checkbox_remember).performClick();
        ((EditText) main.findViewById(R.id.txtUserId)).setText(RIDER);
        ((EditText) main.findViewById(R.id.txtPassword)).setText(PASSWORD);
        main.findViewById(R.id.btnLogin).performClick();
        // The login must finish before the next screen reads what it stored.
        nextStarted(main);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckBox remember = again.findViewById(R.id.checkbox_remember);
        assertTrue(remember.isChecked());
        assertEquals(RIDER, ((EditText) again.findViewById(R.id.txtUserId)).getText().toString());
        assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.txtPassword)).getText().toString());

        // Unticking remember-me drops the saved password but keeps the user id.
        remember.performClick();
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((CheckBox) third.findViewById(R.id.checkbox_remember)).isChecked());
        assertEquals(RIDER, ((EditText) third.findViewById(R.id.txtUserId)).getText().toString());
        assertEquals("", ((EditText) third.findViewById(R.id.txtPassword)).getText().toString());
    }

    // J3
    @Test
    public void showsVersionAndAsksBeforeLeaving() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The label is checked against the installed package's own version name.
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("Version:-" + versionName, ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());

        main.onBackPressed();
        // Back only asks; the screen is not finished until OK is pressed.
        assertEquals("Message: Exit From  Application ?.", dialogText());
        assertFalse(main.isFinishing());
        pressOk();
        waitUntil(main::isFinishing);
    }

    @Test
    public void emptyUserIdOrPasswordShowsToastAndSendsNothing() throws Exception {
        tapLogin("", PASSWORD);
        waitUntil(() -> "Please Enter UserID.".equals(ShadowToast.getTextOfLatestToast()));
        tapLogin(RIDER, "");
        waitUntil(() -> "Please Enter Password.".equals(ShadowToast.getTextOfLatestToast()));
        // sending shows the progress dialog first, and any reply a dialog
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        // Neither empty field reaches the server.
        assertFalse(server.loggedIn(RIDER));
    }

    @Test
    public void wrongPasswordAndErrorRowShowTheirDialogs() throws Exception {
        MainActivity main = tapLogin(RIDER, "wrong");
        // A wrong password is answered with an Alert dialog carrying the server's message.
        waitUntil(() -> dialogText().equals("Alert!: Invalid Password"));
        // A key the server does not accept brings back an Error row, shown as its own dialog.
        tapWithKey("not-the-key", main.findViewById(R.id.btnLogin)::performClick, "Error Status: Error");
        assertFalse(server.loggedIn(RIDER));
        // No refusal opens another screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlinePhoneShowsNetworkDialogAndSendsNothing() throws Exception {
        setOnline(false);
        MainActivity main = tapLogin(RIDER, PASSWORD);
        // Offline, the network dialog appears and no login is sent.
        waitUntil(() -> dialogText().startsWith("No Internet Connection"));
        settle();
        assertFalse(server.loggedIn(RIDER));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
