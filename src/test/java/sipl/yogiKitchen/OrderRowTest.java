/*
 * Drives the buttons of one row in the case list's order list on a Robolectric phone. Each test
 * first calls pendingRow, which logs in, waits for three downloaded orders and builds row 0. The
 * test then clicks a button and checks the started intent, the SMS popup, or what the test server
 * received. pendingRow sets list and orders, which every other helper reads, so it has to run
 * first. The upload tests store unsent outcomes with recordOutcome, switch tabs with deliveredRow,
 * and poll with rowReading until the row's sent flag reads as expected.
 */
package sipl.yogiKitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import sipl.yogiKitchen.base.CaseListActivity;
import sipl.yogiKitchen.base.EntryForm;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerInsert;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerUpdate;
import sipl.yogiKitchen.properties.PodGetterSetter;

/** J14 and J15: the buttons of an order row (PodListDataAdapter). */
public class OrderRowTest extends AppTestBase {
    /**
     * Order number of the first pending order; the second row's order is YK-AWB-1002.
     */
    private static final String AWB = "YK-AWB-1001";
    /**
     * Screen returned by login; its shadow records the activities started and the permissions
     * requested from the rows.
     */
    private CaseListActivity list;
    /**
     * The CaseList view; getView with a null convertView builds a fresh row from the adapter each
     * time it is called.
     */
    private ListView orders;

    @Test
    public void pendingRowOpensMapsDialerSmsAndEntryForm() throws Exception {
        View row = pendingRow();
        // Direction builds a view intent from the order's destination coordinates and pins it to
        // the maps app package.
        row.findViewById(R.id.btndrection).performClick();
        Intent maps = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?daddr=22.7196,75.8577", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());

        // With CALL_PHONE granted, the call intent starts at once; the denied case is checked in a
        // later test.
        row.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9826010001", call.getDataString());

        // Send closes the popup only after the message is posted, so waiting for it to close marks
        // the server as having it, stored as phone and text joined by ": ".
        AlertDialog popup = smsPopup(row, "Reaching in 10 minutes");
        waitUntil(() -> !popup.isShowing());
        assertEquals(Collections.singletonList("9826010001: Reaching in 10 minutes"), server.messages(AWB));

        // Update opens the entry form with the order's details as extras, and the list screen
        // finishes itself as it does.
        row.findViewById(R.id.btnUpdate).performClick();
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(EntryForm.class.getName(), form.getComponent().getClassName());
        assertEquals(AWB, form.getStringExtra("AwbNo"));
        assertEquals("Anil Sharma", form.getStringExtra("ConsigneeName"));
        assertEquals(RIDER, form.getStringExtra("UserId"));
        assertEquals("05-06-2025", form.getStringExtra("RunsheetDate"));
        assertEquals("12 MG Road, Indore", form.getStringExtra("Address"));
        assertEquals("9826010001", form.getStringExtra("Phone"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void aRecycledRowCallsAndTextsItsOwnOrder() throws Exception {
        View first = pendingRow();
        // Passing row 0's view as convertView makes the adapter reuse it for position 1, as a
        // ListView does on scrolling, so its buttons must now act on order 2.
        View row = orders.getAdapter().getView(1, first, orders); // scrolled: row 0's view now shows order 2
        row.findViewById(R.id.btn_call).performClick();
        assertEquals("tel:9826010002", shadowOf(list).getNextStartedActivity().getDataString());
        AlertDialog popup = smsPopup(row, "At the gate");
        waitUntil(() -> !popup.isShowing());
        assertEquals(Collections.singletonList("9826010002: At the gate"), server.messages("YK-AWB-1002"));
        // Nothing reaches order 1, so no listener still points at the position the view was first
        // built for.
        assertTrue(server.messages(AWB).isEmpty());
    }

    @Test
    public void callAsksPermissionFirstAndUnsentSmsIsShown() throws Exception {
        View row = pendingRow();
        // With CALL_PHONE denied, the call button requests the permission instead of dialing.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.btn_call).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // Robolectric records the request as a started activity with this action; taking it off
        // the queue lets the null below show that no call intent followed.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(list).getNextStartedActivity().getAction());
        assertNull("no call without the permission", shadowOf(list).getNextStartedActivity());

        // An empty message is refused with a toast, and the popup stays open with nothing sent.
        AlertDialog popup = smsPopup(row, "");
        settle();
        assertEquals("Write your message", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertTrue(server.messages(AWB).isEmpty());

        // With the server stopped, only the end of the connection attempt and the cleared busy
        // state are checked.
        server.stop();
        smsPopup(row, "Reaching in 10 minutes");
        waitForNoConnection();
        assertFalse(busy());
    }

    @Test
    public void uploadSendsUnsentOutcomeAndMarksItSent() throws Exception {
        // Only the login matters here; the returned row is not used.
        pendingRow();
        // The outcome is stored before the tab switch, so the Delivered list reads it with its
        // flag unsent.
        recordOutcome(AWB);
        View row = deliveredRow(0, "IsUpdateOnLive: No");
        row.findViewById(R.id.btnupload).performClick();

        // The upload is done once the database no longer lists this order among the outcomes
        // waiting to be sent.
        waitUntil(() -> new DataBaseHandlerSelect(app).getPodInsertedResultForUpdateInLive(AWB).isEmpty());
        assertEquals("DELIVERED", server.outcome(AWB, "Delivery_Status"));
        assertEquals("Ravi's guard", server.outcome(AWB, "RCName"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 0 reports how many packets were sent: one here.
        Notification raised = shadowOf(manager).getNotification(0);
        assertEquals("1 Packet(s) Updated On Live.", raised.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A rebuilt row now reads Yes, and its upload button is no longer clickable.
        assertFalse("sent rows can't be sent again", rowReading(0, "IsUpdateOnLive: Yes").findViewById(R.id.btnupload).isClickable());
    }

    @Test
    public void uploadOfflineOrRefusedKeepsOutcomeUnsentAndShowsWhy() throws Exception {
        pendingRow();
        // An order not in the rider's downloaded list, added to the pending table so an outcome
        // can be recorded for it.
        PodGetterSetter foreign = new PodGetterSetter();
        foreign.setAwbNo("YK-AWB-2001");
        new DataBaseHandlerInsert(app).addRecordIntoPODPendingDetail(foreign);
        recordOutcome(AWB);
        recordOutcome("YK-AWB-2001");
        deliveredRow(1, "IsUpdateOnLive: No");

        setOnline(false);
        // Offline, the upload button shows the no-connection dialog at once, with no wait.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.btnupload).performClick();
        assertEquals("Connection Error.: Sorry,No Internet Connection!!\n Enable Internet and Try Again.", dialogText());

        setOnline(true);
        // Back online, the upload reaches the server, and the server's refusal shows in a dialog.
        orders.getAdapter().getView(1, null, orders).findViewById(R.id.btnupload).performClick();
        waitUntil(() -> dialogText().equals("Status: Order not assigned to this user"));
        settle();
        // After the refusal both outcomes are still stored as unsent, and the server has no status
        // for either order.
        assertEquals(2, new DataBaseHandlerSelect(app).getPodInsertedResultForUpdateInLive("").size());
        assertNull(server.outcome(AWB, "Delivery_Status"));
        assertNull(server.outcome("YK-AWB-2001", "Delivery_Status"));
    }

    /** Logs in; returns the first row of the downloaded pending list. */
    private View pendingRow() throws Exception {
        list = login(RIDER, PASSWORD);
        orders = list.findViewById(R.id.CaseList);
        // Three is the full downloaded list; waiting for that count means the row is built from
        // complete data.
        waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 3);
        return orders.getAdapter().getView(0, null, orders);
    }

    /**
     * Opens row's SMS popup, which is the latest alert dialog, types message and presses Send; the
     * popup is returned so the caller can check whether it closed.
     */
    private AlertDialog smsPopup(View row, String message) {
        row.findViewById(R.id.btn_sms).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.message)).setText(message);
        popup.findViewById(R.id.btnSend).performClick();
        return popup;
    }

    /** A delivery recorded on the phone and not yet sent, stored as EntryForm's Save stores it. */
    private void recordOutcome(String awbNo) {
        // Fills the same fields the entry form saves and writes them through the same two update
        // calls, so the order reads as delivered but not yet sent.
        PodGetterSetter pod = new PodGetterSetter();
        pod.setAwbNo(awbNo);
        pod.setPktStatus("DELIVERED");
        pod.setRCName("Ravi's guard");
        pod.setInvoicePic("aW1n");
        pod.setECode(RIDER);
        pod.setLatitude(String.valueOf(LAT));
        pod.setLongitude(String.valueOf(LNG));
        DataBaseHandlerUpdate update = new DataBaseHandlerUpdate(app);
        update.updatePODDetailTable(pod);
        update.upDatePodDetailTable(awbNo, "DELIVERED");
    }

    /** Shows the Delivered tab (bottom bar) and returns its row at position once it reads as given. */
    private View deliveredRow(int position, String sent) throws Exception {
        ((BottomNavigationView) list.findViewById(R.id.bottomOption)).setSelectedItemId(R.id.Delivery);
        return rowReading(position, sent);
    }

    /**
     * Rebuilds the row at position on each poll until txtUpdatedOnLive equals sent. The
     * one-element array carries the last built row out of the lambda, which can only capture
     * effectively final variables.
     */
    private View rowReading(int position, String sent) throws Exception {
        View[] row = new View[1];
        // The count is checked first so getView is never asked for a position the list does not
        // have yet.
        waitUntil(() -> orders.getAdapter().getCount() > position
                && ((TextView) (row[0] = orders.getAdapter().getView(position, null, orders))
                .findViewById(R.id.txtUpdatedOnLive)).getText().toString().equals(sent));
        return row[0];
    }
}
