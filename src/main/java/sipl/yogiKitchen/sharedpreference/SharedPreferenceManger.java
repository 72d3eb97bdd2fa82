/*
 * Static helpers with no instance: each call looks up the private "LoginCredintals" preferences
 * from the given context.
 */
package sipl.yogiKitchen.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "LoginCredintals" preferences that login fills.
 */
public class SharedPreferenceManger {
    public static final String LOGIN_CREDINTALS = "LoginCredintals";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(LOGIN_CREDINTALS, Context.MODE_PRIVATE);
    }

    /**
     * Clears every key in that file, and commit() writes synchronously before returning.
     */
    public static void removeSharedPreferenceLoginCredintals(Context context) {
        getPreferences(context).edit().clear().commit();
    }

    /**
     * The stored user type, "" when none is stored.
     */
    public static String getUserType(Context context) {
        return getPreferences(context).getString("UserType", "");
    }
}
