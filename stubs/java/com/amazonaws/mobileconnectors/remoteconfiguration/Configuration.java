// Stand-in for the remote configuration client library, which can't be had here: one fetched
// configuration, kept as its JSON text.
package com.amazonaws.mobileconnectors.remoteconfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {

    private final String mJson;

    Configuration(String json) {
        mJson = json;
    }

    public String getAsJsonString() {
        return mJson;
    }

    // Null where the text is no JSON object.
    public JSONObject getAsJsonObject() {
        try {
            return new JSONObject(mJson);
        } catch (JSONException e) {
            return null;
        }
    }
}
