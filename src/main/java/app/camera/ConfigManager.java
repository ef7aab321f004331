/*
 * Holds the screen size and, after initFromCameraParameters, the camera's preview format and the
 * supported preview size nearest the screen; setDesiredCameraParameters then applies that size and
 * a 90-degree display rotation.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

public final class ConfigManager {
    // screen in portrait; the camera's preview size in its own landscape orientation
    public final Point screenResolution;
    public Point cameraResolution;
    public int previewFormat;
    public String previewFormatString;

    public ConfigManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        // the supported size nearest the screen turned to landscape
        int best = Integer.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // Width is matched to screen height and height to screen width: for a 1080x1920
            // screen, 1920x1080 scores 0 and 1280x720 scores 640+360=1000.
            int diff = Math.abs(size.width - screenResolution.y) + Math.abs(size.height - screenResolution.x);
            // Strict less-than keeps the first of equal scores; if no size is listed,
            // cameraResolution stays null.
            if (diff < best) {
                best = diff;
                cameraResolution = new Point(size.width, size.height);
            }
        }
    }

    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
    }
}
