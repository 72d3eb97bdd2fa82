/*
 * Each start command posts a foreground notification, creating its channel first, then starts
 * LocationServices and InvoiceService; destroying this service stops both workers. Clients cannot
 * bind to it.
 */
package sipl.yogiKitchen.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import sipl.yogiKitchen.R;
import sipl.yogiKitchen.backgroundservices.InvoiceService;
import sipl.yogiKitchen.backgroundservices.LocationServices;

/**
 * The background tracking started at login and stopped at logout: a foreground service whose
 * notification shows the "inputExtra" text, running LocationServices and InvoiceService while it
 * runs.
 */
public class ForegroundService extends Service {
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String input = intent.getStringExtra("inputExtra");
        createNotificationChannel();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.notificationtitle))
                .setContentText(input)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        // Reusing the same ID on repeated starts updates one notification instead of adding
        // another.
        startForeground(NOTIFICATION_ID, notification);

        // Starting a service that already runs only delivers it another start command, so repeated
        // starts make no copies.
        startService(new Intent(this, LocationServices.class));
        startService(new Intent(this, InvoiceService.class));
        // Not restarted after being killed: a new login starts it again.
        return START_NOT_STICKY;
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; older versions ignore the builder's channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID, "Location tracking", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the workers before the base teardown, so they do not outlive the notification.
        stopService(new Intent(this, LocationServices.class));
        stopService(new Intent(this, InvoiceService.class));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
