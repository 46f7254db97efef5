package com.amazon.webview.awvdeploymentservice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.webview.awvdeploymentservice.common.ArcusCommon;
import com.amazonaws.mobileconnectors.remoteconfiguration.Configuration;
import com.amazonaws.mobileconnectors.remoteconfiguration.ConfigurationSyncCallback;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/*
 * Service connecting to Arcus service and passing config data to the clients.
 */
public class AWVArcusService extends Service {

    private static final String TAG = "AWVArcusService";

    // Acquire write lock to write in config file and read lock when reading it
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * This represents client in relation to this service. Essentially, it is messenger that
     *  this service uses to passing data over to the client.
     */
    class ClientData {
        private final Messenger mMessenger;

        ClientData(Messenger client) {
            mMessenger = client;
        }

        Messenger getMessenger() {
            return mMessenger;
        }
    }

    /**
     * Not synchronized; it is only used from IncomingHandler messages.
     */
    private final ArrayList<ClientData> mClients = new ArrayList<ClientData>();

    private final Handler mHandler = new IncomingHandler(this);

    /*
     * Client sends messages, to this messenger,  to receive remote
     * configuration data from Arcus.
     */
    private final Messenger mServiceMessenger = new Messenger(mHandler);

    static class IncomingHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep a destroyed service alive; once it is
         * collected, get() returns null and the message is dropped.
         */
        private final WeakReference<AWVArcusService> mReference;

        IncomingHandler(AWVArcusService service) {
            mReference = new WeakReference<AWVArcusService>(service);
        }

        @Override
        public void handleMessage(Message msg) {

            Log.d(TAG, "handleMessage");

            AWVArcusService service = mReference.get();

            if (service == null) {
                return;
            }

            // Handle incoming messages and execute the following:
            // 1. Add clients to the list to receive configuration data.
            // 2. Create Remote Configuration manager for the service.
            // 3. Initiate sync with remote Arcus service.
            // 4. Send configuration updates to the clients.
            switch (msg.what) {

                // Obtain AppId from the message adding the clients
                // to receive configuration data
                case ArcusCommon.MSG_GET_AWVCONFIG: {

                        // Do not handle anonymous messages
                        if (msg.replyTo == null) {
                            return;
                        }

                        // A missing or non-String APP_ID drops the message before the client is
                        // added, so such a sender never gets a reply.
                        Object appId = msg.getData().get(ArcusCommon.APP_ID);
                        // Ignore the message if AppId is not specified
                        if (appId == null || !(appId instanceof String)) {
                            return;
                        }

                        // Add clients to the clients list
                        service.addClients(msg.replyTo);

                        // Create Remote Configuration Manager if it does not exist yet.
                        // There is only 1 such Manager per application.
                        service.createRemoteConfigManager((String) appId);

                        // Init synchronization with remote Arcus service
                        service.syncWithRemote();

                        break;
                    }

                // Send configuration data to the clients
                case ArcusCommon.MSG_UPDATE_CLIENTS: {

                        // Get configuration
                        JSONObject configJsonObject = service.getRemoteConfigJsonObject();

                        // Non empty json configuration data passed to the clients
                        if(configJsonObject != null) {
                            service.updateClients(configJsonObject.toString());
                        }

                        break;
                    }

                default: {
                        super.handleMessage(msg);
                        break;
                    }
            }
        }
    }

    private class RewriteCacheTask extends AsyncTask<String, Void, Void> {

        private Context mContext;

        RewriteCacheTask(Context context) {
            mContext = context;
        }

        protected Void doInBackground(String... jsonConfig) {

            FileOutputStream outputStream = null;

            try {
                // acquire write lock
                AWVArcusService.lock.writeLock().lock();

                // MODE_PRIVATE truncates the file, so each write replaces the whole cached
                // configuration, and the write lock keeps readers from seeing it half written.
                outputStream = openFileOutput(ArcusCommon.CONFIG_JSON_FILE_NAME, Context.MODE_PRIVATE);
                outputStream.write(jsonConfig[0].getBytes());
            } catch (Exception e) {
                Log.e(TAG, "Failed to write new config ", e);
            } finally {
                try {
                    // release write lock
                    AWVArcusService.lock.writeLock().unlock();

                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to close output stream ", e);
                }
            }

            return null;
        }
    }

    /**
     * Static, so it holds only the most recently started cache task across service instances.
     */
    private static AsyncTask<String, Void, Void> mRewriteCacheTask;

    /*
     * Update clients with the passed in configuration data from remote Arcus service.
     * Remove the clients from the list after the message has been sent to them.
     */
    private void updateClients(String configJson){

        // Re/write configuration data into cache asynchronously
        mRewriteCacheTask = new RewriteCacheTask(this).execute(configJson);

        // Each registration gets exactly one reply; after sending, the list is cleared and a
        // client must send MSG_GET_AWVCONFIG again to get the next configuration.
        if(mClients.size() == 0){
            Log.i(TAG, "There is no new clients connected");
        }
        else {
            for (ClientData cd : mClients) {
                // The reply uses what = MSG_GET_AWVCONFIG and carries the JSON under CONFIG_JSON;
                // clients must read that key.
                Message msgReply = Message.obtain(null, ArcusCommon.MSG_GET_AWVCONFIG);
                Bundle bundleReply = new Bundle();
                bundleReply.putString(ArcusCommon.CONFIG_JSON, configJson);
                msgReply.setData(bundleReply);
                try {
                    cd.getMessenger().send(msgReply);
                } catch (RemoteException e) {
                    // A failing client is skipped so the remaining clients still get the
                    // configuration; it is removed with the rest by the clear below.
                    e.printStackTrace();
                }
            }

            // Remove clients from the list
            mClients.clear();
        }
    }

    /*
     * Constructor
     */
    public AWVArcusService() {
        Log.i(TAG, "AWVArcusService ctor");
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");

        // Clients bind and talk only through Messages sent to this messenger, handled by
        // IncomingHandler.
        return mServiceMessenger.getBinder();
    }

    /*
     * This callback from remote Arcus service updates its client with updated configuration
     * when sync with remote Arcus service is complete.
     */
    private final ConfigurationSyncCallback mSyncCallback =
            new ConfigurationSyncCallback() {

                public void onConfigurationModified(Configuration configuration) {
                    Log.d(TAG, "ConfigurationSyncCallback::onConfigurationModified");

                    if (configuration != null) {
                        Log.d(TAG, configuration.getAsJsonString());
                    }

                    notifyClients();
                }

                public void onConfigurationUnmodified(Configuration configuration) {
                    Log.d(TAG, "ConfigurationSyncCallback::onConfigurationUnmodified");

                    if (configuration != null) {
                        Log.d(TAG, configuration.getAsJsonString());
                    }

                    notifyClients();
                }

                public void onFailure(Exception exception) {
                    // A failed sync does not notify, so registered clients wait until a later sync
                    // succeeds.
                    Log.d(TAG, "ConfigurationSyncCallback::onFailure");
                    exception.printStackTrace();
                }

                public void onThrottle(long time) {
                    // Handle throttle response
                    Log.d(TAG, "ConfigurationSyncCallback::onThrottle");

                    // On throttling, clients are still served whatever configuration is already
                    // stored locally.
                    notifyClients();
                }
            };

    private RemoteConfigurationManager mRemoteManager;

    private void syncWithRemote() {
        mRemoteManager.sync(mSyncCallback);
    }

    /*
     * Create remote configuration manager
     */
    private void createRemoteConfigManager(String appId){
        // Only the first APP_ID creates the manager; later registrations with a different APP_ID
        // reuse it and their id is ignored.
        if(mRemoteManager == null) {
            mRemoteManager = RemoteConfigurationManager
                    .forAppId(getApplicationContext(), appId)
                    .createOrGet();
        }
    }

    /*
     * This method originates from sync with remote Arcus service callback.
     * Send a message to the message handler to send new configuration data to the clients.
     */
    private void notifyClients() {

        Log.d(TAG, "notifyClients");

        // Send message to the service message handler
        Message msg = mHandler.obtainMessage(ArcusCommon.MSG_UPDATE_CLIENTS);
        msg.sendToTarget();
    }

    /*
     * Get remote Arcus configuration data on demand
     */
    private JSONObject getRemoteConfigJsonObject(){

        // No manager yet (no client has registered), a missing object and an empty "{}"
        // configuration all return null, so MSG_UPDATE_CLIENTS sends nothing and registered
        // clients stay queued for a later sync.
        if (mRemoteManager == null) {
            return null;
        }
        JSONObject result = mRemoteManager.openConfiguration().getAsJsonObject();
        if (result == null) {
            Log.e(TAG, "Arcus configuration Json object doesn't exist.");
        }
        else if (mRemoteManager.openConfiguration().getAsJsonString().equals("{}")) {
            Log.e(TAG, "Arcus configuration data is not available.");
            result = null;
        }

        return result;
    }

    /*
     * Add client into the clients list
     */
    private void addClients(Messenger client){

        ClientData clientData = new ClientData(client);
        mClients.add(clientData);
    }
}
