/*
 * Drives the service through its Messenger with clients from ArcusTestBase. The tests check that
 * the filter resolves to the service, that each queued client gets exactly one reply and the cache
 * is written, and that malformed requests get no reply. They also check that an early update does
 * no harm, and that clients wait through unchanged and failed syncs until a sync brings a
 * configuration.
 */
package com.amazon.webview.awvdeploymentservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;

import com.amazon.webview.awvdeploymentservice.ArcusTestBase;
import com.amazon.webview.awvdeploymentservice.common.ArcusCommon;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AWVArcusServiceTest extends ArcusTestBase {

    @Test
    public void filterIntentResolvesToTheService() {
        Intent intent = new Intent(ArcusCommon.AWV_DEPLOYMENT_SERVICE_FILTER)
                .setPackage(ArcusCommon.AWV_DEPLOYMENT_SERVICE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(intent, 0);
        // Ties the manifest's filter to the class name constant.
        assertEquals(ArcusCommon.AWV_DEPLOYMENT_SERVICE_CLASSNAME, info.serviceInfo.name);
    }

    @Test
    public void eachClientGetsOneReplyAndTheConfigurationIsCached() throws Exception {
        serve("app-job", CONFIG);
        Client a = new Client();
        Client b = new Client();
        request(a, "app-job");
        request(b, "app-job");

        File cache = new File(created.getFilesDir(), ArcusCommon.CONFIG_JSON_FILE_NAME);
        // Both clients asked for the same id, and each must get a reply and see the cache hold
        // CONFIG.
        assertTrue(await(() -> a.replies.size() == 1 && b.replies.size() == 1 && cached(cache), 5000));
        // Extra time in which a second, late reply to either client would show up before the
        // counts are checked.
        settle();
        for (Client client : new Client[] { a, b }) {
            assertEquals(1, client.replies.size());
            Message reply = client.replies.get(0);
            // A reply uses the same what as the request.
            assertEquals(ArcusCommon.MSG_GET_AWVCONFIG, reply.what);
            assertEquals(CONFIG, reply.getData().getString(ArcusCommon.CONFIG_JSON));
        }
    }

    /**
     * A missing file, or a read that fails, counts as not cached instead of failing the await.
     */
    private static boolean cached(File cache) {
        try {
            return CONFIG.equals(Files.readString(cache.toPath()));
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void messagesWithoutReplyToOrStringAppIdAreDropped() throws Exception {
        serve("app-dropped", CONFIG);
        // Were it kept, this message's app id would make the manager, and nothing serves it.
        Message anonymous = Message.obtain(null, ArcusCommon.MSG_GET_AWVCONFIG);
        anonymous.getData().putString(ArcusCommon.APP_ID, "app-unserved");
        service.send(anonymous);
        Client noAppId = new Client();
        // An empty Bundle has no APP_ID at all.
        request(noAppId.messenger, new Bundle());
        Client intAppId = new Client();
        Bundle data = new Bundle();
        // getString on an int value gives null, so this request has no string app id.
        data.putInt(ArcusCommon.APP_ID, 7);
        request(intAppId.messenger, data);
        Client good = new Client();
        request(good, "app-dropped");

        // The good client is still answered, so the dropped messages did not block the queue.
        assertTrue(await(() -> good.replies.size() == 1, 5000));
        settle();
        assertEquals(0, noAppId.replies.size());
        assertEquals(0, intAppId.replies.size());
        assertEquals(1, good.replies.size());
    }

    @Test
    public void anUpdateBeforeAnyRegistrationIsHarmless() throws Exception {
        // An update with no client queued yet, and with no data or replyTo.
        service.send(Message.obtain(null, ArcusCommon.MSG_UPDATE_CLIENTS));
        settle();
        serve("app-early", CONFIG);
        Client client = new Client();
        request(client, "app-early");
        assertTrue(await(() -> client.replies.size() == 1, 5000));
    }

    @Test
    public void clientsStayQueuedUntilASyncGivesAConfiguration() throws Exception {
        // "{}" equals the configuration a manager starts with, so the sync reports it unmodified
        // and no one is answered.
        serve("app-later", "{}");
        Client empty = new Client();
        request(empty, "app-later");
        settle();
        assertEquals(0, empty.replies.size());

        String endpoint = System.getProperty("arcus.endpoint");
        // No file exists under this path, so the fetch throws and the sync fails, leaving both
        // clients queued.
        System.setProperty("arcus.endpoint", endpoint + "/unreachable");
        Client failed = new Client();
        request(failed, "app-later");
        settle();
        assertEquals(0, empty.replies.size() + failed.replies.size());

        System.setProperty("arcus.endpoint", endpoint);
        // Now a sync fetches something new, and every queued client should get exactly this
        // configuration once.
        serve("app-later", CONFIG);
        Client last = new Client();
        request(last, "app-later");
        assertTrue(await(() -> last.replies.size() == 1, 5000));
        for (Client client : new Client[] { empty, failed, last }) {
            assertEquals(1, client.replies.size());
            assertEquals(CONFIG, client.replies.get(0).getData().getString(ArcusCommon.CONFIG_JSON));
        }
    }
}
