// Stand-in for the remote configuration client library, which can't be had here: the callback
// that RemoteConfigurationManager.sync answers on, with the four methods that its callers implement.
package com.amazonaws.mobileconnectors.remoteconfiguration;

public interface ConfigurationSyncCallback {

    void onConfigurationModified(Configuration configuration);

    void onConfigurationUnmodified(Configuration configuration);

    void onFailure(Exception exception);

    void onThrottle(long time);
}
