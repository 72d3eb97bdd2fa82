/*
 * Checks location tracking from login to logout. runServices does the phone's part for the
 * services the app starts and stops, keeping the live controllers in running by class name. posts
 * counts the location reports the test server holds for the rider. The first test follows the
 * count through a start post, a fix and ten-second ticks, then checks that no service remains
 * after logout and that no post follows. The second starts the running services again and checks
 * the count still grows as if they had started once.
 */
package sipl.yogiKitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import sipl.yogiKitchen.backgroundservices.InvoiceService;
import sipl.yogiKitchen.backgroundservices.LocationServices;
import sipl.yogiKitchen.base.CaseListActivity;
import sipl.yogiKitchen.helper.ForegroundService;

public class TrackingTest extends AppTestBase {
    /**
     * Controllers of the services now alive, keyed by class name, so that a stop intent can find
     * the one to destroy.
     */
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    /**
     * The phone's part, which Robolectric only records: creates and starts each service the app
     * started, and destroys each one it stopped, until none is left to do.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runServices() throws Exception {
        // Repeats until a pass finds nothing, because creating or destroying a service can start
        // or stop others.
        for (boolean busy = true; busy; ) {
            busy = false;
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; busy = true) {
                Class type = Class.forName(i.getComponent().getClassName());
                // Start id 1 stands for the first start of each service.
                running.put(type.getName(), Robolectric.buildService(type, i).create().startCommand(0, 1));
            }
            for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; busy = true) {
                // A stop for a service that was never started here is ignored.
                ServiceController<? extends Service> service = running.remove(i.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
            }
        }
    }

    private int posts() {
        return server.locations(RIDER).size();
    }

    // J5
    @Test
    public void trackingPostsLocationsAfterLoginUntilLogout() throws Exception {
        CaseListActivity cases = login(RIDER, PASSWORD);
        runServices();
        // Login starts exactly these three services.
        assertEquals(new HashSet<>(Arrays.asList(ForegroundService.class.getName(),
                LocationServices.class.getName(), InvoiceService.class.getName())), running.keySet());
        Service foreground = running.get(ForegroundService.class.getName()).get();
        Notification notification = shadowOf(foreground).getLastForegroundNotification();
        assertFalse(shadowOf(foreground).isForegroundStopped());
        assertEquals("Foreground Service Example in Android", notification.extras.getString(Notification.EXTRA_TEXT));

        // LocationServices posts at its start (SaveCurrentLocation)
        waitUntil(() -> posts() == 1);
        // InvoiceService posts each move of 100 m or more (SP_Android_LocationTracker)
        giveFix(app, 22.7296, LNG);
        // The fix is 0.01 degrees of latitude north of the start, about 1.1 km, which is well past
        // 100 m, so it adds exactly one post.
        waitUntil(() -> posts() == 2);
        assertEquals("22.7296," + LNG, server.locations(RIDER).get(1));
        // every 10 s, MainActivity's handler and LocationServices post one each
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Each 10 s tick adds two posts: 2 + 2 = 4, then 4 + 2 = 6.
        waitUntil(() -> posts() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> posts() == 6);

        cases.findViewById(R.id.tblBackCaseList).performClick();
        assertEquals("Logout Confirmation.: Logout From Application.?", dialogText());
        pressOk();
        // Logout is done once the server shows the rider logged out and the list is finishing; the
        // services' stops are then run.
        waitUntil(() -> !server.loggedIn(RIDER) && cases.isFinishing());
        runServices();
        assertTrue(running.isEmpty());

        giveFix(app, LAT, LNG);
        // After logout, neither a new fix nor 30 s of ticks adds a post, so the count stays at 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(6, posts());
    }

    @Test
    public void startingTheServicesAgainDoesNotDoubleThePosts() throws Exception {
        login(RIDER, PASSWORD);
        runServices();
        waitUntil(() -> posts() == 1);
        // Start id 2 delivers a second start to services that are already running.
        running.get(LocationServices.class.getName()).startCommand(0, 2); // posts at once, as at its start
        running.get(InvoiceService.class.getName()).startCommand(0, 2);
        waitUntil(() -> posts() == 2);
        giveFix(app, 22.7296, LNG); // one move: one SP_Android_LocationTracker post
        waitUntil(() -> posts() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // one post each from MainActivity and LocationServices
        // Waiting for at least 5, then settling and checking for exactly 5, catches an extra post
        // that would arrive late.
        waitUntil(() -> posts() >= 5);
        settle();
        assertEquals(5, posts());
    }
}
