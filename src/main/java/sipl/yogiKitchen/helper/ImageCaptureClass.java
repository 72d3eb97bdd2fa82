package sipl.yogiKitchen.helper;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the file that the camera app writes a new photo to.
 */
public class ImageCaptureClass {
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final String IMAGE_DIRECTORY_NAME = "YogiKitchen";

    /**
     * Returns a file:// Uri of a new picture file, Pictures/YogiKitchen/IMG_<timestamp>.jpg on
     * the shared storage; the folder is created if needed. Returns null for any type other than
     * MEDIA_TYPE_IMAGE or when the folder can't be created.
     */
    public Uri getOutputMediaFileUri(int type) {
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return Uri.fromFile(new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg"));
    }
}
