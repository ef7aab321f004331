/*
 * A per-frame animator callback that copies the animated integer into both the host's progress
 * field and its progress bar.
 */
package app.webview;

import android.animation.ValueAnimator;

/** Moves the page's progress bar with its animator: host is a WebPage (kind 0) or a WebViewController (kind 1). */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object host;

    public ProgressUpdateListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values; a float animator would fail this cast.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            WebPage page = (WebPage) host;
            page.progress = value;
            page.progressBar.setProgress(value);
        } else {
            WebViewController controller = (WebViewController) host;
            controller.progress = value;
            controller.progressBar.setProgress(value);
        }
    }
}
