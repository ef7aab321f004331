/*
 * An overlay that, on each draw, outlines the framing rectangle from CameraManager and plots the
 * result points collected since the last draw, then empties the collection. items is a
 * synchronized list and drawing holds its lock, so points added from other threads cannot
 * interleave with the loop and the clear.
 */
package com.browser.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import app.camera.CameraManager;

// The viewfinder drawn over the camera preview: the scan box and the points the decoder found in it.
public final class CameraPreview extends View {
    /**
     * Expected to hold ResultPoint objects; the list is raw, so anything else fails at the cast in
     * onDraw.
     */
    public final Collection items = Collections.synchronizedList(new ArrayList());
    private final Paint paint = new Paint();

    public CameraPreview(Context context) {
        super(context);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the shared CameraManager instance; a null framing rect would make drawRect fail.
        CameraManager manager = CameraManager.instance;
        Rect frame = manager.getFramingRect();
        canvas.drawRect(frame, paint);
        Rect inPreview = manager.framingRectInPreview;
        synchronized (items) {
            if (inPreview != null) {
                // points are in the cropped frame's pixels
                for (Object item : items) {
                    ResultPoint point = (ResultPoint) item;
                    // Scales preview coordinates to view coordinates; for example, x 50 in a
                    // preview rect 200 wide, drawn in a frame 400 wide, lands at frame.left + 100.
                    canvas.drawCircle(frame.left + point.getX() * frame.width() / inPreview.width(),
                            frame.top + point.getY() * frame.height() / inPreview.height(), 4, paint);
                }
            }
            // Cleared even when inPreview is null, so points gathered before the preview rect
            // exists are dropped.
            items.clear();
        }
    }
}
