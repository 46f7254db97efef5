package com.amazon.webview.awvdeploymentservice;

// Placeholder resource class; the package defines no resources of its own.
public final class R {
    private static boolean sResourcesDidLoad;
}
