/*
 * Handles long presses on a web view. When the browser activity allows long clicks and the press
 * lands on an image or a linked image, it requests permissions and shows a single-choice dialog of
 * image actions. The chosen item goes to a DialogClickListener along with the hit-test result.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Locale;

import app.browser.BrowserActivity;
import app.browser.web.WebViewHolder;
import app.net.AppConfig;
import app.webview.DialogClickListener;

public final class ImageLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final WebViewHolder webView;

    public ImageLongClickListener(Activity activity, WebViewHolder webView) {
        this.activity = activity;
        this.webView = webView;
        tag();
    }

    public static String tag() {
        return "lsf90ivjr6j1yzmtk7";
    }

    public static void probe(String leftHint, String rightHint) {
    }

    /**
     * Base64-decodes input, splits on a fixed delimiter and keeps the second piece, then unescapes
     * quotes and newlines and drops escaped carriage returns. Any failure returns input as given.
     */
    public static String unpack(String input) {
        try {
            Looper.getMainLooper();
            byte[] decoded = Base64.decode(input, Base64.DEFAULT);
            Resources.getSystem();
            String str = new String(decoded);
            tag();
            probe("\ue7c8\ue7c8\u0113", "\ue7c8\ue7c8\u0113");
            String[] chunks = str.split("\ue7c8\ue7c8\u0113");
            Collections.emptyList();
            input = chunks[1];
        } catch (Exception exception) {
            tag();
            return input;
        }

        tag();
        tag();
        SystemClock.elapsedRealtime();
        String decoded = input.replace("\\'", "'");

        Looper.getMainLooper();
        tag();
        probe("\\n", "\\n");
        tag();
        probe("\n", "\n");
        decoded = decoded.replace("\\n", "\n");

        SystemClock.uptimeMillis();
        tag();
        Resources.getSystem();
        tag();
        Locale.getDefault();
        decoded = decoded.replace("\\r", "");

        Parcel.obtain();
        tag();
        return decoded;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The activity must be a BrowserActivity, or this cast throws ClassCastException.
        if (((BrowserActivity) activity).isLongClickEnabled()) {
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();

            // Returning false for anything but an image or a linked image lets the view's default
            // long-press handling run.
            if ((hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE) && (hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {

                return false;
            } else if (!AppConfig.saveImageEnabled) {
                return true;
            } else {
                AppUtils.requestRequiredPermissions(activity);

                // Four resource strings with item 0 checked at start; the click listener receives
                // this object, the value 3 and the hit result.
                String[] options = {
                        activity.getString(2131492931),
                        activity.getString(2131492935),
                        activity.getString(2131492934),
                        activity.getString(2131492909)
                };

                AlertDialog alertDialogList =
                        new AlertDialog.Builder(activity).setSingleChoiceItems(options, 0,
                                new DialogClickListener(this, 3, hitTestResult)).create();

                alertDialogList.setCancelable(true);
                alertDialogList.setTitle(activity.getString(2131492933));
                alertDialogList.show();

                return true;
            }
        } else {

            return false;
        }
    }
}
