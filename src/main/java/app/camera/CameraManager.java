/*
 * Owns the single hardware Camera used for scanning. openDriver opens it once on a surface and has
 * ConfigManager pick and apply a preview size, closeDriver stops and releases it, and setTorch
 * switches the flash. The camera is a static field, so only one is open at a time across
 * instances. FrameCallback and FocusCallback are one-shot relays: a caller arms one by setting its
 * handler and message code, the next camera callback posts one message, and then the handler is
 * cleared, so later callbacks are dropped until it is armed again.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    /**
     * Replaced by each init call; CameraActivity calls init in onCreate before any other use.
     */
    public static CameraManager instance;
    public static Camera camera;
    public final ConfigManager configManager;
    public final FrameCallback previewCallback;
    public final FocusCallback autoFocusCallback = new FocusCallback();
    public boolean previewing;
    public boolean useOneShotPreviewCallback = true;
    public Rect framingRect;
    public Rect framingRectInPreview;

    private CameraManager(Context context) {
        configManager = new ConfigManager(context);
        previewCallback = new FrameCallback(configManager);
    }

    public static void init(Context context) {
        // Uses the application context, so the manager holds no activity.
        instance = new CameraManager(context.getApplicationContext());
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing when a camera is already open, so repeated starts open it only once.
        // initFromCameraParameters must run first, because setDesiredCameraParameters reads the
        // cameraResolution it chooses.
        if (camera == null) {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            configManager.initFromCameraParameters(camera);
            configManager.setDesiredCameraParameters(camera);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    // the scan box in screen coordinates: a centred square, three quarters of the narrow side
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = configManager.screenResolution;
            // For a 1080x1920 screen, size is 810, left is 135 and top is 555, giving Rect(135,
            // 555, 945, 1365); the result is cached after the first call.
            int size = Math.min(screen.x, screen.y) * 3 / 4;
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    // hands one preview frame (width, height in arg1, arg2) to the handler armed for it
    public static final class FrameCallback implements Camera.PreviewCallback {
        public Handler handler;
        public int what;
        private final ConfigManager configManager;

        FrameCallback(ConfigManager configManager) {
            this.configManager = configManager;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Point resolution = configManager.cameraResolution;
            if (handler != null) {
                handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
                handler = null;
            }
        }
    }

    public static final class FocusCallback implements Camera.AutoFocusCallback {
        public Handler handler;
        public int what;

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (handler != null) {
                handler.obtainMessage(what, success).sendToTarget();
                handler = null;
            }
        }
    }
}
