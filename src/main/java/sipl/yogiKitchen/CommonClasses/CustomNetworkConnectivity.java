/*
 * Uses one lazily made shared instance with no state of its own, so the context passed to each
 * call is its only input.
 */
package sipl.yogiKitchen.CommonClasses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone has a connected network.
 */
public class CustomNetworkConnectivity {
    private static CustomNetworkConnectivity instance;

    public static synchronized CustomNetworkConnectivity getInstance() {
        if (instance == null) {
            instance = new CustomNetworkConnectivity();
        }
        return instance;
    }

    /**
     * True when the active network is connected.
     */
    public boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which reads as false here
        // instead of throwing; a network that exists but is still connecting also reads false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
