/*
 * Holds fixed texts for the camera permission dialogs: a title, the reason shown before asking,
 * and the messages shown after a plain denial and after a permanent one.
 */
package sipl.yogiKitchen.CommonClasses;

/**
 * Texts of the camera permission dialogs.
 */
public class Messages {
    public static final String PERMISSION = "Permission";
    public static final String MULTIPLE_PERMISSION_CAMERA_AND_WRITE_RATIONAL = "The camera is needed to take the delivery photos. Allow it?";
    public static final String MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_DENIED = "Camera permission was denied, so no photo can be taken.";
    public static final String MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_NEVER_ASK_AGAIN = "Camera permission was denied for good. Open the app settings to allow it?";
}
