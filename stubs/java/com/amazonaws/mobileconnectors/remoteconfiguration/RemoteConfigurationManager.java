// Stand-in for the remote configuration client library, which can't be had here. sync reads the
// configuration of an app id from <endpoint>/<appId>, the endpoint being the URL in the system
// property arcus.endpoint (a file: URL, or http on localhost), and keeps the last good one.
package com.amazonaws.mobileconnectors.remoteconfiguration;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RemoteConfigurationManager {

    private static final String ENDPOINT_PROPERTY = "arcus.endpoint";

    private static final Map<String, RemoteConfigurationManager> sManagers =
            new HashMap<String, RemoteConfigurationManager>();

    private final String mAppId;

    // Before a first successful sync the configuration is empty.
    private volatile Configuration mConfiguration = new Configuration("{}");

    private RemoteConfigurationManager(String appId) {
        mAppId = appId;
    }

    public static Builder forAppId(Context context, String appId) {
        // The context is ignored in this stub, and configurations live only in memory for the
        // process; the library's builder uses the context for its local store.
        return new Builder(appId);
    }

    public static class Builder {
        private final String mAppId;

        Builder(String appId) {
            mAppId = appId;
        }

        // The one manager of this app id.
        public RemoteConfigurationManager createOrGet() {
            synchronized (sManagers) {
                RemoteConfigurationManager manager = sManagers.get(mAppId);
                if (manager == null) {
                    manager = new RemoteConfigurationManager(mAppId);
                    sManagers.put(mAppId, manager);
                }
                return manager;
            }
        }
    }

    public Configuration openConfiguration() {
        return mConfiguration;
    }

    // Fetches off the caller's thread and answers on the callback from there.
    public void sync(final ConfigurationSyncCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                Configuration fetched;
                try {
                    fetched = fetch();
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                if (fetched.getAsJsonString().equals(mConfiguration.getAsJsonString())) {
                    callback.onConfigurationUnmodified(fetched);
                } else {
                    mConfiguration = fetched;
                    callback.onConfigurationModified(fetched);
                }
            }
        }).start();
    }

    private Configuration fetch() throws Exception {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null) {
            throw new IllegalStateException("No endpoint: set the system property " + ENDPOINT_PROPERTY);
        }
        String json;
        try (InputStream in = new URL(endpoint + "/" + mAppId).openStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        Configuration configuration = new Configuration(json);
        if (configuration.getAsJsonObject() == null) {
            throw new IllegalStateException("Not a JSON object: " + json);
        }
        return configuration;
    }
}
