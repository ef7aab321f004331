/*
 * Handles a dialog button press by forwarding the host activity and the two stored strings to
 * AppUtils.showInputDialog; neither the dialog interface nor the button index affects the call. It
 * also carries its own string decoder that splits Base64-decoded text on a fixed separator and
 * unescapes the part after it.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.Base64;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser.BrowserActivity;

public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity host;
    public final String firstValue;
    public final String secondValue;

    public UpdateClickListener(BrowserActivity host, String firstValue, String secondValue) {
        this.host = host;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        blank();
    }

    public static void noop(String s1, String s2) {
    }

    // Base64-decodes the value, takes its second part and unescapes it; returns the input on failure
    public static String decode(String str) {
        String value;
        try {
            System.nanoTime();
            byte[] decoded = Base64.decode(str, 0);
            Executors.defaultThreadFactory();
            String text = new String(decoded);
            blank();
            noop("bùā", "bùā");
            // For decoded text "xbùāHi\nthere" holding a literal backslash-n, element 1 is
            // "Hi\nthere", which the replacements below turn into two lines.
            String[] split = text.split("bùā");
            Thread.yield();
            value = split[1];
        } catch (Exception e) {
            blank();
            return str;
        }
        blank();
        noop("\\'", "\\'");
        blank();
        noop("'", "'");
        String replace = value.replace("\\'", "'");
        Collections.emptySet();
        blank();
        Thread.yield();
        blank();
        Collections.emptySet();
        String replace2 = replace.replace("\\n", "\n");
        Locale.getDefault();
        blank();
        Thread.currentThread();
        blank();
        SystemClock.uptimeMillis();
        // Literal backslash-r sequences are removed rather than converted, so an escaped "\r\n"
        // ends up as a single newline because the backslash-n was already replaced.
        String replace3 = replace2.replace("\\r", "");
        blank();
        return replace3;
    }

    public static String blank() {
        return "txuobkgkkmqa5qyuw2h3uos";
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AppUtils.showInputDialog(host, firstValue, secondValue);
        blank();
    }
}
