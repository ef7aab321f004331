/*
 * Serves a browser activity in two roles: as the web view's download listener it hands each
 * started download to the callback executor, and as a click listener it acts on the kind and
 * payload fixed at construction. With kind 0 a click downloads the payload URL into the app's
 * external Downloads directory through RequestInfo, and with kind 1 it copies the payload
 * TextView's text to the clipboard. The one-argument constructor leaves kind at 0 and payload
 * null, so that instance has no URL for a click and serves onDownloadStart.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.widget.TextView;

import app.browser.BrowserActivity;
import app.dialog.AppUtils;
import app.download.queue.RequestInfo;
import app.task.TaskRunner;
import app.task.ViewState;

public final class DownloadStartListener implements DownloadListener, View.OnClickListener {

    public final BrowserActivity target;
    /**
     * A String URL when kind is 0 and a TextView when kind is 1; onClick casts it according to
     * kind.
     */
    public Object payload;
    public int kind;

    public DownloadStartListener(BrowserActivity browserActivity) {
        this.target = browserActivity;
        tag();
    }

    /** Kind 0: the download button, payload the URL. Kind 1: the device-code field, payload the field. */
    public DownloadStartListener(BrowserActivity target, Object payload, int kind) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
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
            // Without the separator there is no index 1; the exception falls through to the catch,
            // which returns str as it was.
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
        // Quotes are unescaped before newlines are rebuilt and carriage returns removed, each step
        // working on the previous step's output.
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
        // Only the URL is forwarded; user agent, content disposition, MIME type and length are
        // dropped, and the task gets this listener, code 3 and the URL.
        AppUtils.getCallback().submit(new TaskRunner(this, 3, url));
        tag();
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            String url = (String) payload;
            // getExternalFilesDir returns null when shared storage is unavailable, in which case
            // getPath throws.
            String dir = target.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
            new RequestInfo(url, dir, true, Uri.parse(url).getLastPathSegment(), new ViewState(0, this)).start();
        } else if (kind == 1) {
            ClipboardManager clipboard = (ClipboardManager) target.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets no label and carries the field's current text at the moment of the
            // click.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ((TextView) payload).getText()));
        }
    }
}
