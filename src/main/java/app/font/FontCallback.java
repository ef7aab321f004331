/*
 * Declares one callback method that receives a loaded Typeface.
 */
package app.font;

import android.graphics.Typeface;

// Compile-only: what TaskRunner kind 14 hands a typeface to; nothing builds that kind.
public interface FontCallback {

    void onTypefaceLoaded(Typeface typeface);
}
