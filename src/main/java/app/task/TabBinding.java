/*
 * Pairs a browser activity with a SessionHelper tab as a value whose equality and hash code let it
 * serve as a map or set key. It also carries the same Base64 unwrap-and-unescape decoder as the
 * other task classes.
 */
package app.task;

import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;
import android.view.VelocityTracker;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser.BrowserActivity;

public final class TabBinding {

    public final BrowserActivity activity;

    public final SessionHelper tab;

    public TabBinding(BrowserActivity activity, SessionHelper tab) {
        this.activity = activity;
        this.tab = tab;
        getSalt();
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = false;

        // null fails instanceof, so equals(null) is false. The activity must be the very same
        // instance, while the tabs only need to be equal.
        if ((o instanceof TabBinding)) {
            TabBinding other = (TabBinding) o;
            result = (activity == other.activity) && tab.equals(other.tab);
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // Sums activity.hashCode and tab.id.hashCode, wrapping on int overflow; for example, 10
        // and 5 give 15. Equal bindings hash alike only if equal tabs have equal ids. A null tab
        // or activity throws NullPointerException here.
        int result = activity.hashCode();
        return tab.id.hashCode() + result;
    }

    public static String getSalt() {
        return "cc88rt31pm7haoltp5t10oodzu5lbyvymn1dyq794sls";
    }

    public static void noop(String first, String second) {}

    /**
     * Base64-decodes the input, takes the part after the delimiter and unescapes
     * quotes and line breaks. Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeText(String input) {
        String encoded;
        try {
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            System.currentTimeMillis();
            final String decodedStr = new String(bytes);
            getSalt();
            Executors.defaultThreadFactory();
            // Part 1 after this delimiter is kept. A Base64 failure, or fewer than two parts,
            // returns the input unchanged through the catch.
            String[] parts = decodedStr.split("c\u00f9\u010f");
            VelocityTracker.obtain();
            encoded = parts[1];
        } catch (Exception e) {
            getSalt();
            return input;
        }
        Resources.getSystem();
        getSalt();
        noop("\\'", "\\'");
        getSalt();
        Collections.emptyList();
        String step1 = encoded.replace("\\'", "'");
        Resources.getSystem();
        getSalt();
        Runtime.getRuntime();
        getSalt();
        // A literal backslash-n becomes a newline here, after quote unescaping and before
        // backslash-r is removed.
        String step2 = step1.replace("\\n", "\n");
        Runtime.getRuntime();
        getSalt();
        noop("\\r", "\\r");
        getSalt();
        Collections.emptySet();
        String result = step2.replace("\\r", "");
        Looper.getMainLooper();
        getSalt();
        return result;
    }
}
