/*
 * Drives the case list screen through Robolectric against a locally started CompanyServer. Each
 * test first logs in and waits until the three pending orders are drawn. The helpers read the list
 * back as order numbers taken from each row's invoice text, so assertions compare plain lists.
 * Clicks go through the current list activity and then idle the main looper, so posted work runs
 * before the next check. Outcomes are written into the phone's database and, when asked, uploaded
 * through UpdateRecordOnLive, so the bottom bar, tab buttons and log list can be checked against
 * both the phone and the server.
 */
package sipl.yogiKitchen;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import companyserver.CompanyServer;
import sipl.yogiKitchen.backgroundservices.UpdateRecordOnLive;
import sipl.yogiKitchen.base.CaseListActivity;
import sipl.yogiKitchen.base.MainActivity;
import sipl.yogiKitchen.base.MapsActivity;
import sipl.yogiKitchen.base.ViewListActivity;
import sipl.yogiKitchen.configuration.ApplicationConfiguration;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerUpdate;
import sipl.yogiKitchen.helper.ForegroundService;
import sipl.yogiKitchen.properties.PodGetterSetter;

/** The case list (J4, J6–J12) against the server stand-in, logged in as rider YK101 with three pending orders. */
public class CaseListTest extends AppTestBase {
    /**
     * Order numbers of the three pending orders, in the top-down order the list shows them after
     * login.
     */
    private static final String A1 = "YK-AWB-1001", A2 = "YK-AWB-1002", A3 = "YK-AWB-1003";
    /**
     * The case list every helper reads views from and clicks on; set by openList and replaced
     * whenever a test reopens the screen, so helpers always act on the newest instance.
     */
    private CaseListActivity list;

    @Test
    public void openingChecksTheSessionAndShowsThePendingList() throws Exception {
        openList();
        assertEquals(asList(A1, A2, A3), shown());
        assertEquals("Delivery List [YK101] [Ravi Kumar]", text(list, R.id.txtCaseTitle));
        // The count label shows pending over total; both are 3 before any outcome is recorded.
        assertEquals("Orders : [Pending 3 / Total 3]", text(list, R.id.txtpodCount));
        // Index 1 is the second stored row; its latitude is also the second waypoint in the route
        // test, which shows stored rows keep the download's order.
        assertEquals("22.7533", new DataBaseHandlerSelect(app).GetPODList().get(1).getLatitude());
    }

    @Test
    public void anExpiredSessionLogsOutBackToLogin() throws Exception {
        openList();
        server.stop(); // a restarted server has no open sessions
        // The seed file is reloaded so the orders exist again, but no login has been made on this
        // new server.
        server = new CompanyServer(Paths.get("stubs/server/seed.txt"));
        // Port 0 lets the system pick a free port; the port start returns goes into the server URL
        // so the app reaches the new server.
        ApplicationConfiguration.setServerURL("http://127.0.0.1:" + server.start(0) + "/");
        // Opening the list again makes it check the session, which the new server no longer knows.
        CaseListActivity again = open(CaseListActivity.class, new Intent(app, CaseListActivity.class));
        waitUntil(() -> dialogText().startsWith("Logout"));
        assertEquals("Logout: Your session has be expire login again .", dialogText());
        // Credentials are already cleared while the dialog is still up, before OK is pressed.
        assertTrue(prefs("LoginCredintals").getAll().isEmpty());
        pressOk();
        // Pressing OK sends the rider back to the login screen and finishes the list.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void bottomBarListsFromTheServerOnlineAndFromThePhoneOffline() throws Exception {
        openList();
        recordOutcome(A1, "DELIVERED", true);
        // Both outcomes are uploaded, so the server now has only A3 pending.
        recordOutcome(A2, "UN-DELIVERED", true);
        setOnline(false);
        // Offline, Delivery lists delivered rows from the phone's own database and toasts that the
        // server report needs a connection.
        click(R.id.Delivery);
        assertEquals(asList(A1), shown());
        assertEquals("Please Connect To Internet To Get Report From Live", ShadowToast.getTextOfLatestToast());
        setOnline(true);
        click(R.id.Pending); // the server's pending list replaces every row on the phone
        // Pending 1 / Total 1 shows the server's list has replaced all three rows the phone held.
        waitUntil(() -> text(list, R.id.txtpodCount).equals("Orders : [Pending 1 / Total 1]"));
        assertEquals(asList(A3), shown());
        click(R.id.Delivery);
        // Online, the Delivery and Undelivered lists come from the server, which is why each is
        // awaited rather than asserted right after the click.
        waitUntil(() -> shown().equals(asList(A1)));
        click(R.id.Undelivered);
        waitUntil(() -> shown().equals(asList(A2)));
    }

    @Test
    public void oldTabButtonsRedrawTheirListsAndShowNoDataWhenEmpty() throws Exception {
        openList();
        click(R.id.btnDelivered); // nothing recorded yet: the server answers with its Error row
        // The toast text is matched exactly, including its double space.
        waitUntil(() -> "No Record of  Found.".equals(ShadowToast.getTextOfLatestToast()));
        recordOutcome(A1, "DELIVERED", true);
        recordOutcome(A2, "UN-DELIVERED", true);
        // Refreshing the list downloads it again from the server.
        click(R.id.btnRefreshCaseList); // leaves the phone with the one pending order only
        waitUntil(() -> text(list, R.id.txtpodCount).equals("Orders : [Pending 1 / Total 1]"));
        click(R.id.btnDelivered);
        // Delivered is awaited because it is fetched from the server.
        waitUntil(() -> shown().equals(asList(A1)));
        click(R.id.btnUnDelivered);
        assertEquals(asList(A2), shown());
        // No RTO outcome exists, so the list is empty and the no-data image shows an RTO-specific
        // message.
        click(R.id.btnRto);
        assertEquals(asList(), shown());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ImgNodata).getVisibility());
        assertEquals("No Orders RTO.!!", text(list, R.id.tvEmptyMessage));
        click(R.id.btnPending);
        assertEquals(asList(A3), shown());
        // Switching back to a non-empty list hides the no-data image again.
        assertEquals(View.GONE, list.findViewById(R.id.ImgNodata).getVisibility());
    }

    @Test
    public void searchFiltersByOrderNumberAndRefreshReloads() throws Exception {
        openList();
        search(A2);
        assertEquals(asList(A2), shown());
        // An unknown order number leaves the list empty and shows the no-data image with a
        // not-found message.
        search("YK-AWB-9999");
        assertEquals(asList(), shown());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ImgNodata).getVisibility());
        assertEquals("Order not found.", text(list, R.id.tvEmptyMessage));
        // A blank entry is refused with a toast instead of being searched.
        search(" ");
        assertEquals("Please enter InvoiceNo to search.", ShadowToast.getTextOfLatestToast());
        click(R.id.btnRefreshCaseList);
        // Refresh toasts at once; the download then redraws all three orders, undoing the search
        // filter.
        assertEquals("Refreshing List..", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> shown().equals(asList(A1, A2, A3)));
    }

    @Test
    public void etaAndStartButtonsSendTheDutyStartAndShowTheServersEtas() throws Exception {
        openList();
        // Before any calculation the first row's ETA label holds only its caption.
        assertEquals("Estimated Time of Arrival : ", eta());
        click(R.id.btnReGenrate);
        assertEquals("Confirmation: Do you want to calculate ETA ?", dialogText());
        pressOk();
        // After confirming, the first row shows a time of the form HH:MM.
        waitUntil(() -> eta().matches("Estimated Time of Arrival : \\d\\d:\\d\\d"));
        String fromHere = eta();
        giveFix(app, LAT + 0.2, LNG); // 22 km north: an hour more to the first order
        // The screen is reopened so the list is drawn again after the new fix; the field is
        // replaced so shown and eta read the new screen.
        list = open(CaseListActivity.class, new Intent(app, CaseListActivity.class));
        waitUntil(() -> shown().size() == 3);
        click(R.id.btnstart);
        // Start sends the duty start from the new position, and the server's new ETA replaces the
        // earlier one.
        waitUntil(() -> !eta().equals(fromHere));
    }

    @Test
    public void failedCallsCloseThePleaseWaitDialog() throws Exception {
        openList();
        // With the server stopped, each of the four calls below fails.
        server.stop();
        for (Runnable call : new Runnable[]{() -> click(R.id.Delivery), () -> click(R.id.Undelivered),
                () -> click(R.id.btnstart), list::funDownPodList}) {
            call.run();
            // After each failure the please-wait dialog must already be gone; the error dialog is
            // dismissed before the next call.
            waitForNoConnection();
            assertFalse(busy());
            pressOk();
        }
    }

    @Test
    public void logoutEndsTheSessionOnlyWhenTheServerSaysSo() throws Exception {
        openList();
        // A stored duty status that a successful logout must clear.
        prefs("DutyStatus").edit().putString("Status", "Start").commit();
        tapWithKey("revoked", this::logout, "Status: Invalid AccessKey"); // the server refuses: Status 0 with its Msg
        assertEquals(RIDER, prefs("LoginCredintals").getString("UserID", ""));
        // A refused logout keeps the stored user and opens no other screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        logout();
        // One-element array so the lambda can keep the started intent for the assertions after the
        // wait.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(prefs("LoginCredintals").getAll().isEmpty());
        assertTrue(prefs("DutyStatus").getAll().isEmpty());
        // Logout also stops the tracking foreground service.
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(server.loggedIn(RIDER));
        assertTrue(list.isFinishing());
    }

    @Test
    public void logListShowsRecordedOutcomesAndWhetherTheServerHasThem() throws Exception {
        openList();
        recordOutcome(A1, "DELIVERED", true);
        // Passing false keeps A2 on the phone only, so the log must mark it as not on the server.
        recordOutcome(A2, "UN-DELIVERED", false);
        click(R.id.btnViewLogList);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewListActivity.class.getName(), intent.getComponent().getClassName());
        // The log screen gets the rider's id as an extra.
        assertEquals(RIDER, intent.getStringExtra("UserID"));
        ListView rows = open(ViewListActivity.class, intent).findViewById(R.id.listLog);
        // Only the two orders with recorded outcomes appear; A3 stays out of the log.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Order No : " + A1, rowText(rows, 0, R.id.txtInvoiceNo));
        assertEquals("IsUpdateOnLive: Yes", rowText(rows, 0, R.id.txtUpdatedOnLive));
        assertEquals("Order No : " + A2, rowText(rows, 1, R.id.txtInvoiceNo));
        assertEquals("IsUpdateOnLive: No", rowText(rows, 1, R.id.txtUpdatedOnLive));
    }

    @Test
    public void routeHandsThePendingOrdersToTheMapsAppInListOrder() throws Exception {
        openList();
        click(R.id.btnRouteShow);
        // The route button opens MapsActivity, which in turn hands the route to the maps app.
        MapsActivity maps = open(MapsActivity.class, shadowOf(list).getNextStartedActivity());
        Intent route = shadowOf(maps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("com.google.android.apps.maps", route.getPackage());
        // Each +to: separates the next order's latitude,longitude pair, in the list's A1, A2, A3
        // order.
        assertEquals("http://maps.google.com/maps?daddr=22.7196,75.8577+to:22.7533,75.8937+to:22.7244,75.8839",
                route.getDataString());
    }

    // ---- helpers ----

    /** Logs in; the case list is shown once its own download has drawn the three pending orders. */
    private void openList() throws Exception {
        list = login(RIDER, PASSWORD);
        // Waiting for three rows makes sure the list's own download has finished before any test
        // step.
        waitUntil(() -> shown().size() == 3);
    }

    /** Stores the outcome on the order's row as the entry form does; sent, it goes up as a row's upload button sends it. */
    private void recordOutcome(String awb, String status, boolean send) throws Exception {
        DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        // get(0) takes the stored row for the order; an order number not on the phone throws.
        PodGetterSetter pod = select.GetPODListAwbNo(awb).get(0);
        pod.setPktStatus(status);
        pod.setECode(RIDER);
        // The row is updated in place, as the entry form saves an outcome.
        new DataBaseHandlerUpdate(app).updatePODDetailTable(pod);
        if (send) {
            // The object is not kept: constructing it starts the upload for that order.
            new UpdateRecordOnLive(list, awb);
            // The wait ends once the order no longer appears among rows waiting to go to the
            // server.
            waitUntil(() -> select.getPodInsertedResultForUpdateInLive(awb).isEmpty());
        }
    }

    private void search(String awb) {
        click(R.id.btnSearchAwbNo);
        // The search dialog's view is a ViewGroup whose first child is the text field the order
        // number goes into.
        ViewGroup form = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) form.getChildAt(0)).setText(awb);
        // Confirming runs the search against the rows already shown.
        pressOk();
    }

    private void logout() {
        click(R.id.tblBackCaseList);
        // Leaving the list asks for logout confirmation first.
        assertEquals("Logout Confirmation.: Logout From Application.?", dialogText());
        pressOk();
    }

    /** The order numbers of the rows the case list shows, top down. */
    private List<String> shown() {
        ListView rows = list.findViewById(R.id.CaseList);
        List<String> awbs = new ArrayList<>();
        // The adapter check makes a list that has not been bound yet read as empty instead of
        // throwing.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            // Only the order number is kept, by removing the row's label prefix.
            awbs.add(rowText(rows, i, R.id.txtInvoiceNo).replace("Order No : ", ""));
        }
        return awbs;
    }

    private String eta() {
        // Reads the ETA from the first row, the only one the tests check.
        return rowText(list.findViewById(R.id.CaseList), 0, R.id.txt_ETA);
    }

    private static String rowText(ListView rows, int position, int id) {
        // Asks the adapter for a fresh view of the row, so rows are read whether or not they are
        // laid out on screen.
        return text(rows.getAdapter().getView(position, null, rows), id);
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window, so views outside the content layout are found too.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        list.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as dialogs and redraws,
        // before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs(String name) {
        // The app's preference files are read under the same names the app uses.
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
