package sipl.yogiKitchen.helper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The phone's current date and time as sent to the server.
 */
public class CustomDatePicker {

    /**
     * Activities build this as a field initializer, so the context is not used.
     */
    public CustomDatePicker(Context context) {
    }

    /** For example "05-03-2025". */
    public String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    }

    /** For example "14:07:09". */
    public String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
