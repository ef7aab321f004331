/*
 * Turns a dialog click into an answer for the page's pending JS dialog. The answer depends only on
 * kind, never on which button was pressed.
 */
package app.webview;

import android.content.DialogInterface;

/**
 * Answers a page's JS alert or confirm from a MessageDialog button: kinds 1 and 3 confirm,
 * kinds 0 and 2 cancel. The result is an X5 JsResult (ChromeClient) or a system one (BrowserChromeClient).
 */
public final class JsResultListener implements DialogInterface.OnClickListener {

    public final Object result;
    public final int kind;

    public JsResultListener(Object result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is ignored; for example, kind 2 cancels even when wired to the positive button.
        boolean confirm = kind == 1 || kind == 3;
        // Anything that is not a system JsResult is treated as the X5 type, so any other object,
        // null included, fails at the cast or at the call.
        if (result instanceof android.webkit.JsResult) {
            android.webkit.JsResult jsResult = (android.webkit.JsResult) result;
            if (confirm) {
                jsResult.confirm();
            } else {
                jsResult.cancel();
            }
        } else {
            com.tencent.smtt.export.external.interfaces.JsResult jsResult =
                    (com.tencent.smtt.export.external.interfaces.JsResult) result;
            if (confirm) {
                jsResult.confirm();
            } else {
                jsResult.cancel();
            }
        }
    }
}
