/*
 * A dialog cancel listener that hands the cancel to the browser, so the page's pending file
 * callbacks are answered when the user leaves the file source dialog without a choice.
 */
package app.ui;

import android.content.DialogInterface;

import app.browser.BrowserActivity;

// A cancelled file source dialog answers the page's file callbacks with nothing.
public final class CancelListener implements DialogInterface.OnCancelListener {

    public final BrowserActivity browser;

    public CancelListener(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        browser.cancelFileCallbacks();
    }
}
