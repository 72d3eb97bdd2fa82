package sipl.yogiKitchen.CommonClasses;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the "please wait" dialog shown while a request runs.
 */
public class CustomProgressDialog {
    private static CustomProgressDialog instance;

    public static synchronized CustomProgressDialog getInstance() {
        if (instance == null) {
            instance = new CustomProgressDialog();
        }
        return instance;
    }

    /**
     * Returns the dialog without showing it. The user can't cancel it; the caller dismisses it.
     */
    public Dialog customProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
