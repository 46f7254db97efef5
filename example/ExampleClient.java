/*
 * Resolves the service class from the filter intent through the package manager, creates that
 * service with Robolectric and wraps its binder in a Messenger, so the request goes straight to
 * the service's handler. Replies come to a Handler on the main looper, which the wait loop idles
 * by hand. The field mReply is the only state shared between that handler and the loop. The loop
 * ends once the reply has come and the provider row equals it, or after five seconds.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.amazon.webview.awvdeploymentservice.common.ArcusCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * Example client, run under Robolectric as the host (not part of the test suite; the README says
 * how to run it): binds to the deployment service, asks for the configuration of the app id in
 * the setting app.id, prints the reply, then reads the configuration provider and prints its row.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleClient {

    private String mReply;

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ArcusCommon.AWV_DEPLOYMENT_SERVICE_FILTER)
                .setPackage(ArcusCommon.AWV_DEPLOYMENT_SERVICE);
        // The class name comes from the manifest's match for the filter intent, so the client
        // creates whatever service the package declares for it.
        String className = context.getPackageManager().resolveService(intent, 0).serviceInfo.name;

        // Android creates the service when a client binds; Robolectric's bindService does not.
        Service service = Robolectric
                .buildService(Class.forName(className).asSubclass(Service.class)).create().get();
        // Sends on this Messenger go to the handler behind the binder that onBind returned.
        Messenger serviceMessenger = new Messenger(service.onBind(intent));

        Message request = Message.obtain(null, ArcusCommon.MSG_GET_AWVCONFIG);
        // handleMessage runs only when the loop below idles the main looper, so mReply stays null
        // until then.
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mReply = msg.getData().getString(ArcusCommon.CONFIG_JSON);
            }
        });
        // With app.id unset, the id sent is null.
        request.getData().putString(ArcusCommon.APP_ID, System.getProperty("app.id"));
        serviceMessenger.send(request);

        // Wait for the reply, and for the service to cache it, a bounded time.
        long end = System.currentTimeMillis() + 5000;
        // A reply alone is not enough: the loop also waits until the service has cached that
        // configuration, seen as the provider row equalling the reply. For example, a reply at 200
        // ms with the cache written at 250 ms ends the loop at about 250 ms.
        while ((mReply == null || !mReply.equals(readProvider(context)))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After a timeout, the reply is printed even if the provider still shows something else.
        System.out.println(mReply != null ? "Reply: " + mReply
                : "No configuration came for app id " + System.getProperty("app.id"));
        System.out.println("Provider: " + readProvider(context));
    }

    private static String readProvider(Context context) {
        // The provider gives one row with one column, so the first row holds the whole answer.
        try (Cursor cursor = context.getContentResolver()
                .query(ArcusCommon.CONTENT_URI, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(ArcusCommon.CONFIG_JSON));
        }
    }
}
