/*
 * A single dialog click handler whose `type` chooses the action. The untyped param1 and param2 are
 * cast to whatever that action needs. The two constructors take arguments in different orders, so
 * callers must match the order to the action. Image saving runs on a new thread, while the other
 * actions run on the clicking thread.
 */
package app.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import java.util.Collections;
import java.util.Locale;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.dialog.ImageLongClickListener;
import app.dialog.ImageSaveTask;
import app.dialog.UpdateChecker;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the action: 0 grants geolocation, 1 opens a link through the UpdateChecker's
     * activity, 2 starts an intent for a URI, and any other value saves an image.
     */
    public final int type;
    public final Object param1;
    public final Object param2;

    /**
     * Stores the arguments in the order given: param1 first, then type, then param2.
     */
    public DialogClickListener(Object param1, int type, Object param2) {
        this.type = type;
        this.param1 = param1;
        this.param2 = param2;

        tagValue();
    }

    /**
     * Stores the arguments swapped: target goes to param2 and value to param1. ChromeClient calls
     * this with (callback, origin, 0).
     */
    public DialogClickListener(Object target, String value, int type) {
        this.type = type;
        this.param2 = target;
        this.param1 = value;

        tagValue();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int type = this.type;

        // type的不同值决定了执行逻辑
        String value = "";
        Object param1 = this.param1;
        Object param2 = this.param2;
        switch (type) {
            // param2 must be a HitTestResult and param1 an ImageLongClickListener. Any `which`
            // below 3 starts an ImageSaveTask with that index. The dialog is cancelled either way.
            default: // 图片下载
                WebView.HitTestResult result = (WebView.HitTestResult)param2;
                String imgLinkUrl = result.getExtra();

                if (which < 3) {
                    ImageLongClickListener longClickListener = (ImageLongClickListener)param1;
                    Activity activity = longClickListener.activity;
                    ImageSaveTask task = new ImageSaveTask(
                            imgLinkUrl, activity, which, 0);
                    new Thread(task).start();
                }
                // 取消
                dialog.cancel();

                tagValue();
                break;

            case 0: // 请求定位
                value = (String)param1;

                GeolocationPermissionsCallback callback = (GeolocationPermissionsCallback) param2;
                // The arguments are origin, allow=true and retain=true, so the grant is remembered
                // for that origin.
                callback.invoke(value, true, true);

                tagValue();
                break;

            case 1:
                UpdateChecker checker = (UpdateChecker)param2;
                BrowserActivity browserActivity = checker.host;
                value = (String)param1;

                // param2 must be an UpdateChecker and param1 the link text handed to openLink.
                browserActivity.openLink(browserActivity, value);
                tagValue();
                break;

            case 2:
                value = (String)param1;
                final Uri uri = Uri.parse(value);

                tagValue();
                Locale.getDefault();
                // The intent action is decoded at click time. param2 must be a BrowserActivity to
                // start the intent.
                String action = StringDecoder.decodeValue(decodeBase64Label("YmbEh+6fiMO5xIdaTU82eElWaFlzU0RZVzVrY205cFpDNXBiblJsYm5RdVlXTjBhVzl1TGxaSlJWZGhZc1NEeDVwanhJVT3un4jDucSHZMeUxIk="));

                Intent intent = new Intent(action, uri);
                ((BrowserActivity) param2).startActivity(intent);
                // 取消
                dialog.dismiss();

                tagValue();
                break;
        }
    }

    public static String tagValue() {
        return "i8pv3tjwkzwleiuptqjokk88acrr5";
    }

    // Base64 解码后取分隔符后的部分，并还原转义字符
    public static String decodeBase64Label(String s) {
        // Uses the same scheme as ChromeClient.decodeBase64Chunk but a different separator. Any
        // decode or split failure returns the input unchanged.
        String segment;

        try {
            Locale.getDefault();
            byte[] decodedBytes = Base64.decode(s, 0);
            Looper.getMainLooper();
            String res = new String(decodedBytes);

            tagValue();
            String separator = "\uE7C8\u00F9\u0107";
            ignoreArgs(separator, separator);
            String[] arr = res.split(separator);
            Locale.getDefault();
            segment = arr[1];
        } catch (Exception e) {
            tagValue();
            return s;
        }

        Collections.emptySet();
        tagValue();
        ignoreArgs("\\'", "\\'");
        tagValue();
        ignoreArgs("'", "'");
        // Undoes the escapes in order: \' becomes ', \n becomes a newline, and \r is removed.
        segment = segment.replace("\\'", "'");

        Collections.emptySet();
        tagValue();
        tagValue();
        ignoreArgs("\n", "\n");
        segment = segment.replace("\\n", "\n");

        tagValue();
        tagValue();
        ignoreArgs("", "");
        segment = segment.replace("\\r", "");

        SystemClock.elapsedRealtime();
        tagValue();
        return segment;
    }

    // 空操作
    public static void ignoreArgs(String sq, String separator) {
    }
}
