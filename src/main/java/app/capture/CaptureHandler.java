/*
 * Drives a barcode scan on the activity's main-thread looper. The constructor starts a
 * DecodeThread, starts the camera preview and arms the first decode, after which preview frames go
 * to the DecodeHandler and its outcome comes back here as a message. A failed decode re-arms the
 * preview callback for the next frame, and autofocus messages re-request focus while scanning. A
 * successful decode vibrates, posts the text through EventBus or shows a toast, and finishes the
 * activity. The state field gates this cycle.
 */
package app.capture;

import com.google.zxing.Result;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser.SdkApplication;
import app.browser.StringDecoder;
import app.camera.activity.CameraActivity;
import app.camera.CameraManager;
import app.dialog.EventMessage;
import gesture.GestureTracker;

public final class CaptureHandler extends Handler {
    public final CameraActivity activity;
    public final DecodeThread decodeThread;
    // 1 while previewing and decoding, 2 once a result was handled
    public int state;

    public CaptureHandler(CameraActivity activity) {
        this.activity = activity;
        this.decodeThread = new DecodeThread(activity, new GestureTracker(activity.preview));
        decodeThread.start();
        // Set to 2 before restartPreviewAndDecode so that its state check passes and the first
        // decode is armed; starting at 1 would leave the preview running with no callback
        // attached.
        state = 2;

        CameraManager cameraManager = CameraManager.instance;
        Camera camera = CameraManager.camera;
        if (camera != null) {
            if (!cameraManager.previewing) {
                camera.startPreview();
                cameraManager.previewing = true;
            }
        } else {
            cameraManager.getClass();
        }

        restartPreviewAndDecode();
        tag();
    }

    public static void probe(String output, String output1) {
    }

    /**
     * Base64-decodes the argument, splits the text, takes its second piece and then applies three
     * replacements. Any exception in the decode or split, including a split with fewer than two
     * pieces, returns the argument unchanged. The surrounding tag, probe and library calls discard
     * their results and leave body as it is.
     */
    public static String unpack(String param) {
        String body;

        try {
            Executors.defaultThreadFactory();
            byte[] decoded = Base64.decode(param, 0);
            String text = new String(decoded);
            tag();
            probe("", "");
            String[] parts = text.split("");
            SystemClock.elapsedRealtime();
            body = parts[1];
        } catch (Exception exception) {
            tag();
            return param;
        }

        VelocityTracker.obtain();
        tag();
        probe("\\'", "\\'");
        tag();
        probe("'", "'");
        body = body.replace("\\'", "'");

        tag();
        VelocityTracker.obtain();
        tag();
        body = body.replace("", "\n");

        SystemClock.elapsedRealtime();
        tag();
        probe("", "");
        tag();
        Collections.emptySet();
        body = body.replace("", "");

        Thread.yield();
        tag();
        return body;
    }

    public static String tag() {
        return "";
    }

    /**
     * Re-arms scanning only after a result was handled (state 2), and moves to state 1 so repeated
     * calls during a scan do nothing. It waits for the decode handler, points the preview callback
     * at it with the frame code DecodeHandler decodes, starts autofocus that reports back here,
     * and redraws the preview view.
     */
    public final void restartPreviewAndDecode() {
        if (state == 2) {
            state = 1;

            CameraManager cameraManager = CameraManager.instance;
            DecodeThread thread = decodeThread;
            thread.getClass();
            try {
                // Blocks until DecodeThread.run has created its handler, so the preview callback
                // is not given a handler that does not yet exist; an interrupt is swallowed.
                thread.readyLatch.await();
            } catch (InterruptedException ignored) {

            }
            DecodeHandler handler = thread.handler;

            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (cameraManager.previewing) {
                    cameraManager.previewCallback.handler = handler;
                    cameraManager.previewCallback.what = 2131230861;
                    // A one-shot callback delivers a single frame, so each later frame needs the
                    // callback set again, which the failure case in handleMessage does.
                    if (cameraManager.useOneShotPreviewCallback) {
                        camera.setOneShotPreviewCallback(cameraManager.previewCallback);
                    } else {
                        camera.setPreviewCallback(cameraManager.previewCallback);
                    }
                }
            } else {
                cameraManager.getClass();
            }

            CameraManager focusManager = CameraManager.instance;
            Camera focusCamera = CameraManager.camera;
            if (focusCamera != null) {
                if (focusManager.previewing) {
                    focusManager.autoFocusCallback.handler = this;
                    focusManager.autoFocusCallback.what = 2131230850;
                    focusCamera.autoFocus(focusManager.autoFocusCallback);
                }
            } else {
                focusManager.getClass();
            }

            View viewfinderView = activity.preview;
            viewfinderView.getClass();
            viewfinderView.invalidate();
        }
        tag();
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Autofocus finished: focus is requested again only while scanning (state 1), which
            // keeps focusing in a loop until a result arrives.
            case 2131230850: {
                if (state == 1) {
                    CameraManager cameraManager = CameraManager.instance;
                    Camera camera = CameraManager.camera;
                    if (camera != null) {
                        if (cameraManager.previewing) {
                            cameraManager.autoFocusCallback.handler = this;
                            cameraManager.autoFocusCallback.what = 2131230850;
                            camera.autoFocus(cameraManager.autoFocusCallback);
                        }
                    } else {
                        cameraManager.getClass();
                    }
                }
                break;
            }
            // Sent by DecodeHandler when a frame held no readable code; the preview callback is
            // aimed at the decode handler again so the next frame is decoded, without restarting
            // autofocus.
            case 2131230862: {
                state = 1;
                CameraManager cameraManager = CameraManager.instance;

                DecodeThread thread = decodeThread;

                thread.getClass();
                try {
                    thread.readyLatch.await();
                } catch (InterruptedException ignored) {

                }
                DecodeHandler handler = thread.handler;
                Camera camera = CameraManager.camera;
                if (camera != null) {
                    if (cameraManager.previewing) {
                        cameraManager.previewCallback.handler = handler;
                        cameraManager.previewCallback.what = 2131230861;
                        if (cameraManager.useOneShotPreviewCallback) {
                            camera.setOneShotPreviewCallback(cameraManager.previewCallback);
                        } else {
                            camera.setPreviewCallback(cameraManager.previewCallback);
                        }
                    }
                } else {
                    cameraManager.getClass();
                }
                break;
            }
            // Sent by DecodeHandler with the Result in obj and a grey bitmap in the data bundle;
            // state 2 ends the autofocus loop and lets restartPreviewAndDecode arm a new scan.
            case 2131230863: {
                state = 2;

                Bundle data = message.getData();
                if (data != null) {
                    tag();
                    Bitmap barcode = (Bitmap) data.getParcelable(StringDecoder.decodeValue(unpack("")));
                }

                Result scanResult = (Result) message.obj;
                if (activity.resumed) {
                    tag();
                    probe("", "");
                    Vibrator vibrator = (Vibrator) activity.getSystemService(StringDecoder.decodeValue(unpack("")));
                    if (vibrator != null) {
                        vibrator.vibrate(200L);
                    }
                }

                String result = scanResult.getText();
                // Empty or null text shows a toast; otherwise the text becomes the url of an
                // EventMessage with code 33221 on the default EventBus. The activity finishes in
                // both cases.
                if (TextUtils.isEmpty(result)) {
                    tag();
                    Toast.makeText(activity,
                            StringDecoder.decodeValue(unpack("")), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    boolean enabled = SdkApplication.enabled;
                    EventMessage event = new EventMessage(33221);
                    event.url = result;
                    EventBus.getDefault().post(event);
                }

                activity.finish();
                break;
            }
            // Opens obj as a URI with an action taken from a stored constant; the flag clears the
            // started activity from the task when the task is reset.
            case 2131230872: {
                String url = (String) message.obj;
                tag();
                VelocityTracker.obtain();
                String action = StringDecoder.decodeValue(unpack(""));
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(action, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                activity.startActivity(intent);
                break;
            }
            case 2131230884:
                restartPreviewAndDecode();
                break;
            case 2131230885:
                // Hands the Intent in obj back to the caller with RESULT_OK and closes the
                // scanner.
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
            default:
                break;
        }
        tag();
    }
}
