package com.amazon.webview.awvdeploymentservice.common;

import android.net.Uri;

public class ArcusCommon {
    // Authority for the config content provider.
    public static final String AUTHORITY =
        "com.amazon.webview.awvdeploymentservice.provider";

    // Keys used with the config content provider.
    public static final String APP_ID = "APP_ID";
    public static final String CONFIG_JSON = "CONFIG_JSON";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CONFIG_JSON);

    // Name of the ArcusService that provides the configjson.
    public static final String AWV_DEPLOYMENT_SERVICE = "com.amazon.webview.awvdeploymentservice";
    /**
     * A plain string, so renaming the service class is not caught by the compiler.
     */
    public static final String AWV_DEPLOYMENT_SERVICE_CLASSNAME = "com.amazon.webview.awvdeploymentservice.service.AWVArcusService";

    // Intent filter used to bind to it.
    public static final String AWV_DEPLOYMENT_SERVICE_FILTER =
        "com.amazon.webview.awvdeploymentservice.service.GET_ARCUS_CONFIG";

    // Types of messages that clients send to the deployment service.
    public static final int MSG_GET_AWVCONFIG = 1;
    /**
     * Message codes must stay distinct and match on both sides.
     */
    public static final int MSG_UPDATE_CLIENTS = 2;

    // Name of our config file.
    public static final String CONFIG_JSON_FILE_NAME = "awvconfigjson";
}
