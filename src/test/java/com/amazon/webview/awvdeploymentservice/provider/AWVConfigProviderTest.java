/*
 * Checks that the provider shows the built-in configuration before any sync has cached one. It
 * then has the service fetch CONFIG for a new app id and waits until both the client's reply and
 * the provider row carry it.
 */
package com.amazon.webview.awvdeploymentservice.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.amazon.webview.awvdeploymentservice.ArcusTestBase;
import com.amazon.webview.awvdeploymentservice.common.AWVDefaultConfig;
import com.amazon.webview.awvdeploymentservice.common.ArcusCommon;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AWVConfigProviderTest extends ArcusTestBase {

    private static String row() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ArcusCommon.CONTENT_URI, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(ArcusCommon.CONFIG_JSON));
        }
    }

    @Test
    public void givesTheBuiltInConfigurationThenTheCachedOne() throws Exception {
        // Checked before this test sends any request.
        assertEquals(AWVDefaultConfig.getDefaultConfigFile(), row());

        serve("app-provider", CONFIG);
        Client client = new Client();
        request(client, "app-provider");
        // The reply may arrive before the cache file is written, so both are awaited together.
        assertTrue(await(() -> client.replies.size() == 1 && CONFIG.equals(row()), 5000));
    }
}
