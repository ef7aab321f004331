/*
 * Runs the scanner CameraActivity on Robolectric's fake camera, with real decoding on its decode
 * thread. startCamera grants the camera permission, builds the activity and fires surfaceCreated,
 * after which the preview callback holds the decode thread's handler. Frames fed through
 * invokePreviewCallback are decoded off the main thread, and the results come back through the
 * main looper, which waitFor drains. Recognised text is loaded in a BrowserActivity started
 * earlier, and the scanner finishes. The After method pauses and destroys every scanner that was
 * started and checks that its decode thread ended.
 */
package app.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import app.browser.BrowserActivity;
import app.browser.BrowserTestBase;
import app.camera.CameraManager;

public class CameraActivityTest extends BrowserTestBase {

    /**
     * Every scanner the test started, so the After method can shut each one down even when a test
     * fails partway.
     */
    private final List<ActivityController<CameraActivity>> started = new ArrayList<>();

    /** Starts the scanner and creates its preview surface, as the system does once the window shows. */
    private CameraActivity startCamera() {
        // Granted before the build, since the activity checks the permission while it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        started.add(controller);
        // The surface is the first child of the content root. Robolectric never creates it, so the
        // test fires the callbacks itself.
        SurfaceView surface = (SurfaceView) root(controller.get()).getChildAt(0);
        // Loops over a copy in case a callback adds or removes callbacks while it runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        return controller.get();
    }

    /** onPause must end the decode thread. */
    @After
    public void pause() throws Exception {
        for (ActivityController<CameraActivity> controller : started) {
            // The thread is taken before shutdown so it can still be joined afterwards.
            Thread decoder = controller.get().cameraHandler.decodeThread;
            controller.pause().stop().destroy();
            // Waits up to 2 s for the thread to end. A thread still alive after that fails the
            // test.
            decoder.join(2000);
            assertFalse(decoder.isAlive());
        }
    }

    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The root's third child holds the buttons, and kind is the button's index: the tests use 0 to
     * close, 1 for flash and 2 for the album.
     */
    private static void click(CameraActivity activity, int kind) {
        ((ViewGroup) root(activity).getChildAt(2)).getChildAt(kind).performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Unlike LocalServer.await, this idles before the first check and fails through fail()
        // once 5 s have passed.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    private static BitMatrix code(String text) throws Exception {
        // Encoded at 140x140, so the matrix has 140 rows and 140 columns of pixels.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 140, 140);
    }

    /** A 320x240 NV21 preview frame; the code sits in the scan box of the frame turned to portrait. */
    private static byte[] frame(String text) throws Exception {
        // NV21 is a full luma plane followed by a half-size chroma plane: 320*240 + 320*240/2 =
        // 115200 bytes.
        byte[] nv21 = new byte[320 * 240 * 3 / 2];
        // A uniform value of 200 gives a flat, light frame with nothing to decode.
        Arrays.fill(nv21, (byte) 200);
        if (text != null) {
            BitMatrix code = code(text);
            for (int row = 0; row < 140; row++) {
                for (int col = 0; col < 140; col++) {
                    if (code.get(col, row)) {
                        // portrait pixel (50 + col, 90 + row) is landscape pixel (90 + row, 239 - 50 - col)
                        nv21[(189 - col) * 320 + 90 + row] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void previewFrameWithACodeLoadsItsTextInTheBrowserAfterAFrameWithoutOne() throws Exception {
        BrowserActivity browser = start(null);
        CameraActivity activity = startCamera();
        // The manager instance and the static camera exist once surfaceCreated has opened the
        // camera.
        CameraManager manager = CameraManager.instance;
        ShadowCamera camera = shadowOf(CameraManager.camera);
        Handler decoder = activity.cameraHandler.decodeThread.handler;
        // While the decoder waits for a frame, the preview callback holds the decode thread's
        // handler.
        assertSame(decoder, manager.previewCallback.handler);

        camera.invokePreviewCallback(frame(null));
        // Handing off a frame clears the handler, so no second frame is sent while one is being
        // decoded.
        assertNull(manager.previewCallback.handler);
        // After a frame with no code, the decoder asks for another frame, which sets the handler
        // again.
        waitFor(() -> manager.previewCallback.handler != null);
        assertSame(decoder, manager.previewCallback.handler);
        assertFalse(activity.isFinishing());

        camera.invokePreviewCallback(frame("http://127.0.0.1/scanned"));
        waitFor(activity::isFinishing);
        // The decoded text is loaded in the browser started at the beginning of the test.
        assertEquals("http://127.0.0.1/scanned", lastLoaded(browser));
    }

    /** Picks an image through the album button; returns the toasts shown once the activity finished. */
    private int pick(String text) throws Exception {
        // The code is drawn 30 px in from each edge of a 200x200 white image, leaving a white
        // border around it.
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = text == null ? null : code(text);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Image pixel (30, 30) reads module (0, 0), so the 140x140 code covers pixels 30
                // to 169.
                boolean dark = code != null && x >= 30 && y >= 30 && x < 170 && y < 170 && code.get(x - 30, y - 30);
                image.setRGB(x, y, dark ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("pick", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // The File overload does the picking and the checks.
        return pick(file);
    }

    private int pick(File file) throws Exception {
        CameraActivity activity = startCamera();
        click(activity, 2);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The album button asks for request code 100 through a system chooser.
        assertEquals(100, request.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picked file's path is stored before decoding starts.
        assertEquals(file.getPath(), activity.imagePath);
        // The progress dialog shows while the image is decoded off the main thread.
        assertTrue(activity.progressDialog.isShowing());
        waitFor(activity::isFinishing);
        assertFalse(activity.progressDialog.isShowing());
        // The toast count covers the whole test so far, which is why the three calls below see 0,
        // 1 and 2.
        return ShadowToast.shownToastCount();
    }

    @Test
    public void pickedImageWithACodeLoadsItsTextInTheBrowserAndOneWithoutOrAFileThatIsNoImageFinishesWithAToast() throws Exception {
        BrowserActivity browser = start(null);
        // an alphanumeric-mode code: the reader's hidden character-set hint is only looked up for byte mode
        assertEquals(0, pick("HTTP://127.0.0.1:9/ALBUM/PAGE-20"));
        // The browser loads the decoded text exactly as written, in upper case.
        assertEquals("HTTP://127.0.0.1:9/ALBUM/PAGE-20", lastLoaded(browser));
        // An image with no code shows one toast, and the activity still finishes.
        assertEquals(1, pick((String) null));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a file that is no image decodes to null
        File notAnImage = File.createTempFile("pick", ".txt");
        notAnImage.deleteOnExit();
        // A file that is no image adds a second toast.
        assertEquals(2, pick(notAnImage));
    }

    @Test
    public void flashTogglesTheTorchKeepsItOnAcrossAPauseAndCloseFinishes() {
        CameraActivity activity = startCamera();
        // Button 1 turns the torch on through the camera parameters.
        click(activity, 1);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.camera.getParameters().getFlashMode());
        // Robolectric hands a reopened camera its old parameters; a device's starts with the torch off
        Camera.Parameters reopened = CameraManager.camera.getParameters();
        // Between pause and resume the stored parameters are set to off. The torch being on after
        // resume therefore shows that resume switches it on again itself.
        started.get(0).pause();
        reopened.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        started.get(0).resume();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.camera.getParameters().getFlashMode());
        // A second press turns the torch off.
        click(activity, 1);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.camera.getParameters().getFlashMode());
        // Button 0 finishes the activity.
        click(activity, 0);
        assertTrue(activity.isFinishing());
    }
}
