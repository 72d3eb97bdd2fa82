/*
 * Exercises the delivery entry form: opening it from the first row's Update button, the status and
 * reason lists it downloads and binds, the delivered-only photo and signature inputs, the camera
 * permission flow and every save path. openForm waits until three statuses and four reasons are
 * bound, so each test starts with both lists filled. A photo is produced by registering a camera
 * activity, writing a JPEG to the file behind the output Uri the form passes, then delivering
 * RESULT_OK. Saved outcomes are checked in two places: the phone's updated rows through row, and
 * the fields the server stored through server.outcome.
 */
package sipl.yogiKitchen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import sipl.yogiKitchen.CommonClasses.Messages;
import sipl.yogiKitchen.base.CaseListActivity;
import sipl.yogiKitchen.base.EntryForm;
import sipl.yogiKitchen.base.SignatureActivity;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;
import sipl.yogiKitchen.properties.PodGetterSetter;

public class EntryFormTest extends AppTestBase {
    /**
     * The first pending order; its row's Update button opens the form.
     */
    static final String AWB = "YK-AWB-1001";

    /** Logs in, then taps Update on the first pending row; returns the entry form with its lists bound. */
    private EntryForm openForm() throws Exception {
        CaseListActivity list = login(RIDER, PASSWORD);
        ListView rows = list.findViewById(R.id.CaseList);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // The adapter builds the first row's view so its Update button can be clicked without a
        // laid-out list.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnUpdate).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(EntryForm.class.getName(), intent.getComponent().getClassName());
        return openForm(intent);
    }

    private EntryForm openForm(Intent intent) throws Exception {
        EntryForm form = open(EntryForm.class, intent);
        // Three statuses and four reasons mean both downloads have finished and been bound to the
        // spinners.
        waitUntil(() -> spinner(form, R.id.spnPktStatus).getCount() == 3 && spinner(form, R.id.spnReason).getCount() == 4);
        return form;
    }

    private static Spinner spinner(Activity a, int id) {
        return a.findViewById(id);
    }

    private static Bitmap shownBitmap(Activity a, int id) {
        // Assumes the image view holds a BitmapDrawable, which it does once a photo or signature
        // has been shown.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The phone's camera app and mounted storage. FileProvider caches its roots in a static map that
     * outlives the test, while each test gets another files dir (a Robolectric artifact): cleared.
     */
    private void cameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registering a resolver for the capture intent lets the form find a camera app to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Storage is reported as mounted so the form can use its external pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Taps the photo button; the camera writes a real JPEG to the file behind the Uri it was given. */
    private void takePhoto(EntryForm form) throws Exception {
        cameraApp();
        form.findViewById(R.id.btnCapturePhotoInvoice).performClick();
        // The form starts the camera for a result; the test plays the camera's part.
        ShadowActivity.IntentForResult shot = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri uri = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri goes through the app's file provider rather than a raw file path.
        assertEquals("content://com.sipl.yogiKitchen.provider", uri.getScheme() + "://" + uri.getAuthority());
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "EntryForm/photo.jpg");
        // The provider exposes the external pictures folder as pictures, so this Uri path and the
        // file above name the same file.
        assertEquals("/pictures/EntryForm/photo.jpg", uri.getPath());
        try (OutputStream out = new FileOutputStream(file)) {
            // A 64 by 48 JPEG at quality 90, written where the form will look for it.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning RESULT_OK makes the form load and show the file.
        shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    private PodGetterSetter row(String awb) {
        // Searches the rider's updated rows; returns null when the order has not been saved.
        for (PodGetterSetter pod : new DataBaseHandlerSelect(app).GetPODListUpdated(RIDER)) {
            if (pod.getAwbNo().equals(awb)) {
                return pod;
            }
        }
        return null;
    }

    @Test
    public void openingShowsOrderAndBindsStatusesAndReasonsDownloadedOnce() throws Exception {
        EntryForm form = openForm();
        assertEquals(AWB, ((TextView) form.findViewById(R.id.txtAwbNo)).getText().toString());
        assertEquals("Anil Sharma", ((TextView) form.findViewById(R.id.txtConsignee)).getText().toString());
        assertEquals("User-" + RIDER, ((TextView) form.findViewById(R.id.tvUserID)).getText().toString());
        // The first entries of each downloaded list are checked to show both lists are bound in
        // server order.
        assertEquals("DELIVERED", spinner(form, R.id.spnPktStatus).getItemAtPosition(0));
        assertEquals("Customer not available", spinner(form, R.id.spnReason).getItemAtPosition(0));
        DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        // The downloaded lists are also stored in the phone's tables.
        assertEquals(3, select.getRecordCount("PacketStatus"));
        assertEquals(4, select.getRecordCount("Reason"));

        // Opening the form a second time must not add rows: the counts stay at three and four.
        openForm(form.getIntent());
        settle();
        assertEquals(3, select.getRecordCount("PacketStatus"));
        assertEquals(4, select.getRecordCount("Reason"));
    }

    @Test
    public void failedStatusAndReasonDownloadsCloseThePleaseWaitDialog() throws Exception {
        CaseListActivity list = login(RIDER, PASSWORD);
        ListView rows = list.findViewById(R.id.CaseList);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // Stopping the server before Update makes both the status and the reason downloads fail.
        server.stop();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnUpdate).performClick();
        EntryForm form = open(EntryForm.class, shadowOf(list).getNextStartedActivity());
        waitForNoConnection();
        settle();
        assertFalse(busy());
        // With both downloads failed the status spinner stays empty.
        assertEquals(0, spinner(form, R.id.spnPktStatus).getCount());
    }

    @Test
    public void statusChoiceShowsDeliveredFieldsOrReasonRow() throws Exception {
        EntryForm form = openForm();
        // Position 1, UN-DELIVERED, shows the reason row and hides the signature button.
        spinner(form, R.id.spnPktStatus).setSelection(1);
        assertTrue(shown(form, R.id.tblrowreason));
        assertFalse(shown(form, R.id.btnSinature));
        // Back to DELIVERED: the reason row hides and the photo and signature buttons show.
        spinner(form, R.id.spnPktStatus).setSelection(0);
        assertFalse(shown(form, R.id.tblrowreason));
        assertTrue(shown(form, R.id.btnCapturePhotoInvoice));
        assertTrue(shown(form, R.id.btnSinature));
    }

    @Test
    public void invoicePhotoAndSignatureAreTakenAndShown() throws Exception {
        EntryForm form = openForm();
        takePhoto(form);
        // The form shows the photo at one eighth of its width: 64 / 8 = 8 pixels.
        assertEquals(64 / 8, shownBitmap(form, R.id.ImgViewInvoice).getWidth());

        form.findViewById(R.id.btnSinature).performClick();
        ShadowActivity.IntentForResult sign = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), sign.intent.getComponent().getClassName());
        SignatureActivity pad = open(SignatureActivity.class, sign.intent);
        // The pad's drawing surface is the first child of its frame.
        View surface = ((FrameLayout) pad.findViewById(R.id.signaturePad)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One stroke, down at (10,10), moved to (90,60) and lifted, gives the pad something to
        // save.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 90, 60, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 90, 60, 0));
        pad.findViewById(R.id.btnSaveSignature).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        Intent signed = shadowOf(pad).getResultIntent();
        assertEquals("done", signed.getStringExtra("status"));
        byte[] png = signed.getByteArrayExtra("draw");
        // A PNG file starts with one signature byte followed by the letters PNG, so bytes 1 to 3
        // are checked.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        // The signature is saved at the full width of the drawing surface.
        assertEquals(surface.getWidth(), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());

        shadowOf(form).receiveResult(sign.intent, Activity.RESULT_OK, signed);
        // The form shows the signature at its own width, unlike the scaled photo.
        assertEquals(surface.getWidth(), shownBitmap(form, R.id.imgSignature).getWidth());
    }

    @Test
    public void cameraPermissionIsAskedForAndRefusalsExplained() throws Exception {
        EntryForm form = openForm();
        cameraApp();
        // With the camera permission denied, the photo button asks for it instead of opening the
        // camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        View photo = form.findViewById(R.id.btnCapturePhotoInvoice);
        photo.performClick();
        // Rationale on plus a denial gives the denied message.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answer(form, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission: " + Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_DENIED, dialogText());

        // While the rationale flag is still set, the next tap explains first; OK then asks again.
        photo.performClick();
        assertEquals("Permission: " + Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_RATIONAL, dialogText());
        pressOk();
        // Rationale off plus a denial is read as never ask again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        answer(form, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission: " + Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_NEVER_ASK_AGAIN, dialogText());

        photo.performClick();
        // Once granted, the answer leads straight to the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answer(form, PackageManager.PERMISSION_GRANTED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void savingDeliveredWithPhotoStoresItSendsItAndGoesBack() throws Exception {
        EntryForm form = openForm();
        takePhoto(form);
        form.findViewById(R.id.tblSaveRecordCEF).performClick();
        // The server's UPD reply appears only after the upload succeeds.
        waitUntil(() -> dialogText().equals("Status: UPD"));
        // The order no longer counts as pending on the phone.
        assertFalse(new DataBaseHandlerSelect(app).CheckAwbStatus(AWB));
        assertEquals("DELIVERED", row(AWB).getPktStatus());
        // 1 marks the row as uploaded.
        assertEquals("1", row(AWB).getIsUpdatedOnLive());
        assertEquals("DELIVERED", server.outcome(AWB, "Delivery_Status"));
        // The photo reaches the server with the outcome.
        assertFalse(server.outcome(AWB, "PodImage").isEmpty());
        pressOk();
        assertBackToList(form);
    }

    @Test
    public void saveWaitsForFixAndPhotoAndBackLeavesOrderPending() throws Exception {
        EntryForm form = openForm();
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Disabling every provider leaves no way to get a fix.
        for (String provider : gps.getAllProviders()) {
            shadowOf(gps).setProviderEnabled(provider, false);
        }
        form.findViewById(R.id.tblSaveRecordCEF).performClick();
        // Save is refused with a GPS toast before any other check.
        waitUntil(() -> "Please Connect Gps".equals(ShadowToast.getTextOfLatestToast()));

        // With GPS on, the next refusal is the missing photo.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        form.findViewById(R.id.tblSaveRecordCEF).performClick();
        waitUntil(() -> "Please Take  Photo".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // Neither refusal saves anything: the order is still pending and nothing reached the
        // server.
        assertTrue(new DataBaseHandlerSelect(app).CheckAwbStatus(AWB));
        assertNull(server.outcome(AWB, "Delivery_Status"));

        // Back returns to the list without saving.
        form.findViewById(R.id.tblBackCEF).performClick();
        assertBackToList(form);
    }

    @Test
    public void offlineSaveKeepsReasonUnsentAndOrderCannotBeReopened() throws Exception {
        EntryForm form = openForm();
        setOnline(false);
        // Position 1 is UN-DELIVERED and reason position 1 is Address not found.
        spinner(form, R.id.spnPktStatus).setSelection(1);
        spinner(form, R.id.spnReason).setSelection(1);
        ((TextView) form.findViewById(R.id.txtPosRemarks)).setText("Gate closed, call later");
        form.findViewById(R.id.tblSaveRecordCEF).performClick();
        // Offline, the record is saved on the phone only.
        waitUntil(() -> dialogText().equals("Message: Record Saved Successfully."));
        assertEquals("UN-DELIVERED", row(AWB).getPktStatus());
        assertEquals("Address not found", row(AWB).getReason());
        assertEquals("the upload sends it", "Gate closed, call later", row(AWB).getRCRemarks());
        // 0 marks the row as not yet uploaded.
        assertEquals("0", row(AWB).getIsUpdatedOnLive());
        assertNull(server.outcome(AWB, "Delivery_Status"));
        pressOk();
        assertBackToList(form);

        // Reopening the same order shows it was already updated and goes straight back to the
        // list.
        EntryForm again = open(EntryForm.class, form.getIntent());
        assertEquals("Update Info.: Already Updated from WebApp.!!", dialogText());
        pressOk();
        assertBackToList(again);
    }

    @Test
    public void reasonIsSentAndRefusedOutcomeShowsServersMessage() throws Exception {
        EntryForm form = openForm();
        // Position 2 is RTO; reason position 2 is Customer refused the order.
        spinner(form, R.id.spnPktStatus).setSelection(2);
        spinner(form, R.id.spnReason).setSelection(2);
        ((TextView) form.findViewById(R.id.txtPosRemarks)).setText("Returned to the kitchen");
        form.findViewById(R.id.tblSaveRecordCEF).performClick();
        waitUntil(() -> dialogText().equals("Status: UPD"));
        // Status, reason and remarks all reach the server.
        assertEquals("RTO", server.outcome(AWB, "Delivery_Status"));
        assertEquals("Customer refused the order", server.outcome(AWB, "Rto_Reason"));
        assertEquals("Returned to the kitchen", server.outcome(AWB, "PodRemarks"));

        // A copy of the intent pointed at the second order, so the first form's intent is left
        // unchanged.
        EntryForm next = openForm(new Intent(form.getIntent()).putExtra("AwbNo", "YK-AWB-1002"));
        spinner(next, R.id.spnPktStatus).setSelection(1);
        // A revoked key makes the server refuse the outcome with its Msg.
        tapWithKey("revoked", next.findViewById(R.id.tblSaveRecordCEF)::performClick, "Status: Invalid AccessKey");
        // Even when refused, the outcome stays saved on the phone, unsent, and the server stores
        // nothing.
        assertEquals("UN-DELIVERED", row("YK-AWB-1002").getPktStatus());
        assertEquals("0", row("YK-AWB-1002").getIsUpdatedOnLive());
        assertNull(server.outcome("YK-AWB-1002", "Delivery_Status"));
    }

    /** The phone asked the rider for the camera, instead of opening it; the rider answers. */
    private static void answer(EntryForm form, int result) {
        ShadowActivity.IntentForResult ask = shadowOf(form).getNextStartedActivityForResult();
        // The permission request goes out as an activity started for a result, which the test
        // answers in the next steps.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.intent.getAction());
        String[] camera = {Manifest.permission.CAMERA};
        assertArrayEquals(camera, shadowOf(form).getLastRequestedPermission().requestedPermissions);
        // The reply carries the permission names and results in the same extras the platform uses.
        shadowOf(form).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", camera)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    private static void assertBackToList(Activity form) {
        // Every exit from the form starts the case list and finishes the form.
        assertEquals(CaseListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }
}
