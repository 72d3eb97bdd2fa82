package sipl.yogiKitchen.CommonClasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's message dialogs.
 */
public class CustomAlertDialog {
    private static CustomAlertDialog instance;

    public interface CustomClickListener {
        void onCustomClick();
    }

    public static synchronized CustomAlertDialog getInstance() {
        if (instance == null) {
            instance = new CustomAlertDialog();
        }
        return instance;
    }

    /**
     * Returns the dialog without showing it. The OK button carries okText and runs okListener.
     * When withCancel is true a second button carries cancelText and runs cancelListener. Either
     * listener may be null; both buttons close the dialog.
     */
    public AlertDialog customAlertDialog(Context context, String title, String message, boolean withCancel, String cancelText, final CustomClickListener cancelListener, String okText, final CustomClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (okListener != null) {
                    okListener.onCustomClick();
                }
            }
        });
        if (withCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) {
                        cancelListener.onCustomClick();
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * Shows that the phone has no internet connection.
     */
    public void customNetworkDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please check your internet connection and try again.");
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
