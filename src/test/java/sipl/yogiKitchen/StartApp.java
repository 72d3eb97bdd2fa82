/*
 * Opens the app the way the launcher does and prints the visible text of its first screen. The
 * test prepares the phone, resolves the package's launch intent and builds that activity, then
 * walks its view tree with print.
 */
package sipl.yogiKitchen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): opens the app through its launcher intent on the Robolectric phone, after
 * doing the phone's part, and prints what the login screen shows. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void openLauncherActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestBase.preparePhone(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume, so its views exist before
        // printing.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Prints each shown TextView with its id name, when it has one, and a checkbox mark for
     * compound buttons; recurses into groups in child order.
     */
    static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden group's
        // children are skipped too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [x]" : " [ ]") : "";
            System.out.println("  " + name + ((TextView) view).getText() + state);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
