/*
 * Handles long presses on the page view. When the activity allows long clicks and the hit is an
 * image or a linked image, it opens a single-choice menu of four resource strings whose choice is
 * handled by ImageMenuClickListener with the hit result. If AppConfig disables image saving, the
 * press is consumed without a menu. Otherwise AppUtils.requestRequiredPermissions runs before the
 * menu opens. decodeSplitText is a separate Base64 helper that splits on a fixed separator and
 * unescapes the part after it.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser.BrowserActivity;
import app.textcodec.ui.DecodingWebView;
import app.net.AppConfig;

public final class WebImageLongClickListener implements View.OnLongClickListener {

    public final Activity activity;
    public final DecodingWebView webView;

    public WebImageLongClickListener(final Activity activity, final DecodingWebView webView) {
        this.activity = activity;
        this.webView = webView;
        placeholder();
    }
    @Override
    public final boolean onLongClick(final View v) {
        // The cast requires the activity given to the constructor to be a BrowserActivity; any
        // other Activity throws ClassCastException here.
        BrowserActivity mainActivity = (BrowserActivity) activity;
        if (!mainActivity.isLongClickEnabled()) {
            // Returning false leaves the long press unhandled by this listener.
            return false;
        }
        final WebView.HitTestResult result = webView.getHitTestResult();

        // Only images, linked or not, open the menu.
        if (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        if(!AppConfig.saveImageEnabled){
            // Returning true still marks the press as handled, even though nothing is shown.
            return true;
        }

        // Permissions are only requested here; the menu opens whatever the outcome.
        AppUtils.requestRequiredPermissions(activity);

        // Item 0 starts checked. ImageMenuClickListener receives this listener and the hit result,
        // so the chosen action works on the image that was pressed.
        final AlertDialog dialog =
                new AlertDialog.Builder(mainActivity).setSingleChoiceItems(
                new String[]{
                        activity.getString(2131492931),
                        activity.getString(2131492935),
                        activity.getString(2131492934),
                        activity.getString(2131492909)
                },
                0,
                new ImageMenuClickListener(this, result)).create();
        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(2131492933));

        dialog.show();

        return true;
    }

    // Does nothing.
    public static void logStub(String encoded, String originalValue) {
    }

    /**
     * Decodes a Base64 text, takes its second part and unescapes it.
     *
     * @param text original text
     * @return decoded text, or the original text if decoding fails
     */
    public static String decodeSplitText(String text) {
        String part;
        try {
            System.currentTimeMillis();
            byte[] decode = Base64.decode(text, Base64.DEFAULT);
            Collections.emptySet();
            String decoded = new String(decode);
            placeholder();
            System.nanoTime();
            // Index 1 is the text between the first and second separator. Input without a
            // separator throws into the catch and returns the original text.
            String[] parts = decoded.split("\u016b\u016b\u0113");
            SystemClock.uptimeMillis();
            part = parts[1];
        } catch (Exception e) {
            placeholder();
            return text;
        }
        Collections.emptyList();
        placeholder();
        Executors.defaultThreadFactory();
        placeholder();
        Collections.emptySet();
        part = part.replace("\\'", "'");
        Resources.getSystem();
        placeholder();
        logStub("\\n", "\\n");
        placeholder();
        Thread.yield();
        // Escaped \n sequences become real newlines, while escaped \r sequences are removed, so an
        // escaped \r\n pair ends up as a single newline.
        part = part.replace("\\n", "\n");
        Runtime.getRuntime();
        placeholder();
        placeholder();
        logStub("", "");
        part = part.replace("\\r", "");
        Executors.defaultThreadFactory();
        placeholder();
        return part;
    }

    public static String placeholder() {
        return "umvo6mx2kdr3klj7tcxcc3soig87deidquipdy74i4";
    }
}
