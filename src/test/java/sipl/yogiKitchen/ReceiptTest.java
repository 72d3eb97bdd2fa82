/*
 * Checks the case list's payment receipt panel. openPanel logs in, opens the panel and waits until
 * the empty receipt list has loaded. fillForm and takePhoto then fill the form, and the save
 * button sends it to the test server. takePhoto acts as the camera app by writing a 64x48 PNG to
 * the output file and returning RESULT_OK; MediaScanner is registered so the platform can answer
 * for a file Uri. One test checks that a full save is sent, clears the form and lists the receipt;
 * the other checks that missing fields or a stopped server keep the form as filled.
 */
package sipl.yogiKitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import sipl.yogiKitchen.base.CaseListActivity;

/** J13: the payment receipt panel of the case list. */
public class ReceiptTest extends AppTestBase {

    @Test
    public void savedReceiptWithPhotoIsSentClearedAndListed() throws Exception {
        CaseListActivity list = openPanel();
        fillForm(list, "INV-77", "350", 1);
        takePhoto(list);
        // On success, save toasts "Saved:" followed by the invoice number, which is what the wait
        // below looks for.
        list.findViewById(R.id.btnsave).performClick();

        waitUntil(() -> ShadowToast.showedToast("Saved:INV-77"));
        // The server records each sent field under its @ name; the photo only has to be non-empty.
        assertFalse(server.receipt("INV-77", "@RecieptPhoto").isEmpty());
        assertEquals("350", server.receipt("INV-77", "@InvoiceAmount"));
        assertEquals("Cash", server.receipt("INV-77", "@PaymentMode"));
        // Concatenating both texts checks in a single assert that invoice number and amount were
        // both cleared.
        assertEquals("", text(list, R.id.txtInvoiceNo) + text(list, R.id.txtAmountRecieved));
        assertNull(((ImageView) form(list, R.id.ImgViewInvoice)).getDrawable());
        // The payment type spinner returns to its first item.
        assertEquals(0, ((Spinner) list.findViewById(R.id.spnPamentType)).getSelectedItemPosition());

        ListView receipts = list.findViewById(R.id.listInvoice);
        // The receipt list reloads after the save, so the test waits for its single row.
        waitUntil(() -> receipts.getAdapter() != null && receipts.getAdapter().getCount() == 1);
        View row = receipts.getAdapter().getView(0, null, receipts);
        assertEquals("InvoiceNo.: INV-77", ((TextView) row.findViewById(R.id.tvInvoiceno)).getText().toString());
        assertEquals("Payment Mode: Cash", ((TextView) row.findViewById(R.id.tvmodetype)).getText().toString());
        // The photo button shows the stored receipt picture in a dialog.
        row.findViewById(R.id.btnimgphoto).performClick();
        AlertDialog photo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reciept Photo", shadowOf(photo).getTitle().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) shadowOf(photo).getView()).getDrawable()).getBitmap();
        // The picture is shown decoded at one eighth size: 64 / 8 = 8 wide and 48 / 8 = 6 high.
        assertEquals("the 64x48 photo at 1/8", 8 + "x" + 6, shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void saveWithMissingFieldsOrServerDownSendsNothingAndKeepsForm() throws Exception {
        CaseListActivity list = openPanel();
        // Counting from here shows that an empty form raises exactly three toasts, one per missing
        // field, and a form lacking only the photo raises one more.
        int toasts = ShadowToast.shownToastCount();
        list.findViewById(R.id.btnsave).performClick();
        // With no progress dialog showing, save stopped before sending anything.
        assertFalse("nothing sent", sending());
        assertTrue(ShadowToast.showedToast("Please Enter InvoiceNo."));
        assertTrue(ShadowToast.showedToast("Please Enter AmountRecieved"));
        assertTrue(ShadowToast.showedToast("Please Take Reciept Photo"));
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        fillForm(list, "INV-78", "120", 0);
        list.findViewById(R.id.btnsave).performClick();
        assertFalse("nothing sent", sending());
        assertEquals("Please Take Reciept Photo", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 4, ShadowToast.shownToastCount());

        takePhoto(list);
        // The server is stopped after the photo is taken, so every check passes and only the
        // sending fails.
        server.stop();
        list.findViewById(R.id.btnsave).performClick();
        waitUntil(() -> dialogText().equals("Error: Receipt not saved, please try again."));
        // The fields keep their values after the failed save.
        assertEquals("INV-78", text(list, R.id.txtInvoiceNo));
        assertEquals("120", text(list, R.id.txtAmountRecieved));
    }

    private CaseListActivity openPanel() throws Exception {
        CaseListActivity list = login(RIDER, PASSWORD);
        // The button shows the invoice panel and loads earlier receipts; a new login has none, so
        // this toast marks the load as done.
        list.findViewById(R.id.btnPAymentRecipt).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.linearInvoice).getVisibility());
        waitUntil(() -> ShadowToast.showedToast("No Record of Invoice Found."));
        return list;
    }

    private static void fillForm(CaseListActivity list, String invoice, String amount, int paymentType) {
        ((EditText) form(list, R.id.txtInvoiceNo)).setText(invoice);
        ((EditText) form(list, R.id.txtAmountRecieved)).setText(amount);
        ((Spinner) list.findViewById(R.id.spnPamentType)).setSelection(paymentType);
    }

    /** Receipt button, then the camera app writes its picture to the file it was given and returns OK. */
    private static void takePhoto(CaseListActivity list) throws Exception {
        // The provider is registered under the media authority before the camera is started, since
        // that is when the platform calls it.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        list.findViewById(R.id.btnReciept).performClick();
        Intent camera = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A file Uri lets the test write the picture straight to its path.
        assertEquals("file", output.getScheme());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        // The result intent is empty, so the app has to read the picture from the file it chose.
        shadowOf(list).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /**
     * The phone's media provider, which Robolectric lacks: for targetSdk < 30 the platform asks it
     * to scan a file:// EXTRA_OUTPUT when the camera is started, and passes on the Uri it answers.
     * This one answers the file:// Uri it was asked about.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers the platform's call with a file Uri for the given path in EXTRA_STREAM; the
         * remaining methods answer with null or 0.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Save shows its progress dialog while the receipt is on its way. */
    private static boolean sending() {
        // Null before any dialog has been shown in the test.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing();
    }

    private static String text(CaseListActivity list, int id) {
        return ((TextView) form(list, id)).getText().toString();
    }

    /** A view of the receipt form; the order rows use some of the same ids. */
    private static View form(CaseListActivity list, int id) {
        // Searching inside linearInvoice keeps ids shared with the order rows from matching a view
        // in a row.
        return list.findViewById(R.id.linearInvoice).findViewById(id);
    }
}
