package sipl.yogiKitchen.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

import sipl.yogiKitchen.properties.PodGetterSetter;

/**
 * Hands the pending orders, in list order, to the phone's maps app as one route, the way a row's
 * direction button does for a single stop.
 */
public class MapsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<PodGetterSetter> stops = CaseListActivity.addresslist;
        if (stops == null || stops.isEmpty()) {
            Toast.makeText(this, "No Order For Delivery.", Toast.LENGTH_SHORT).show();
        } else {
            StringBuilder route = new StringBuilder("http://maps.google.com/maps?daddr=");
            for (int i = 0; i < stops.size(); i++) {
                if (i > 0) {
                    route.append("+to:");
                }
                route.append(stops.get(i).getLatitude()).append(",").append(stops.get(i).getLongitude());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route.toString()));
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
        }
        finish();
    }
}
