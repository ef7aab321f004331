/*
 * A runnable that reposts itself: each run clears the browser's clipboard and posts the same
 * runnable on the same handler 2000 ms later, so it repeats until it is removed from that handler.
 * The kind field is not read.
 */
package app.ui;

import android.os.Handler;

import app.browser.BrowserActivity;

// Clears the clipboard every two seconds while long presses are disabled.
public final class PeriodicTask implements Runnable {

    public final BrowserActivity browser;
    public final Handler handler;
    public final int kind;

    public PeriodicTask(BrowserActivity browser, Handler handler, int kind) {
        this.browser = browser;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void run() {
        browser.clearClipboard();
        handler.postDelayed(this, 2000L);
    }
}
