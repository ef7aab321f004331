/*
 * Static data for the download dialog, plus a setCookie helper that writes a cookie through the X5
 * SDK's CookieManager singleton.
 */
package app.dialog;

import com.tencent.smtt.sdk.CookieManager;

import java.util.Map;

public final class DialogHelper {

    /** Display names by URL for the download dialog; nothing fills it. */
    public static Map fileNames;

    /** File suffixes the download dialog cuts a name at, tried in order. */
    public static final String[] primarySuffixes = {".zip", ".rar", ".7z", ".pdf", ".exe"};
    public static final String[] secondarySuffixes = {".docx", ".doc", ".xlsx", ".xls", ".pptx", ".ppt", ".txt", ".csv",
            ".mp3", ".mp4", ".avi", ".mkv", ".jpeg", ".jpg", ".png", ".gif", ".tar", ".gz"};

    public static void setCookie(String url, String value) {
        // This is the X5 CookieManager, not the platform one, so the cookie goes to the X5 web
        // engine's store.
        CookieManager.getInstance().setCookie(url, value);
    }
}
