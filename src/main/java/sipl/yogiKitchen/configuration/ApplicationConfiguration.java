package sipl.yogiKitchen.configuration;

/**
 * The server's address, its endpoints, the access key and the call types sent to CommonAPI.
 */
public class ApplicationConfiguration {
    /** The one address setting; it ends with "/". */
    public static String ServerURL = "http://127.0.0.1:8085/";
    public static String CommonAPI = ServerURL + "api/CommonAPI";
    public static String DeliveryFromSave = ServerURL + "api/DeliveryFromSave";
    public static String ServiceAPI = ServerURL + "api/Service";

    public static String AccessKey = "YK-7c1e9a";

    public static String Login = "Login";
    public static String PendingList = "PendingList";
    public static String DeliveredList = "DeliveredList";
    public static String UnDeliveredList = "UnDeliveredList";
    public static String SaveCurrentLocation = "SaveCurrentLocation";
    public static String GetReason = "GetReason";
    public static String GetPacketStatus = "GetPacketStatus";

    /**
     * Points the app at another server (url ends with "/") and derives the three endpoints from it.
     */
    public static void setServerURL(String url) {
        ServerURL = url;
        CommonAPI = ServerURL + "api/CommonAPI";
        DeliveryFromSave = ServerURL + "api/DeliveryFromSave";
        ServiceAPI = ServerURL + "api/Service";
    }
}
