/*
 * Supplies a built-in JSON configuration as one constant string, which a single static accessor
 * returns unchanged. The text nests device sections of named feature switches. Each switch holds a
 * default entry, a per-app list, or both, with enable flags and optional values stored as quoted
 * strings. Nothing here parses, validates or merges the JSON, so whatever reads it must do that
 * itself. The class keeps no mutable state, so concurrent callers all receive the same immutable
 * text.
 */
package com.amazon.webview.awvdeploymentservice.common;

/**
 * The only field is the static constant below and the only method reads it, so callers use the
 * class without creating an instance. A feature or device is added by editing the concatenated
 * literal. Keep every brace, bracket, quote and comma balanced: a misplaced separator still
 * compiles, because Java sees only string pieces, and it shows up only when the text is parsed as
 * JSON. The three AEO-prefixed device sections hold the same features and entries, and so do AFTM
 * and AFTT. A change meant for all of them must be repeated in each copy.
 */
public class AWVDefaultConfig {
    /**
     * The outer object has the single key default_version_config. Its object maps six keys to
     * feature sets: default_device_config, AEOKN, AEORK, AEOBP, AFTM and AFTT. Each feature name
     * maps to an object with an optional default_app_config that holds an enable flag, and an
     * optional apps array whose entries carry app, enable and sometimes value or _comment. For
     * example, under default_device_config, disable-4k-mode has a default enable of "1" and one
     * app entry with enable "0". This JSON does not say which of the two wins; that is left to the
     * code that reads it.
     */
    private static final String DEFAULT_CONFIG =
            "{" +
                "\"default_version_config\":" + "{" +
                "\"default_device_config\":" + "{" +

                "\"enable-mse-wmpi-exoplayer\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"org.chromium.youtube_apk\"," + "\"enable\":" + "\"1\"" + "}," +
                "{" + "\"app\":" + "\"org.mozilla.tv.firefox\"," + "\"enable\":" + "\"1\"" + "}" + "]" + "}," +

                "\"use-exoplayer2\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"0\"" + "}," +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.fox.now\"," + "\"enable\":" + "\"1\"" + "}," +
                "{" + "\"app\":" + "\"uk.co.bbc.iplayer\"," + "\"enable\":" + "\"1\"" + "}," +
                "{" + "\"app\":" + "\"uk.co.bbc.sport\"," + "\"enable\":" + "\"1\"" + "}," +
                "{" + "\"app\":" + "\"uk.co.bbc.news\"," + "\"enable\":" + "\"1\"" + "}," +
                "{" + "\"app\":" + "\"com.bbc.catal\"," + "\"enable\":" + "\"1\"" + "}," +
                "{" + "\"app\":" + "\"bbc.mobile.news.ww\"," + "\"enable\":" + "\"1\"" + "}" + "]" + "}," +

                "\"should-use-utc-time-dash\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"uk.co.bbc.iplayer\"," + "\"enable\":" + "\"1\"" + "}," +
                "{" + "\"app\":" + "\"uk.co.bbc.sport\"," + "\"enable\":" + "\"1\"" + "}," +
                "{" + "\"app\":" + "\"uk.co.bbc.news\"," + "\"enable\":" + "\"1\"" + "}," +
                "{" + "\"app\":" + "\"com.bbc.catal\"," + "\"enable\":" + "\"1\"" + "}," +
                "{" + "\"app\":" + "\"bbc.mobile.news.ww\"," + "\"enable\":" + "\"1\"" + "}" + "]" + "}," +

                "\"enable-cross-protocol-redirection\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.amazon.rialto.cordova.webapp.webapp7b743ed0e02e48178fb2bf55dbb38517\"," + "\"enable\":" + "\"1\"" + "}" + "]" + "}," +
                "\"disable-4k-mode\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}," +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"org.mozilla.tv.firefox\"," + "\"enable\":" + "\"0\"" + "}" + "]" + "}," +
                "\"disable-hdr\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}," +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"org.mozilla.tv.firefox\"," + "\"enable\":" + "\"0\"" + "}" + "]" + "}," +

                "\"amazon-player-type\":" + "{" +
                "\"apps\":" + "[" +
                "{" +
                "\"_comment\":" + "\"STVusesmuchmoredecoderinstanceswithchromiumswmpipipeline.UsingExoPlayerspecificallyforSTV\"" + "," + "\"app\":" + "\"com.amazon.rialto.cordova.webapp.webapp1282cc83ed9d4cc48fb7de451de605d0\"," + "\"enable\":" + "\"1\"" + "," + "\"value\":" + "\"exoplayer\"" +
                "}," +
                "{" +
                "\"_comment\":" + "\"TMZdoesn'tplayadwithwmpipipelineandgetsstuck.UsingExoPlayerspecificallyforTMZ\"" + "," + "\"app\":" + "\"com.amazon.rialto.cordova.webapp.webapp7829ebb9770f4617a54091946f513eca\"," + "\"enable\":" + "\"1\"" + "," + "\"value\":" + "\"exoplayer\"" +
                "}" +
                "]" + "}," +
                "\"disable-mp4-mp3-routing-to-wmpa\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}" +

                "}," +

                "\"AEOKN\":" + "{" +

                "\"allow-scripts-to-close-windows\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}," +

                "\"disable-download\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}," +

                "\"disable-webview-sandboxed-renderer\":" + "{" +
                "\"apps\":" + "[" +
                "{" +
                "\"_comment\":" + "\"AWV-13981\"" + "," + "\"app\":" + "\"com.amazon.csapp\"," + "\"enable\":" + "\"1\"" +
                "}" +
                "]" + "}," +

                "\"webview-sandboxed-renderer\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}," +

                "\"memory-pressure-on\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.amazon.alexa.youtube.app\"," + "\"enable\":" + "\"1\"" + "}" + "]" + "}," +

                "\"memory-monitor-timer-internal-msec\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.amazon.alexa.youtube.app\"," + "\"enable\":" + "\"1\"," + "\"value\":" + "\"1000\"" + "}" + "]" + "}," +

                "\"remove-text-selection-handle-keyboard\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}" +

                "}," +
                "\"AEORK\":" + "{" +

                "\"allow-scripts-to-close-windows\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}," +

                "\"disable-download\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}," +

                "\"disable-webview-sandboxed-renderer\":" + "{" +
                "\"apps\":" + "[" +
                "{" +
                "\"_comment\":" + "\"AWV-13981\"" + "," + "\"app\":" + "\"com.amazon.csapp\"," + "\"enable\":" + "\"1\"" +
                "}" +
                "]" + "}," +

                "\"webview-sandboxed-renderer\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}," +

                "\"memory-pressure-on\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.amazon.alexa.youtube.app\"," + "\"enable\":" + "\"1\"" + "}" + "]" + "}," +

                "\"memory-monitor-timer-internal-msec\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.amazon.alexa.youtube.app\"," + "\"enable\":" + "\"1\"," + "\"value\":" + "\"1000\"" + "}" + "]" + "}," +

                "\"remove-text-selection-handle-keyboard\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}" +

                "}," +
                "\"AEOBP\":" + "{" +

                "\"allow-scripts-to-close-windows\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}," +

                "\"disable-download\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}," +

                "\"disable-webview-sandboxed-renderer\":" + "{" +
                "\"apps\":" + "[" +
                "{" +
                "\"_comment\":" + "\"AWV-13981\"" + "," + "\"app\":" + "\"com.amazon.csapp\"," + "\"enable\":" + "\"1\"" +
                "}" +
                "]" + "}," +

                "\"webview-sandboxed-renderer\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}," +

                "\"memory-pressure-on\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.amazon.alexa.youtube.app\"," + "\"enable\":" + "\"1\"" + "}" + "]" + "}," +

                "\"memory-monitor-timer-internal-msec\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.amazon.alexa.youtube.app\"," + "\"enable\":" + "\"1\"," + "\"value\":" + "\"1000\"" + "}" + "]" + "}," +

                "\"remove-text-selection-handle-keyboard\":" + "{" +
                "\"default_app_config\":" + "{" +
                "\"enable\":" + "\"1\"" + "}" + "}" +

                "}," +
                "\"AFTM\":" + "{" +
                "\"memory-pressure-on\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.amazon.rialto.cordova.webapp.webapp8ede56165bad42b7886475349ca25c1a\"," + "\"enable\":" + "\"1\"" + "},"
                + "{" + "\"app\":" + "\"com.amazon.rialto.cordova.webapp.webapp9b6cae7753734861b931bc57909e5842\"," + "\"enable\":" + "\"1\"" + "}" + "]" + "}," +

                "\"memory-monitor-timer-internal-msec\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.amazon.rialto.cordova.webapp.webapp8ede56165bad42b7886475349ca25c1a\"," + "\"enable\":" + "\"1\"," + "\"value\":" + "\"1000\"" + "},"
                + "{" + "\"app\":" + "\"com.amazon.rialto.cordova.webapp.webapp9b6cae7753734861b931bc57909e5842\"," + "\"enable\":" + "\"1\"," + "\"value\":" + "\"1000\"" + "}" + "]" + "}," +

                //Bumping up to 2MiB for FireFox.
                "\"mse-audio-buffer-size-limit\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"org.mozilla.tv.firefox\"," + "\"enable\":" + "\"1\"," + "\"value\":" + "\"2097152\"" + "}" + "]" + "}," +

                //Bumping up to 30MiB for FireFox.
                "\"mse-video-buffer-size-limit\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"org.mozilla.tv.firefox\"," + "\"enable\":" + "\"1\"," + "\"value\":" + "\"31457280\"" + "}" + "]" + "}" +
                "}," +

                "\"AFTT\":" + "{" +
                "\"memory-pressure-on\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.amazon.rialto.cordova.webapp.webapp8ede56165bad42b7886475349ca25c1a\"," + "\"enable\":" + "\"1\"" + "},"
                + "{" + "\"app\":" + "\"com.amazon.rialto.cordova.webapp.webapp9b6cae7753734861b931bc57909e5842\"," + "\"enable\":" + "\"1\"" + "}" + "]" + "}," +

                "\"memory-monitor-timer-internal-msec\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"com.amazon.rialto.cordova.webapp.webapp8ede56165bad42b7886475349ca25c1a\"," + "\"enable\":" + "\"1\"," + "\"value\":" + "\"1000\"" + "},"
                + "{" + "\"app\":" + "\"com.amazon.rialto.cordova.webapp.webapp9b6cae7753734861b931bc57909e5842\"," + "\"enable\":" + "\"1\"," + "\"value\":" + "\"1000\"" + "}" + "]" + "}," +

                //Bumping up to 2MiB for FireFox.
                "\"mse-audio-buffer-size-limit\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"org.mozilla.tv.firefox\"," + "\"enable\":" + "\"1\"," + "\"value\":" + "\"2097152\"" + "}" + "]" + "}," +

                //Bumping up to 30MiB for FireFox.
                "\"mse-video-buffer-size-limit\":" + "{" +
                "\"apps\":" + "[" + "{" + "\"app\":" + "\"org.mozilla.tv.firefox\"," + "\"enable\":" + "\"1\"," + "\"value\":" + "\"31457280\"" + "}" + "]" + "}" +

                "}" +
                "}" +
                "}";

    /**
     * Returns the JSON text itself, not a path and not contents read from storage, even though the
     * name mentions a file. The field is a final constant, so every call hands back the same
     * String object. Because String is immutable, no caller can change the default seen by others.
     * A caller that needs a structured view must parse the result itself, and it should expect
     * nested objects and arrays rather than a flat key list.
     */
    public static String getDefaultConfigFile() {
        // Every flag and value inside is a JSON string, not a number or boolean. Enable is always
        // "0" or "1", and values such as "1000" under memory-monitor-timer-internal-msec are
        // quoted as well. A consumer must therefore read each one as a string and convert it
        // before any numeric comparison. The same app may appear under several features and
        // several device sections, such as one app listed under both memory-pressure-on and
        // memory-monitor-timer-internal-msec. Each listing is a separate entry with its own enable
        // flag.
        return DEFAULT_CONFIG;
    }
}
