/*
 * A single static helper that sets a window's cutout layout mode; that constant exists only from
 * Android 9 (API 28).
 */
package app.compat;

import android.view.WindowManager;

public final class DisplayCutoutHelper {

    /** Lets the window lay out into the display cutout on the short edges. */
    public static void enableCutout(WindowManager.LayoutParams attrs) {
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
