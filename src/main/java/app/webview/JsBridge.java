/*
 * Object exposed to page JavaScript through its @JavascriptInterface methods, holding the WebPage
 * it serves. down hands a data URL and file name to a DownloadTask and posts it to the activity's
 * UI thread, and getSource sets the shared SdkApplication.enabled flag when the page passes one of
 * two decoded constants. WebView calls these methods on a background thread, so work that touches
 * views is posted to the UI thread.
 */
package app.webview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import app.browser.BrowserActivity;
import app.browser.SdkApplication;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class JsBridge {

    public final WebPage host;

    public JsBridge(WebPage webPage) {
        this.host = webPage;
        tag();
    }

    public static void record(String str, String str2) {}

    public static String tag() {
        return "di4zvflvckfeql";
    }

    // Base64-decodes the value and keeps the second separator-delimited part, with escapes resolved.
    public static String decodeString(String encoded) {
        String part;
        // Any failure returns the input unchanged; otherwise the text after this file's own
        // separator is unescaped as in BrowserChromeClient.decodeString.
        try {
            SystemClock.uptimeMillis();
            byte[] bytes = Base64.decode(encoded, 0);
            Collections.emptyList();
            String decoded = new String(bytes);
            tag();
            Looper.getMainLooper();
            String[] parts = decoded.split("\u01dca\u0107");
            TimeUnit.values();
            part = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        Thread.currentThread();
        tag();
        record("\\'", "\\'");
        tag();
        record("'", "'");
        String unescaped = part.replace("\\'", "'");
        Executors.defaultThreadFactory();
        tag();
        record("\\n", "\\n");
        tag();
        record("\n", "\n");
        String spaced = unescaped.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        tag();
        VelocityTracker.obtain();
        tag();
        record("", "");
        String result = spaced.replace("\\r", "");
        tag();
        return result;
    }

    @JavascriptInterface
    public void down(String dataUrl, String fileName) {
        Activity activity = this.host.activity;
        ((BrowserActivity) activity).runOnUiThread(new DownloadTask(activity, fileName, dataUrl, 0));
        tag();
    }

    @JavascriptInterface
    public void getSource(String str) {
        tag();
        record("xavHlsSHx5xhxId0cnVlx5xhxIdix5zEiQ==", "xavHlsSHx5xhxId0cnVlx5xhxIdix5zEiQ==");
        String str2 = decodeString("xavHlsSHx5xhxId0cnVlx5xhxIdix5zEiQ==");
        // A value equal to the first constant sets the flag to true, one equal to the second sets
        // it to false, and any other value leaves it unchanged.
        if (!str2.equals(str)) {
            tag();
            record("x5RhxInHnGHEh2ZhbHNlx5xhxIfHlGTEiw==", "x5RhxInHnGHEh2ZhbHNlx5xhxIfHlGTEiw==");
            String str3 = decodeString("x5RhxInHnGHEh2ZhbHNlx5xhxIfHlGTEiw==");
            if (str3.equals(str)) {
                SdkApplication.enabled = str2.equals(str) ? true : false;
            }
        } else {
            SdkApplication.enabled = str2.equals(str) ? true : false;
        }
        tag();
    }

    @JavascriptInterface
    public void openImage(String str) {
        WebPage webPage = this.host;
        webPage.getClass();
        tag();
    }

}
