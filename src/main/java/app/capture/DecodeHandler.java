package app.capture;

import R.g;
import R.j_2;
import R.k_2;

import V.f_2;

import android.graphics.Bitmap;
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
import app.camera.PlanarYUVSource;

public final class DecodeHandler extends Handler {
    public final g reader = new g();
    public final CameraActivity activity;

    public DecodeHandler(CameraActivity activity, Hashtable table) {
        reader.d(table);

        this.activity = activity;

        tag();
    }

    public static void probe(String input, String output) {
    }

    public static String tag() {
        return "rstve2vvtbf9q8s";
    }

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
                Looper.myLooper().quit();
            }
        } else {
            byte[] yuv = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;

            System.currentTimeMillis();

            // rotate the frame by 90 degrees
            byte[] rotated = new byte[yuv.length];
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    rotated[x * height + height - y - 1] = yuv[y * width + x];
                }
            }

            CameraManager cameraManager = CameraManager.instance;
            Rect framingRect = cameraManager.framingRectInPreview;
            ConfigManager configManager = cameraManager.configManager;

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
            PlanarYUVSource source;
            if (format != 16 && format != 17) {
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
                source = new PlanarYUVSource(rotated, height, width, rect.left, rect.top,
                        rect.width(), rect.height());
            } else {
                source = new PlanarYUVSource(rotated, height, width, rect.left, rect.top,
                        rect.width(), rect.height());
            }

            f_2 binarizer = new f_2(source);
            R.b_2 binaryBitmap = new R.b_2(binarizer);
            k_2 result = null;
            try {
                if (reader.b == null) {
                    reader.d(null);
                }
                result = reader.c(binaryBitmap);
            } catch (j_2 ignored) {
            } finally {
                reader.b();
            }

            if (result != null) {
                Message msg = Message.obtain(activity.cameraHandler, 2131230863, result);

                Bundle bundle = new Bundle();

                int outWidth = source.width;
                int outHeight = source.height;
                int[] pixels = new int[outWidth * outHeight];
                int dataWidth = source.dataWidth;
                int inputOffset = source.top * dataWidth + source.left;

                for (int y = 0; y < outHeight; ++y) {
                    int outputOffset = y * outWidth;
                    for (int x = 0; x < outWidth; ++x) {
                        // grey value copied into red, green and blue with full alpha
                        pixels[outputOffset + x] = (source.yuvData[inputOffset + x] & 0xff) * 65793 | 0xff000000;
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
                Message.obtain(activity.cameraHandler, 2131230862).sendToTarget();
            }
        }

        tag();
    }
}
