package sipl.yogiKitchen.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rider's duty state ("Start" or "Stop"), kept in the "DutyStatus" preferences under "Status".
 */
public class SharePerfDuty {
    public static final String DUTY_STATUS = "DutyStatus";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(DUTY_STATUS, Context.MODE_PRIVATE);
    }

    /**
     * The stored duty state, "" when none is stored.
     */
    public static String isStatus(Context context) {
        return getPreferences(context).getString("Status", "");
    }

    public static void removeSharedPreferenceLoginCredintals(Context context) {
        getPreferences(context).edit().clear().commit();
    }
}
