/*
 * Runs the barcode decoder on its own looper thread. The constructor builds the ZXing hints, then
 * run creates the DecodeHandler on this thread and opens readyLatch so callers blocked in await
 * can use handler. The loop lasts until DecodeHandler quits the looper.
 */
package app.capture;

import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewConfiguration;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import com.google.zxing.DecodeHintType;

import app.camera.activity.CameraActivity;
import gesture.GestureTracker;

public final class DecodeThread extends Thread {
    public DecodeHandler handler;
    public final CameraActivity activity;
    public final CountDownLatch readyLatch;
    public final Hashtable hints;

    public DecodeThread(CameraActivity activity, GestureTracker pointCallback) {
        this.activity = activity;
        readyLatch = new CountDownLatch(1);
        // Holds the formats from the three DecodeFormats groups in that order, plus the tracker
        // that receives candidate result points during decoding.
        hints = new Hashtable(3);

        Vector formats = new Vector();
        formats.addAll(DecodeFormats.primaryFormats);
        formats.addAll(DecodeFormats.secondaryFormats);
        formats.addAll(DecodeFormats.tertiaryFormats);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        tag();
    }

    public static void probe(String input, String output) {
    }

    public static String tag() {
        return "bc5k3ztddm9me3l5gaeu29olqfbnpc90s2rvfnd4jhsgb";
    }

    /**
     * Base64-decodes the input, splits on a fixed delimiter, keeps the second piece and unescapes
     * it; any failure returns the input unchanged.
     */
    public static String unpack(String param) {
        String body;
        try {
            System.currentTimeMillis();
            byte[] decoded = Base64.decode(param, 0);
            String text = new String(decoded);
            tag();
            Locale.getDefault();
            String[] parts = text.split("\ue7c8b\u0111");
            Executors.defaultThreadFactory();
            body = parts[1];
        } catch (Exception exception) {
            tag();
            return param;
        }

        ViewConfiguration.getLongPressTimeout();
        tag();
        probe("\\'", "\\'");
        tag();
        probe("'", "'");
        body = body.replace("\\'", "'");

        Resources.getSystem();
        tag();
        tag();
        Thread.yield();
        body = body.replace("\\n", "\n");

        Locale.getDefault();
        tag();
        probe("\\r", "\\r");
        tag();
        body = body.replace("\\r", "");

        Executors.defaultThreadFactory();
        tag();

        return body;
    }

    @Override
    public final void run() {
        Looper.prepare();
        // The handler is created after Looper.prepare so it binds to this thread's looper, and
        // countDown follows it so handler is set for anyone returning from readyLatch.await.
        handler = new DecodeHandler(activity, hints);
        readyLatch.countDown();
        Looper.loop();
        tag();
    }
}
