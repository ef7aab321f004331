/*
 * Page script reaches this class through a WebViewController. down hands a data URL and a file
 * name to a DownloadTask on the UI thread, and getSource sets the global SdkApplication.enabled
 * flag from a string the page supplies. openImage only reads host. decodeBase64Source turns an
 * encoded literal into the string that getSource compares against.
 */
package app.webview;

import android.app.Activity;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser.BrowserActivity;
import app.browser.SdkApplication;

public final class X5JsBridge {

    public final WebViewController host;

    public X5JsBridge(WebViewController host) {
        this.host = host;

        bridgeTag();
    }

    @JavascriptInterface
    public void down(String dataUrl, String fileName) {
        WebViewController controller = this.host;

        Activity activity = controller.activity;
        // The controller's activity must be a BrowserActivity; any other activity fails at this
        // cast before the task is created.
        BrowserActivity browserActivity = (BrowserActivity)activity;

        // DownloadTask kind 1, with the data URL as its source.
        DownloadTask task = new DownloadTask(activity, fileName, dataUrl, 1);

        // Bridge methods are called on a background thread, so the task is posted to the UI
        // thread.
        browserActivity.runOnUiThread(task);
        bridgeTag();
    }

    /**
     * Returns a fixed string; every call site in this class discards the result.
     */
    public static String bridgeTag() {
        return "xmzm933n8sgr9617linvohynsa73z7z8r33p";
    }

    @JavascriptInterface
    public void getSource(String param) {
        bridgeTag();
        String firstPattern = "x5rHlsSLx5zHnMSLdHJ1Zcecx5zEi+6fiMeaxI0=";
        String secondPattern = firstPattern;
        noopSink(firstPattern, secondPattern);

        // The literal is decoded on every call and compared with param.
        String firstValue = decodeBase64Source("x5rHlsSLx5zHnMSLdHJ1Zcecx5zEi+6fiMeaxI0=");
        // If param matches the first value, enabled becomes true; if it matches the second,
        // enabled becomes false; any other param leaves the flag unchanged.
        if (!firstValue.equals(param)) {
            bridgeTag();
            System.nanoTime();
            String secondValue = decodeBase64Source("xavHnMSNx5zHnMSLZmFsc2XHnMecxIvFq8eaxI8=");
            if (secondValue.equals(param)) {
                SdkApplication.enabled = firstValue.equals(param);
            }
        } else {
            SdkApplication.enabled = firstValue.equals(param);
        }

        bridgeTag();
    }

    @JavascriptInterface
    public void openImage(String targetUrl) {
        this.host.getClass();

        bridgeTag();
    }

    // Base64 解码后取分隔符后的部分，并还原转义字符
    public static String decodeBase64Source(String s) {
        String output;
        try {
            // Calls here and below whose results are discarded do not change the output.
            TimeUnit.values();

            // Flag 0 is Base64.DEFAULT; input that is not valid Base64 throws and reaches the
            // catch.
            byte[] decodedBytes = Base64.decode(s, 0);
            System.currentTimeMillis();
            // Uses the platform default charset.
            String decodedText = new String(decodedBytes);

            bridgeTag();
            Executors.defaultThreadFactory();
            // Keeps the text between the first and second separators; without a separator, index 1
            // does not exist and the catch returns the input unchanged.
            output = decodedText.split("\u01dc\u01dc\u010b")[1];
        } catch (Exception e) {
            bridgeTag();
            return s;
        }

        ViewConfiguration.getPressedStateDuration();
        bridgeTag();
        Resources.getSystem();
        bridgeTag();
        // Unescapes a backslash-quote into a plain quote.
        output = output.replace("\\'", "'");

        SystemClock.uptimeMillis();
        bridgeTag();
        TimeUnit.values();
        bridgeTag();
        noopSink("\n", "\n");
        // A two-character backslash-n becomes a newline; for example, the segment a\nb becomes a,
        // a newline, then b.
        output = output.replace("\\n", "\n");

        Runtime.getRuntime();
        bridgeTag();
        noopSink("\\r", "\\r");
        bridgeTag();
        noopSink("", "");
        // Backslash-r sequences are removed rather than turned into carriage returns.
        output = output.replace("\\r", "");

        Thread.yield();
        bridgeTag();
        return output;
    }

    // 空操作
    public static void noopSink(String a, String b) {
    }
}
