/*
 * Keeps a kind and a host but overrides no callbacks, so every animation event reaches the
 * adapter's empty defaults.
 */
package app.webview;

import android.animation.AnimatorListenerAdapter;

/** Listener added to the progress animator of a WebPage (kind 0) or a WebViewController (kind 1); the code states no end action. */
public final class ProgressEndListener extends AnimatorListenerAdapter {

    public final int kind;
    public final Object host;

    public ProgressEndListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }
}
