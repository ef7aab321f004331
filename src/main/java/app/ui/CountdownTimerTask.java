/*
 * A three-second countdown whose only effect comes at the end. The browser constructor keeps the
 * given kind, while the popup constructor forces kind 2 and leaves browser null.
 */
package app.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.PopupWindow;

import app.browser.BrowserActivity;

// Kind 0 shows the loaded page in place of the loading panel when it ends; the popup form dismisses the popup.
public final class CountdownTimerTask extends CountDownTimer {

    public final BrowserActivity browser;
    public final PopupWindow popupWindow;
    public final int kind;

    public CountdownTimerTask(BrowserActivity browser, int kind) {
        // 3000 ms in total with a 1000 ms interval; onTick is empty, so only the finish time
        // matters.
        super(3000L, 1000L);
        this.browser = browser;
        this.popupWindow = null;
        this.kind = kind;
    }

    public CountdownTimerTask(PopupWindow popupWindow) {
        super(3000L, 1000L);
        this.browser = null;
        this.popupWindow = popupWindow;
        this.kind = 2;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        // Checked first because the popup form has a null browser.
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else if (kind == 0) {
            browser.loadingLayout.setVisibility(View.GONE);
            browser.webContainer.setVisibility(View.VISIBLE);
        }
    }
}
