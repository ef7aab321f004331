/*
 * Bridges WebView UI events to the owning WebPage and its activity. Page alerts and confirms
 * become MessageDialogs resolved through JsResultListener, progress reports reveal the WebView and
 * hide the progress bar, titles go to BrowserActivity.setUrlAndNavigate, and file chooser requests
 * hand their callback to BrowserActivity. Fullscreen video uses a show/hide pair that shares state
 * on the WebPage. onShowCustomView stores the view and its callback in host.customView and
 * host.customViewCallback and attaches the view to the decor view; onHideCustomView reads them
 * back, detaches the view and clears the field. Both consult AppConfig flags for whether custom
 * views are used and which orientation and fullscreen state to restore.
 */
package app.webview;

import android.app.Activity;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.R;
import app.browser.BrowserActivity;
import app.browser.SdkApplication;
import app.dialog.EventMessage;
import app.net.AppConfig;
import org.greenrobot.eventbus.EventBus;
import app.task.TaskRunner;
import app.ui.CountdownTimerTask;
import app.ui.MessageDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class BrowserChromeClient extends WebChromeClient {

    /**
     * The WebPage whose activity, views, progress and custom-view slots every callback reads and
     * writes.
     */
    public final WebPage host;

    public BrowserChromeClient(WebPage webPage) {
        super();
        new ArrayList();
        this.host = webPage;
        tag();
    }

    /**
     * Returns a fixed string; every caller here discards the result.
     */
    public static String tag() {
        return "djpylmrjhtt1f9go";
    }

    /**
     * Accepts two strings and does nothing with them.
     */
    public static void record(String str, String str2) {}

    // Base64-decodes the value and keeps the second separator-delimited part, with escapes resolved.
    public static String decodeString(String encoded) {
        String part;
        // Any failure in this block, such as invalid Base64 or a decoded text without the
        // separator, makes the method return its input unchanged.
        try {
            Locale.getDefault();
            byte[] bytes = Base64.decode(encoded, 0);
            Calendar.getInstance();
            String decoded = new String(bytes);
            tag();
            Resources.getSystem();
            // The separator is a fixed three-character sequence; parts[1] is the text between its
            // first and second occurrence, or everything after the first when it occurs once.
            String[] parts = decoded.split("\u01dc\u00f9\u0111");
            ViewConfiguration.getLongPressTimeout();
            part = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        SystemClock.elapsedRealtime();
        tag();
        record("\\'", "\\'");
        tag();
        // Escapes are resolved in order: backslash-quote becomes a quote, a literal backslash-n
        // becomes a newline, and a literal backslash-r is dropped, so a middle part of it\'s\nok
        // yields it's, a newline, then ok.
        String unescaped = part.replace("\\'", "'");
        Collections.emptyList();
        tag();
        Runtime.getRuntime();
        tag();
        record("\n", "\n");
        String spaced = unescaped.replace("\\n", "\n");
        tag();
        record("\\r", "\\r");
        tag();
        Executors.defaultThreadFactory();
        String result = spaced.replace("\\r", "");
        Collections.emptySet();
        tag();
        return result;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The loading view is inflated once and cached on the WebPage, so later calls return the
        // same View instance.
        if (this.host.videoProgressView == null) {
            this.host.videoProgressView = LayoutInflater.from(this.host.activity).inflate(2131427371, null);
        }
        View progressView = this.host.videoProgressView;
        tag();
        return progressView;
    }

    @Override
    public void onHideCustomView() {
        // With custom views disabled, onShowCustomView never stores one, so there is nothing to
        // restore here.
        if (!AppConfig.customViewDisabled) {
            // Returns early when no custom view is stored, so a hide without a matching show
            // neither removes a null view nor calls onCustomViewHidden a second time.
            if (this.host.customView == null) {
                tag();
                return;
            }
            String str = AppConfig.orientation;
            tag();
            // Requested orientation follows the configured screen mode
            int orientation = !str.equals(decodeString("Y2TEkcecw7nEkWZhbHNlx5zDucSRZcecxJM=")) ? 1 : 0;
            Activity activity = this.host.activity;
            // Android's orientation constants make 0 landscape and 1 portrait, so a configured
            // value matching the decoded constant restores landscape and any other value portrait.
            activity.setRequestedOrientation(orientation);
            // The view is hidden, detached and the field cleared before WebView is told it is
            // hidden, so the next onShowCustomView finds an empty slot.
            this.host.customView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(this.host.customView);
            this.host.customView = null;
            this.host.customViewCallback.onCustomViewHidden();
            this.host.webView.setVisibility(View.VISIBLE);
            // Reapplies the configured fullscreen setting that onShowCustomView overrode with
            // true.
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).applyFullscreen(AppConfig.fullscreen);
            }
        }
        tag();
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
        final WebPage webPage = this.host;
        try {
            MessageDialog messageDialog = new MessageDialog(webPage.activity);
            messageDialog.title = webPage.activity.getString(2131492921);
            messageDialog.message = message;
            messageDialog.positiveText = webPage.activity.getString(2131492911);
            // Both buttons resolve the same JsResult through JsResultListener, told apart by codes
            // 1 and 0 here and 3 and 2 in onJsConfirm.
            messageDialog.positiveListener = new JsResultListener(jsResult, 1);
            messageDialog.negativeText = webPage.activity.getString(2131492909);
            messageDialog.negativeListener = new JsResultListener(jsResult, 0);
            messageDialog.show();
        } catch (Exception ignored) {
            // If the dialog cannot be built or shown, the result is cancelled so the page's script
            // is not left waiting; returning true tells WebView the alert is handled here.
            jsResult.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
        final WebPage webPage = this.host;
        // Builds the same dialog as onJsAlert with a different title and listener codes; unlike
        // onJsAlert, an exception here propagates instead of cancelling the result.
        MessageDialog messageDialog = new MessageDialog(webPage.activity);
        messageDialog.title = webPage.activity.getString(2131492922);
        messageDialog.message = message;
        messageDialog.positiveText = webPage.activity.getString(2131492911);
        messageDialog.positiveListener = new JsResultListener(jsResult, 3);
        messageDialog.negativeText = webPage.activity.getString(2131492909);
        messageDialog.negativeListener = new JsResultListener(jsResult, 2);
        messageDialog.show();
        return true;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest permissionRequest) {
        // Handling is posted to the UI thread as a TaskRunner carrying this client, code 4 and the
        // request.
        this.host.activity.runOnUiThread(new TaskRunner(this, 4, permissionRequest));
        tag();
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        WebPage webPage = this.host;
        // Once the stored progress has reached 95, any report of 40 or more animates it to 100;
        // stored 96 with a new value of 50 calls animateProgress(96, 100, 100). The stored value
        // is not updated here.
        if (webPage.progress >= 95 && newProgress >= 40) {
            webPage.animateProgress(webPage.progress, 100, 100);
        }
        // From 40 the progress bar is hidden and from 60 the WebView is shown, so reports between
        // 40 and 59 can leave neither visible.
        if (newProgress >= 40 && this.host.progressBar.getVisibility() == View.VISIBLE) {
            this.host.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && this.host.webView.getVisibility() != View.VISIBLE) {
            this.host.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        tag();
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // host.host is the BrowserActivity and may be null; the page title is what is passed to
        // setUrlAndNavigate.
        BrowserActivity browser = this.host.host;
        if (browser != null) {
            browser.setUrlAndNavigate(title);
        }
        tag();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        boolean previouslyEnabled = SdkApplication.enabled;
        // Posts an EventMessage with a fixed code on the default EventBus before any view changes.
        EventBus.getDefault().post(new EventMessage(332341));
        String str = AppConfig.orientation;
        tag();
        record("x5run4jEk8ecw7nEkXRydWXHnMO5xJHHmsO5xJU=", "x5run4jEk8ecw7nEkXRydWXHnMO5xJHHmsO5xJU=");
        // The flag becomes true only when AppConfig.orientation equals the decoded constant;
        // isVideoFullscreen is set whatever the outcome.
        SdkApplication.enabled = decodeString("x5run4jEk8ecw7nEkXRydWXHnMO5xJHHmsO5xJU=").equals(str);
        SdkApplication.isVideoFullscreen = true;

        // Fullscreen is forced on here, and onHideCustomView later reapplies AppConfig.fullscreen.
        if (this.host.activity instanceof BrowserActivity) {
            ((BrowserActivity) this.host.activity).applyFullscreen(true);
        }
        if (!AppConfig.customViewDisabled) {
            this.host.webView.setVisibility(View.GONE);
            // A second show while one view is active is refused: WebView is told to hide the new
            // view, and the stored one stays in place.
            if (this.host.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                tag();
                return;
            }
            // A View can have only one parent, so the incoming view is detached before being added
            // to the decor view at full size.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.host.customView = view;
            ((ViewGroup) this.host.activity.getWindow().getDecorView()).addView(this.host.customView, layoutParams);
            this.host.customViewCallback = customViewCallback;
        } else {
            // With custom views disabled the view is rejected at once and nothing is stored,
            // matching onHideCustomView's early exit.
            customViewCallback.onCustomViewHidden();
        }
        if (AppConfig.showPopupMenu) {
            // The unchecked cast means this path throws ClassCastException unless the activity is
            // a BrowserActivity; the popup is anchored below the menu button and handed to a
            // CountdownTimerTask.
            BrowserActivity browserActivity = (BrowserActivity) this.host.activity;
            PopupWindow popupWindow = browserActivity.popupMenu;
            popupWindow.showAsDropDown(browserActivity.findViewById(R.id.menu_btn));
            new CountdownTimerTask(popupWindow).start();
        }
        super.onShowCustomView(view, customViewCallback);
        tag();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
        BrowserActivity browserActivity = (BrowserActivity) this.host.activity;
        // Returning true tells WebView the chooser is handled here, so the callback kept on the
        // activity must later be invoked with the chosen files or null.
        browserActivity.fileCallback = valueCallback;
        browserActivity.showMenuDialog();
        return true;
    }

}
