/*
 * Loads the outcomes that the user, named by the "UserID" extra, recorded on this phone. It shows
 * their count in the title and the rows in the list.
 */
package sipl.yogiKitchen.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import sipl.yogiKitchen.R;
import sipl.yogiKitchen.dataadapter.PodListDataAdapter;
import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;
import sipl.yogiKitchen.properties.PodGetterSetter;

/**
 * The log list: the orders this phone has recorded an outcome for, each showing whether it reached
 * the server.
 */
public class ViewListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_view_list);
        String userId = getIntent().getStringExtra("UserID");
        // Holds only this user's rows with RowSource PHONE, in insertion order, so the count in
        // the title counts those outcomes and no pending or server-list rows.
        List<PodGetterSetter> list = new DataBaseHandlerSelect(this).GetPODListUpdated(userId);
        ((TextView) findViewById(R.id.txtLogTitle)).setText("Log List [" + userId + "] : " + list.size());
        ((ListView) findViewById(R.id.listLog)).setAdapter(new PodListDataAdapter(this, list, false, "D", ""));
    }
}
