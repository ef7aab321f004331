/*
 * Shows the camera preview under a CameraPreview overlay, with a bottom bar whose three buttons
 * report their index to ActionClickListener. The camera starts through startCamera, called from
 * onResume when a surface already exists or from surfaceCreated when one appears; startCamera
 * opens the driver, applies the torch and creates one CaptureHandler. onPause stops the decode
 * thread, drops the handler and closes the driver. A picked image has its file path resolved in
 * onActivityResult and goes to a background TaskRunner of kind 14 behind a progress dialog.
 */
package app.camera.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.browser.app.ui.view.CameraPreview;

import java.io.IOException;

import app.camera.CameraManager;
import app.capture.CaptureHandler;
import app.dialog.ActivityHolder;
import app.net.WebHandler;
import app.share.ActionClickListener;
import tasks.TaskRunner;

// Scans a QR code from the camera preview, or from a picked image (request 100).
public class CameraActivity extends ActivityHolder implements SurfaceHolder.Callback {
    public CameraPreview preview;
    public CaptureHandler cameraHandler;
    public Handler handler = new WebHandler(this);
    public String imagePath;
    public boolean resumed;
    public boolean flashOn;
    public ProgressDialog progressDialog;
    private SurfaceView surfaceView;
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before startCamera, which uses CameraManager.instance.
        CameraManager.init(this);
        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView);
        preview = new CameraPreview(this);
        root.addView(preview);
        // close, flash, album
        LinearLayout bar = new LinearLayout(this);
        int[] icons = {android.R.drawable.ic_menu_close_clear_cancel, android.R.drawable.ic_menu_day,
                android.R.drawable.ic_menu_gallery};
        for (int i = 0; i < icons.length; i++) {
            ImageButton button = new ImageButton(this);
            button.setImageResource(icons[i]);
            button.setOnClickListener(new ActionClickListener(this, i));
            bar.addView(button);
        }
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // If the surface survived the pause, surfaceCreated does not fire again, so the camera is
        // restarted here.
        if (hasSurface) {
            startCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (cameraHandler != null) {
            // Posts a message to the decode thread's own handler, then gives that thread up to
            // half a second to finish before the reference is dropped.
            Message.obtain(cameraHandler.decodeThread.handler, 2131230883).sendToTarget();
            try {
                // the frame in hand still posts its outcome to cameraHandler
                cameraHandler.decodeThread.join(500L);
            } catch (InterruptedException ignored) {
            }
            cameraHandler = null;
        }
        CameraManager.instance.closeDriver();
    }

    private void startCamera(SurfaceHolder holder) {
        // If the camera cannot be attached to the surface, the activity finishes instead of
        // scanning.
        try {
            CameraManager.instance.openDriver(holder);
        } catch (IOException e) {
            finish();
            return;
        }
        // The torch is applied again on every start, because closeDriver released the camera along
        // with its flash setting.
        updateFlash();
        // onPause clears the handler, so every restart after a pause builds a new CaptureHandler.
        if (cameraHandler == null) {
            cameraHandler = new CaptureHandler(this);
        }
    }

    public void updateFlash() {
        CameraManager.instance.setTorch(flashOn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // A file URI already carries the path; other URIs are looked up in the media store's
            // DATA column, and imagePath keeps its previous value if the query returns no row.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                imagePath = uri.getPath();
            } else {
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
            progressDialog = ProgressDialog.show(this, null, null);
            new Thread(new TaskRunner(14, this)).start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Prevents a second start if the callback fires again before surfaceDestroyed.
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
