/*
 * Before each test, the endpoint property is pointed at a fresh temporary folder. The service is
 * then created, and onBind is called by hand to get its Messenger. serve writes a file named after
 * the app id, which the next sync reads. Clients collect replies on the main looper, and await and
 * settle pump that looper, so replies are seen only inside them.
 */
package com.amazon.webview.awvdeploymentservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.amazon.webview.awvdeploymentservice.common.ArcusCommon;
import com.amazon.webview.awvdeploymentservice.service.AWVArcusService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/*
 * Plays the host and the clients: creates the service as Android would on a bind, serves
 * configurations from a folder through the remote configuration stand-in, and sends requests.
 * App ids differ between tests, since the stand-in keeps one manager per app id for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ArcusTestBase {

    /**
     * A JSON object different from "{}", so a first sync of it counts as a change.
     */
    protected static final String CONFIG = "{\"feature\":{\"apps\":[{\"app\":\"a.b\",\"enable\":\"1\"}]}}";

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    protected AWVArcusService created;
    protected Messenger service;

    @Before
    public void startService() {
        // Read on every fetch, so the folder of the current test is the one that is served, and
        // changing the property mid-test redirects later syncs.
        System.setProperty("arcus.endpoint", "file:" + server.getRoot());
        // create() runs onCreate. Robolectric does not bind, so onBind is called below.
        created = Robolectric.buildService(AWVArcusService.class).create().get();
        service = new Messenger(created.onBind(new Intent(ArcusCommon.AWV_DEPLOYMENT_SERVICE_FILTER)));
    }

    protected void serve(String appId, String json) throws Exception {
        // The file name is the app id. Writing it again replaces what the next sync of that id
        // fetches.
        Files.writeString(new File(server.getRoot(), appId).toPath(), json);
    }

    /* A client: the replies that its replyTo Messenger got. */
    public static class Client {
        public final List<Message> replies = new ArrayList<Message>();
        public final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the message it dispatched once
                // handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        });
    }

    /**
     * Takes any Bundle, so tests can send a request with a missing or wrongly typed app id.
     */
    protected void request(Messenger replyTo, Bundle data) throws Exception {
        Message msg = Message.obtain(null, ArcusCommon.MSG_GET_AWVCONFIG);
        msg.replyTo = replyTo;
        msg.setData(data);
        service.send(msg);
    }

    protected void request(Client client, String appId) throws Exception {
        Bundle data = new Bundle();
        data.putString(ArcusCommon.APP_ID, appId);
        request(client.messenger, data);
    }

    /* Runs the main looper until the condition holds or the time is up; says whether it holds. */
    protected static boolean await(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so with millis of zero the looper is still idled and the condition checked
        // once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /* Lets a sync that is under way finish. */
    protected static void settle() throws Exception {
        // The condition never holds, so this always pumps the looper for the full 300 ms and then
        // returns.
        await(() -> false, 300);
    }
}
