/*
 * Receives possible result points from the ZXing decoder through ResultPointCallback and appends
 * each one to the host CameraPreview's items collection. foundPossibleResultPoint passes the point
 * to addItem, which does the append. decodeText is a separate static helper with the same steps as
 * the one in DownloadTask.
 */
package gesture;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.browser.app.ui.view.CameraPreview;

public final class GestureTracker implements ResultPointCallback {
    /**
     * Set once in the constructor, and every reported point is added to its items.
     */
    public final CameraPreview host;

    public GestureTracker(CameraPreview host) {
        this.host = host;
        marker();
    }

    public static String marker() {
        return "nnrv3mqro7o7nnvya7fzdifxcep";
    }

    public static void logMark(String k, String s) {
    }

    // Base64-decodes the input, takes the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String data) {
        try {
            byte[] bytes = Base64.decode(data, 0);
            TimeUnit.values();
            String decoded = new String(bytes);
            marker();
            logMark("c\u01d8\u0113", "c\u01d8\u0113");
            // Index 1 on the next line throws when the separator is missing, and the catch then
            // returns the input unchanged.
            String[] parts = decoded.split("c\u01d8\u0113");
            VelocityTracker.obtain();
            String text = parts[1];
            Runtime.getRuntime();
            marker();
            marker();
            Calendar.getInstance();
            String unquoted = text.replace("\\'", "'");
            Looper.getMainLooper();
            marker();
            Locale.getDefault();
            marker();
            Collections.emptySet();
            String withNewlines = unquoted.replace("\\n", "\n");
            Calendar.getInstance();
            marker();
            logMark("\\r", "\\r");
            marker();
            logMark("", "");
            // Quotes are unescaped first, then newlines, and escaped carriage returns are removed
            // last, so an escaped CRLF ends as a single newline.
            String result = withNewlines.replace("\\r", "");
            SystemClock.elapsedRealtime();
            marker();
            return result;
        } catch (Exception e) {
            marker();
            return data;
        }
    }

    public final void addItem(ResultPoint item) {
        this.host.items.add(item);
        marker();
    }

    @Override
    public final void foundPossibleResultPoint(ResultPoint point) {
        addItem(point);
    }
}
