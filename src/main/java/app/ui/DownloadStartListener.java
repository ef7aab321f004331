package app.ui;

import android.content.res.Resources;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;

import app.browser.BrowserActivity;
import app.dialog.AppUtils;
import app.task.PendingTask;

/**
 * Sends each web view download request to the shared AppUtils callback instead of handling it
 * inline.
 */
public final class DownloadStartListener implements DownloadListener {

    public final BrowserActivity target;

    /**
     * The activity is kept so the submitted task can reach it later.
     */
    public DownloadStartListener(BrowserActivity browserActivity) {
        this.target = browserActivity;
        tag();
    }

    public static String tag() {
        return "jp4xfn7q5bdj7uo7wchocs1to11qk9036vngs42tzwif";
    }

    // Base64-decodes the text, keeps the part after the separator and unescapes it; returns the input on failure.
    public static String decodeText(String str) {
        String string;
        try {
            Thread.yield();
            byte[] bytes = Base64.decode(str, 0);
            VelocityTracker.obtain();
            String decoded = new String(bytes);
            tag();
            ignore("\u01dc\u01d6\u010d", "\u01dc\u01d6\u010d");
            String[] split = decoded.split("\u01dc\u01d6\u010d");
            Parcel.obtain();
            string = split[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        Runtime.getRuntime();
        tag();
        ViewConfiguration.getPressedStateDuration();
        tag();
        ignore("'", "'");
        String unquoted = string.replace("\\'", "'");
        tag();
        System.nanoTime();
        tag();
        ignore("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        tag();
        ignore("\\r", "\\r");
        tag();
        ignore("", "");
        String result = withNewlines.replace("\\r", "");
        Resources.getSystem();
        tag();
        return result;
    }

    public static void ignore(String first, String second) {}

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
        // Only the URL is forwarded, with task code 3. The user agent, content disposition, MIME
        // type and length are dropped here.
        AppUtils.getCallback().submit(new PendingTask(this, 3, url));
        tag();
    }
}
