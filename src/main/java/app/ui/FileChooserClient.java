/*
 * Routes the X5 web view's file-upload requests to a WebViewActivity: each request stores the
 * page's callback in a field of the activity and then calls the activity's static openFileChooser.
 * The newer onShowFileChooser path fills filePathCallback while the older openFileChooser path
 * fills singleFileCallback, so code reading the result has to check which field is set. decodeText
 * is the same Base64-and-unescape helper with its own separator.
 */
package app.ui;

import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser.WebViewActivity;

public final class FileChooserClient extends WebChromeClient {

    /**
     * The activity whose callback fields receive each upload request and whose chooser is opened.
     */
    public final WebViewActivity holder;

    public FileChooserClient(WebViewActivity webViewActivity) {
        this.holder = webViewActivity;
        tag();
    }

    // Base64-decodes the text, keeps the part after the separator and unescapes it; returns the input on failure.
    public static String decodeText(String str) {
        String string;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] bytes = Base64.decode(str, 0);
            String decoded = new String(bytes);
            tag();
            ignore("\u01d4\u00fc\u010f", "\u01d4\u00fc\u010f");
            String[] split = decoded.split("\u01d4\u00fc\u010f");
            Executors.defaultThreadFactory();
            // If the decoded text lacks the separator, index 1 is out of bounds and the catch
            // hands back the original string.
            string = split[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        Collections.emptyList();
        tag();
        SystemClock.uptimeMillis();
        tag();
        Calendar.getInstance();
        // The three replacements run in a fixed order: quotes, then newlines, then removal of
        // carriage-return escapes.
        String unquoted = string.replace("\\'", "'");
        Looper.getMainLooper();
        tag();
        ignore("\\n", "\\n");
        tag();
        VelocityTracker.obtain();
        String withNewlines = unquoted.replace("\\n", "\n");
        Looper.getMainLooper();
        tag();
        ignore("\\r", "\\r");
        tag();
        Parcel.obtain();
        String result = withNewlines.replace("\\r", "");
        TimeUnit.values();
        tag();
        return result;
    }

    public static String tag() {
        return "nzygh50q961elmy4e2akzq6rvt77klq1b9biayamzknyk";
    }

    public static void ignore(String first, String second) {}

    @Override
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback uploadCallback, final FileChooserParams fileChooserParams) {
        WebViewActivity holder = this.holder;
        // The callback is stored before the chooser opens, so it is already in place on the
        // activity when openFileChooser runs.
        holder.filePathCallback = uploadCallback;
        WebViewActivity.openFileChooser(holder);
        // Returning true tells the web view that this client takes over the request and will
        // answer through the stored callback rather than falling back to default handling.
        return true;
    }

    @Override
    public final void openFileChooser(final ValueCallback valueCallback, final String acceptType, final String capture) {
        // This older entry point opens the same chooser; its callback takes a single file.
        holder.singleFileCallback = valueCallback;
        // Both entry points share the one static chooser method, differing only in which callback
        // field they set.
        WebViewActivity.openFileChooser(holder);
        tag();
    }
}
