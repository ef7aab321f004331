/*
 * Handles a click by hiding the browser activity's error layout and asking the activity to build
 * and load its URL again, but only while AppConfig.enabled is false or the listener was built with
 * force set. decodeText turns a Base64 string into text by splitting on a fixed separator and
 * undoing escapes for quotes and newlines; onClick does not call it.
 */
package app.ui;

import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.concurrent.TimeUnit;

import app.browser.BrowserActivity;
import app.net.AppConfig;

public final class ClickHideListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick, but both branches do the same work, so every value behaves
     * alike.
     */
    public final int mode;

    public final BrowserActivity target;

    /**
     * When true, a click retries the load even while AppConfig.enabled is true.
     */
    public final boolean force;

    public ClickHideListener(BrowserActivity browserActivity, final boolean force, int mode) {
        this.mode = mode;
        this.target = browserActivity;
        this.force = force;
        tag();
    }

    public static String tag() {
        return "xv3hdc6u37ccblp5llifi663tl067j2v5aa8dz6mfjsvl2rc";
    }

    public static void ignore(String first, String second) {}

    // Base64-decodes the text, keeps the part after the separator and unescapes it; returns the input on failure.
    public static String decodeText(String str) {
        String string;
        try {
            byte[] bytes = Base64.decode(str, 0);
            SystemClock.elapsedRealtime();
            String decoded = new String(bytes);
            tag();
            ignore("\u01d6\u01d8\u010d", "\u01d6\u01d8\u010d");
            String[] split = decoded.split("\u01d6\u01d8\u010d");
            TimeUnit.values();
            // A decoded string without the separator has no index 1, and a malformed Base64 input
            // makes decode throw; either way the catch returns the input unchanged.
            string = split[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        System.currentTimeMillis();
        tag();
        ignore("\\'", "\\'");
        tag();
        ignore("'", "'");
        // The escaped quote goes first, then a literal backslash-n becomes a newline, then
        // backslash-r is dropped; for example the text a\nb\r ends as "a", a newline, "b".
        String unquoted = string.replace("\\'", "'");
        tag();
        ignore("\\n", "\\n");
        tag();
        ignore("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Parcel.obtain();
        tag();
        Runtime.getRuntime();
        tag();
        ignore("", "");
        String result = withNewlines.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        tag();
        return result;
    }

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0:
                // Hiding the error layout before the reload keeps it from covering the page that
                // is about to load.
                if(!AppConfig.enabled||force){
                    target.errorLayout.setVisibility(View.GONE);
                    target.buildAndLoadUrl();
                }
                tag();
                break;
            default:
                if(!AppConfig.enabled||force){
                    target.errorLayout.setVisibility(View.GONE);
                    target.buildAndLoadUrl();
                }
                tag();
                break;
        }
    }
}
