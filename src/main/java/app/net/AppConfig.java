/*
 * Static settings read across the app, with their defaults set here: strings start empty and
 * booleans start at the values shown. It also has small helpers: saveDataUrl decodes base64 text
 * to a file, isTransferFinished classifies event kinds, report logs at debug level, and checkLimit
 * answers false.
 */
package app.net;

import android.util.Base64;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's settings. Strings left "" are unset; launchUrls and every address the app calls
 * (updateUrl, noticeUrl, accountHost, accountUrl) are set by whoever starts the app.
 */
public final class AppConfig {

    public static String launchUrls = "";
    public static String statusBarColor = "";
    public static String orientation = "";
    public static String umengKey = "";
    public static String permissionFlags = "";
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static String updateUrl = "";
    public static String accountHost = "";
    public static String accountUrl = "";
    public static String customScript = "";
    public static String inAppUrlKeywords = "";
    public static String userAgent = "";

    public static boolean confirmExit = false;
    public static boolean requestPermissions = false;
    public static boolean networkEnabled = true;
    public static boolean fullscreen = false;
    public static boolean allowScreenshot = false;
    public static boolean showLeftPanel = true;
    public static boolean showRightPanel = false;
    public static boolean showNotice = false;
    public static boolean noticeCancelable = false;
    public static boolean showUpdate = false;
    public static boolean updateForce = false;
    public static boolean checkAccount = true;
    public static boolean showWebView = true;
    public static boolean useSplash = false;
    public static boolean showLoadingStatus = false;
    public static boolean backNavigates = false;
    public static boolean skipPageScript = false;
    public static boolean appendExtraScript = false;
    public static boolean customViewDisabled = false;
    public static boolean showPopupMenu = false;
    public static boolean cacheEnabled = false;
    public static boolean saveImageEnabled = false;
    public static boolean enabled = false;
    public static boolean x5Core = true;
    public static boolean showTop = false;
    public static boolean longClickEnabled = false;
    public static boolean deferLoad = false;

    public static void saveDataUrl(String base64, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The file at path is created or truncated before decoding, and the whole text is
            // decoded in memory for one write.
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
    }

    /** Events of a finished transfer (-3 done, -2 paused, -1 failed) end the active task. */
    public static boolean isTransferFinished(int kind) {
        // Any negative kind counts, so -3, -2 and -1 give true, while progress kind 3 gives false.
        return kind < 0;
    }

    public static void report(Object source, String format, Object... args) {
        // The string form of the source is the log tag, and the args are appended as an array
        // string: format "x" with 1 and 2 logs "x [1, 2]". Placeholders in format are never
        // filled.
        Log.d(String.valueOf(source), format + " " + java.util.Arrays.toString(args));
    }

    public static boolean checkLimit(int code, String path, boolean first, boolean second) {
        // Returns false whatever the arguments.
        return false;
    }
}
