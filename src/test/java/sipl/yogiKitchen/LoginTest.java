package sipl.yogiKitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;

import sipl.yogiKitchen.databseOperation.DataBaseHandlerSelect;

public class LoginTest extends AppTestBase {

    @Test
    public void loginStoresUserAndDownloadsPendingList() throws Exception {
        login(RIDER, PASSWORD);
        DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        assertEquals(RIDER, select.GetEcode());
        assertEquals(RIDER, app.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).getString("UserID", ""));
        assertEquals(PASSWORD, app.getSharedPreferences("Pass", Context.MODE_PRIVATE).getString("Password", ""));
        waitUntil(() -> select.GetPODList().size() == 3);
        assertTrue(server.loggedIn(RIDER));
    }
}
