/*
 * Decodes camera preview frames on the decode thread's looper. Each frame message carries the
 * luminance bytes and the frame size. These are rotated a quarter turn, cropped to the framing
 * rectangle mapped into preview coordinates, and passed to a ZXing MultiFormatReader. A hit sends
 * the Result and a grey bitmap of the cropped area to the activity's cameraHandler, a miss sends a
 * failure message there, and a quit message stops the looper, which ends DecodeThread.run.
 */
package app.capture;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import app.browser.StringDecoder;
import app.camera.activity.CameraActivity;
import app.camera.CameraManager;
import app.camera.ConfigManager;

public final class DecodeHandler extends Handler {
    public final MultiFormatReader reader = new MultiFormatReader();
    public final CameraActivity activity;

    public DecodeHandler(CameraActivity activity, Hashtable hints) {
        // The hints come from DecodeThread and set the formats to search for and the callback that
        // receives candidate result points.
        reader.setHints(hints);

        this.activity = activity;

        tag();
    }

    public static void probe(String input, String output) {
    }

    public static String tag() {
        return "rstve2vvtbf9q8s";
    }

    /**
     * Base64-decodes the input, splits it on a fixed delimiter and keeps the second piece, then
     * unescapes quotes and newlines and drops escaped carriage returns. Any failure in the decode
     * or split returns the input unchanged.
     */
    public static String unpack(String param) {
        String body;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] decoded = Base64.decode(param, 0);
            System.currentTimeMillis();
            String text = new String(decoded);
            tag();
            Collections.emptyList();
            String[] parts = text.split("af\u010b");
            Calendar.getInstance();
            body = parts[1];
        } catch (Exception exception) {
            tag();
            return param;
        }

        TimeUnit.values();
        tag();
        tag();
        Parcel.obtain();
        body = body.replace("\\'", "'");

        tag();
        ViewConfiguration.getLongPressTimeout();
        tag();
        Parcel.obtain();
        body = body.replace("\\n", "\n");

        VelocityTracker.obtain();
        tag();
        Collections.emptyList();
        tag();
        probe("", "");
        body = body.replace("\\r", "");

        ViewConfiguration.getLongPressTimeout();
        tag();
        return body;
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != 2131230861) {
            if (what == 2131230883) {
                // Ends Looper.loop in DecodeThread.run, so the decode thread can finish.
                Looper.myLooper().quit();
            }
        } else {
            byte[] yuv = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;

            System.currentTimeMillis();

            // rotate the frame by 90 degrees
            byte[] rotated = new byte[yuv.length];
            // Turns the width*height luminance plane a quarter turn clockwise into a height-wide
            // image: source (x, y) lands in row x, column height-1-y. With width 4 and height 2,
            // (0,0) goes to index 1 and (3,1) to index 6. Bytes past width*height stay zero.
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    rotated[x * height + height - y - 1] = yuv[y * width + x];
                }
            }

            CameraManager cameraManager = CameraManager.instance;
            Rect framingRect = cameraManager.framingRectInPreview;
            ConfigManager configManager = cameraManager.configManager;

            // Computed once and cached. Because the frame is rotated, screen x scales by the
            // camera's y resolution and screen y by its x. With screen 720x1280 and camera
            // 1920x1080, left 100 becomes 100*1080/720 = 150 and top 200 becomes 200*1920/1280 =
            // 300; multiplying before dividing keeps integer precision.
            if (framingRect == null) {
                Rect scaled = new Rect(cameraManager.getFramingRect());

                Point cameraResolution = configManager.cameraResolution;
                Point screenResolution = configManager.screenResolution;

                scaled.left = scaled.left * cameraResolution.y / screenResolution.x;
                scaled.right = scaled.right * cameraResolution.y / screenResolution.x;
                scaled.top = scaled.top * cameraResolution.x / screenResolution.y;
                scaled.bottom = scaled.bottom * cameraResolution.x / screenResolution.y;
                cameraManager.framingRectInPreview = scaled;
            }

            final Rect rect = cameraManager.framingRectInPreview;
            final int format = configManager.previewFormat;
            String formatString = configManager.previewFormatString;
            PlanarYUVLuminanceSource source;
            // Formats other than NV16 and NV21 pass only when the format string equals a stored
            // constant. Otherwise an IllegalArgumentException carrying the format number and
            // string ends handling of this message.
            if (format != ImageFormat.NV16 && format != ImageFormat.NV21) {
                tag();
                ViewConfiguration.getLongPressTimeout();
                if (!StringDecoder.decodeValue(unpack("YcO8xIthZsSLeDVabHhJVmhZc1NEZVhWMk5ESXdjR0ZpeElQRHZNZVV4SVU9YWbEi8eYZsSN"))
                        .equals(formatString)) {
                    tag();
                    ViewConfiguration.getPressedStateDuration();
                    String prefix = StringDecoder.decodeValue(unpack("x5bFq8SNYWbEi3hhdkhsc1NIWVdMRWcxVnVjM1Z3Y0c5eWRHVmtJSEJwWTNSMWNtVWdabTl5YldGME9pQmhZc1NEeDV6RHVjU0hhZsSLYWLEjw=="));
                    String text = new StringBuilder(prefix).append(format).append('/').append(formatString).toString();
                    throw new IllegalArgumentException(text);
                }
                // Data width and height are swapped to match the rotated buffer, the crop uses the
                // cached rectangle, and false leaves the image unmirrored.
                source = new PlanarYUVLuminanceSource(rotated, height, width, rect.left, rect.top,
                        rect.width(), rect.height(), false);
            } else {
                source = new PlanarYUVLuminanceSource(rotated, height, width, rect.left, rect.top,
                        rect.width(), rect.height(), false);
            }

            HybridBinarizer binarizer = new HybridBinarizer(source);
            BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
            Result result = null;
            try {
                // A ReaderException means nothing was found and leaves result null; the reset in
                // finally clears reader state between frames in either case.
                result = reader.decodeWithState(binaryBitmap);
            } catch (ReaderException ignored) {
            } finally {
                reader.reset();
            }

            if (result != null) {
                Message msg = Message.obtain(activity.cameraHandler, 2131230863, result);

                Bundle bundle = new Bundle();

                int outWidth = source.getWidth();
                int outHeight = source.getHeight();
                int[] pixels = new int[outWidth * outHeight];
                byte[] matrix = source.getMatrix();
                int dataWidth = outWidth;
                int inputOffset = 0;

                // getMatrix returns the crop row by row, so inputOffset moves by the crop width
                // per row. Multiplying by 65793 (0x010101) repeats the grey byte three times, so
                // 0x80 becomes 0xff808080.
                for (int y = 0; y < outHeight; ++y) {
                    int outputOffset = y * outWidth;
                    for (int x = 0; x < outWidth; ++x) {
                        // grey value copied into red, green and blue with full alpha
                        pixels[outputOffset + x] = (matrix[inputOffset + x] & 0xff) * 65793 | 0xff000000;
                    }
                    inputOffset += dataWidth;
                }

                Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, outWidth, 0, 0, outWidth, outHeight);

                tag();
                Parcel.obtain();
                bundle.putParcelable(StringDecoder.decodeValue(unpack("ZsO5xI9hZsSLWmNXcnhJbGhZc1NEWW1GeVkyOWtaVjlpYVhSdFlYQmhZc1NEdzd6SG5NU0phZsSLxatjxJE=")), bitmap);

                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                // No code in this frame: the capture handler re-arms the preview callback so that
                // another frame is delivered.
                Message.obtain(activity.cameraHandler, 2131230862).sendToTarget();
            }
        }

        tag();
    }
}
