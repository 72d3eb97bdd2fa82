package sipl.yogiKitchen.CommonClasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Shows a plain message dialog with OK and, when asked, Cancel.
 */
public class AlertDialogManager {
    private Context context;

    /**
     * Only keeps the context: services build this as a field initializer, before their context is
     * attached.
     */
    public AlertDialogManager(Context context) {
        this.context = context;
    }

    /**
     * OK runs onOk and Cancel, shown only when withCancel is true, runs onCancel; either listener
     * may be null. The dialog can only be closed through its buttons. A dialog needs an activity
     * window, so from any other context (a service) the message is shown as a toast and neither
     * listener runs.
     */
    public void showDialog(String title, String message, boolean withCancel, final ICustomClickListener onOk, final ICustomClickListener onCancel) {
        if (!(context instanceof Activity)) {
            Toast.makeText(context, title + ": " + message, Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onOk != null) {
                    onOk.onClick();
                }
            }
        });
        if (withCancel) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onCancel != null) {
                        onCancel.onClick();
                    }
                }
            });
        }
        builder.show();
    }
}
