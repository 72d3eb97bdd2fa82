/*
 * Each call passes the stored Context to the shared CustomNetworkConnectivity check.
 */
package sipl.yogiKitchen.helper;

import android.content.Context;

import sipl.yogiKitchen.CommonClasses.CustomNetworkConnectivity;

/**
 * Tells whether the phone has a connected network.
 */
public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * Nothing is cached, so every call asks again and follows the network as it changes.
     */
    public boolean isConnectingToInternet() {
        return CustomNetworkConnectivity.getInstance().checkInternetConnection(context);
    }
}
