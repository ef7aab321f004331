/*
 * Receives the X5 WebView engine's callbacks and turns them into changes on the shared
 * WebViewController `host`. It shows dialogs for JavaScript alerts, JavaScript confirms and
 * geolocation prompts, and drives the progress bar and page visibility. It swaps the page for a
 * full-screen custom view and back, passes page titles on, and hands file-chooser callbacks to
 * BrowserActivity. onShowCustomView writes the custom-view state (customView, customViewCallback)
 * on the controller, and onHideCustomView reads and clears it, so a hide only does work after a
 * show. Encoded text is read by passing it through decodeBase64Chunk and then
 * StringDecoder.decodeValue.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser.BrowserActivity;
import app.browser.SdkApplication;
import app.browser.StringDecoder;
import app.dialog.EventMessage;
import app.net.AppConfig;
import org.greenrobot.eventbus.EventBus;
import app.task.TaskRunner;
import app.ui.DismissClickListener;
import app.ui.MessageDialog;

public final class ChromeClient extends WebChromeClient {

    /**
     * The controller whose activity, views and fields every callback reads and changes; it is
     * assigned once in the constructor.
     */
    public final WebViewController host;

    public ChromeClient(WebViewController webViewController) {
        super();
        this.host = webViewController;

        final ArrayList<String> mapResults = new ArrayList<>();
        chromeTag();
    }

    // Base64 解码后取分隔符后的部分，并还原转义字符
    public static String decodeBase64Chunk(String s) {
        // Decodes with Base64 flag 0 (DEFAULT) into a String using the platform charset. Any
        // exception returns the input unchanged: a bad Base64 string, or text without the
        // separator, which leaves no element [1].
        String segment;
        try {
            Resources.getSystem();
            byte[] decodedBytes = Base64.decode(s, 0);
            System.nanoTime();
            String decodedString = new String(decodedBytes);
            chromeTag();
            Resources.getSystem();

            // split takes a regex, but the separator has no metacharacters, so it matches
            // literally. Only the text between the first and second separator is kept:
            // "A<sep>B<sep>C" gives "B".
            String[] parsedParts = decodedString.split("\u00fcf\u0111");
            Thread.yield();
            segment = parsedParts[1];
        } catch (Exception e) {
            chromeTag();
            return s;
        }

        SystemClock.elapsedRealtime();
        chromeTag();
        noopSink("\\'", "\\'");
        chromeTag();
        Collections.emptySet();
        // The escapes are undone in a fixed order. \' becomes ', \n becomes a newline, and \r is
        // dropped. For example, "it\'s\na\r" becomes "it's", a newline, then "a".
        segment = segment.replace("\\'", "'");

        ViewConfiguration.getLongPressTimeout();
        chromeTag();
        Thread.yield();
        chromeTag();
        ViewConfiguration.getLongPressTimeout();
        segment = segment.replace("\\n", "\n");

        chromeTag();
        noopSink("\\r", "\\r");
        chromeTag();
        Thread.currentThread();
        // A literal backslash-r pair is removed rather than turned into a carriage return.
        segment = segment.replace("\\r", "");

        Calendar.getInstance();
        chromeTag();
        return segment;
    }

    /**
     * Returns a fixed string; every call site in this class discards the result.
     */
    public static String chromeTag() {
        return "fi9jv8e7rtf34x51yob22t0l0lek";
    }

    // 空操作
    public static void noopSink(String s, String s6) {
    }

    /**
     * Inflates the layout only on the first call and caches it on the controller, so later calls
     * return the same View. The parent is null, so the view has no layout params until the engine
     * attaches it.
     */
    @Override
    public final View getVideoLoadingProgressView() {
        WebViewController host = this.host;
        if (host.videoProgressView == null) {
            LayoutInflater inflater = LayoutInflater.from(host.activity);
            int layoutId = 2131427371;
            host.videoProgressView = inflater.inflate(layoutId, (ViewGroup)null);
        }

        View videoProgressView = host.videoProgressView;
        chromeTag();
        return videoProgressView;
    }

    /**
     * Builds a dialog whose message is a decoded prefix, then the host name of the page's current
     * URL, then a decoded suffix. The positive button grants the origin through
     * DialogClickListener type 0; the negative one uses DismissClickListener(4). Any exception
     * while building the dialog skips it without a message. super is called on every path.
     */
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        WebViewController host = this.host;
        chromeTag();
        VelocityTracker.obtain();

        String messagePrefix = StringDecoder.decodeValue(decodeBase64Chunk("ZcWrxJPDvGbEkVptTEVpV0ZpeElQbnZaSG5xNWtnWVdMRWc4ZVV4YXZFaXc9PcO8ZsSRx5zDvMST"));

        try {
            MessageDialog dialog = new MessageDialog(host.activity);
            int titleResId = 2131492921;
            Activity activity = host.activity;
            String title = activity.getString(titleResId);
            dialog.title = title;

            StringBuilder builder = new StringBuilder(messagePrefix);
            // new URL throws MalformedURLException when getUrl() is null or cannot be parsed. That
            // jumps to the empty catch, so no dialog appears.
            URL url = new URL(host.webView.getUrl());
            String domain = url.getHost();
            StringBuilder messageBuilder = builder.append(domain);
            chromeTag();
            noopSink("xavDvMSVw7xmxJF4YXRreEl0aFlzU0RJT2l2dCtheGd1YUNxT2VhaE9TOWplZTlydVMvb2VhQnIyRml4SVBGcTJURWpRPT3DvGbEkceWw7nEgQ==",
                    "xavDvMSVw7xmxJF4YXRreEl0aFlzU0RJT2l2dCtheGd1YUNxT2VhaE9TOWplZTlydVMvb2VhQnIyRml4SVBGcTJURWpRPT3DvGbEkceWw7nEgQ==");
            String messageSuffix = StringDecoder.decodeValue(decodeBase64Chunk("xavDvMSVw7xmxJF4YXRreEl0aFlzU0RJT2l2dCtheGd1YUNxT2VhaE9TOWplZTlydVMvb2VhQnIyRml4SVBGcTJURWpRPT3DvGbEkceWw7nEgQ=="));
            StringBuilder finalMessage = messageBuilder.append(messageSuffix);
            String message = finalMessage.toString();
            dialog.message = message;

            chromeTag();
            noopSink("Y8WrxIPDvGbEkXg1cGx4STFoWXNTRDVaQ001b1NQWVdMRWc4V3JZOFNQw7xmxJFmZMSD",
                    "Y8WrxIPDvGbEkXg1cGx4STFoWXNTRDVaQ001b1NQWVdMRWc4V3JZOFNQw7xmxJFmZMSD");
            String positiveButtonText = StringDecoder.decodeValue(decodeBase64Chunk("Y8WrxIPDvGbEkXg1cGx4STFoWXNTRDVaQ001b1NQWVdMRWc4V3JZOFNQw7xmxJFmZMSD"));
            // This constructor stores the callback in param2 and the origin in param1. Type 0
            // later calls callback.invoke(origin, true, true).
            DialogClickListener positiveClickListener = new DialogClickListener(callback, origin, 0);
            dialog.positiveText = positiveButtonText;
            dialog.positiveListener = positiveClickListener;

            chromeTag();
            String negativeButtonText = StringDecoder.decodeValue(decodeBase64Chunk("xavHnMSFw7xmxJF4NXJEdk1TUFlXTEVnK2FMa3VlN25XRml4SU5qWnNTUsO8ZsSRxavHlMSF"));
            DismissClickListener negativeClickListener = new DismissClickListener(4);
            dialog.negativeText = negativeButtonText;
            dialog.negativeListener = negativeClickListener;
            dialog.show();
        } catch (Exception e) {
        }

        super.onGeolocationPermissionsShowPrompt(origin, callback);
        chromeTag();
    }

    @Override
    public final void onHideCustomView() {
        // When custom views are disabled, onShowCustomView never stores one, so there is nothing
        // to undo here.
        if (!AppConfig.customViewDisabled) {
            WebViewController host = this.host;
            if (host.customView == null) {
                chromeTag();
                return;
            }

            String orientation = AppConfig.orientation;
            chromeTag();
            Parcel.obtain();
            // setRequestedOrientation takes 0 (SCREEN_ORIENTATION_LANDSCAPE) when
            // AppConfig.orientation equals the decoded value, and 1 (SCREEN_ORIENTATION_PORTRAIT)
            // otherwise.
            boolean portrait = orientation.equals(decodeBase64Chunk("ZsWrxIfDvGbEkWZhbHNlw7xmxJFixavEhw=="));
            int requestedOrientation = portrait ? 0 : 1;

            host.activity.setRequestedOrientation(requestedOrientation);
            // The view is hidden and removed from the decor view before the reference is cleared.
            // Clearing it matters because onShowCustomView rejects a new view while customView is
            // non-null.
            host.customView.setVisibility(View.GONE);

            ViewGroup decor = (ViewGroup)host.activity.getWindow().getDecorView();
            decor.removeView(host.customView);

            host.customView = null;
            // The callback was stored by onShowCustomView. It is told the view is gone only after
            // the view has been detached.
            host.customViewCallback.onCustomViewHidden();
            host.webView.setVisibility(View.VISIBLE);

            // Fullscreen is restored from AppConfig.fullscreen, but only when the activity is a
            // BrowserActivity.
            if (host.activity instanceof BrowserActivity) {
                BrowserActivity activity = (BrowserActivity)host.activity;
                boolean fullscreen = AppConfig.fullscreen;
                activity.applyFullscreen(fullscreen);
            }
        }

        chromeTag();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returns true on every path, which tells the engine this client handles the alert. The
        // JsResult must then be confirmed or cancelled, or the page stays blocked.
        WebViewController hostController = this.host;

        try {
            Activity activity = hostController.activity;
        } catch (Exception ignored) {
            return true;
        }

        Context context = hostController.activity;

        try {
            MessageDialog messageDialog = new MessageDialog(context);
            // The title and button labels come from string resources. The page-supplied message is
            // shown as it is.
            String realTitle = context.getString(2131492921);
            messageDialog.title = (realTitle);
            messageDialog.message = (message);

            String positiveText = context.getString(2131492911);
            // The positive button uses JsResultListener type 1 and the negative type 0, both
            // wrapping the same result.
            messageDialog.positiveListener = (new JsResultListener(result, 1));
            messageDialog.positiveText = (positiveText);

            String negativeText = context.getString(2131492909);
            messageDialog.negativeListener = (new JsResultListener(result, 0));

            messageDialog.negativeText = (negativeText);
            messageDialog.show();
        } catch (Exception ignored) {
            // If building or showing the dialog fails, the result is cancelled so the script does
            // not wait forever.
            result.cancel();
        }

        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        WebViewController hostController = this.host;
        Activity activity = hostController.activity;

        Context context = hostController.activity;
        MessageDialog confirmDialog = new MessageDialog(activity);

        // Same dialog as onJsAlert, but with a different title resource and listener types 3 and
        // 2. This method has no exception guard.
        int titleResId = 2131492922;
        String title = context.getString(titleResId);
        confirmDialog.title = title;
        confirmDialog.message = message;

        // titleResId is reused to hold the button-label resource ids.
        titleResId = 2131492911;
        String positiveText = context.getString(titleResId);
        confirmDialog.positiveText = positiveText;
        confirmDialog.positiveListener = new JsResultListener(result, 3);

        String negativeText = context.getString((titleResId = 2131492909));
        JsResultListener negativeListener = new JsResultListener(result, 2);
        confirmDialog.negativeText = negativeText;
        confirmDialog.negativeListener = negativeListener;
        confirmDialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        // Posts a TaskRunner carrying this client, selector 5 and the request to the UI thread,
        // and returns at once.
        this.host.activity.runOnUiThread(new TaskRunner(this, 5, request));

        chromeTag();
    }

    // 网页加载进度变化时被调用
    @Override
    public final void onProgressChanged(WebView view, final int newProgress) {
        // The stored progress is read but never updated here. When it is at least 95 and the new
        // value reaches 40, the bar animates from the stored value to 100 over 100 ms. Example:
        // stored 96, new 50 gives an animation 96→100; stored 80, new 70 gives none.
        WebViewController hostController = this.host;
        int currentProgress = hostController.progress;

        boolean lowThreshold = currentProgress >= 95;
        boolean nearThreshold = newProgress >= 40;
        if (lowThreshold && nearThreshold) {
            int duration = 100;
            hostController.animateProgress(currentProgress, 100, duration);
        }

        final boolean showProgress = newProgress >= 40;
        // The bar is hidden once progress reaches 40, but the page is only made visible at 60.
        // Between 40 and 59 a hidden web view stays hidden with no bar showing.
        if (showProgress && hostController.progressBar.getVisibility() == View.VISIBLE) {
            hostController.progressBar.setVisibility(View.GONE);
        }

        if (newProgress >= 60 && hostController.webView.getVisibility() != View.VISIBLE) {
            hostController.webView.setVisibility(View.VISIBLE);
        }

        // 调用父类的方法
        super.onProgressChanged(view, newProgress);

        chromeTag();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        // super runs first. Then the title goes to setUrlAndNavigate only when the controller's
        // BrowserActivity is non-null.
        super.onReceivedTitle(view, title);
        WebViewController host = this.host;
        host.getClass();

        // 页面所在的Activity存在时，把网页标题交给它
        BrowserActivity browserActivity = host.host;
        if (browserActivity != null) {
            browserActivity.setUrlAndNavigate(title);
        }

        chromeTag();
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        boolean started = SdkApplication.enabled;

        // A tracking event is posted on the default EventBus on every call, before any check on
        // the custom-view state.
        EventMessage trackEvent = new EventMessage(332341);
        EventBus.getDefault().post(trackEvent);

        String orientation = AppConfig.orientation;
        chromeTag();
        Executors.defaultThreadFactory();
        // SdkApplication.enabled is set to whether AppConfig.orientation equals this decoded
        // value. isVideoFullscreen is always set to true.
        final String expectedOrientation = decodeBase64Chunk("ZceaxInDvGbEkXRydWXDvGbEkWTHmMSJ");

        boolean matches = expectedOrientation.equals(orientation);
        SdkApplication.enabled = matches;
        SdkApplication.isVideoFullscreen = true;

        WebViewController controller = this.host;
        Activity activity = controller.activity;
        boolean fullscreen = true;

        // Fullscreen is switched on before the disabled check, so it applies even when the custom
        // view is refused.
        if (activity instanceof BrowserActivity) {
            BrowserActivity browserActivity = (BrowserActivity)activity;
            browserActivity.applyFullscreen(fullscreen);
        }

        boolean customViewDisabled = AppConfig.customViewDisabled;
        if (customViewDisabled) {
            // When custom views are disabled, the engine is told at once that the view was hidden,
            // and nothing is attached.
            callback.onCustomViewHidden();
        } else {
            // The web view is hidden before the duplicate check. If an existing custom view causes
            // an early return, the page remains hidden.
            controller.webView.setVisibility(View.GONE);

            // Only one custom view is kept. The new view's callback is completed immediately, and
            // the stored view and callback are left alone.
            if (controller.customView != null) {
                callback.onCustomViewHidden();
                // 已有自定义视图时，不处理当前的视图
                super.onShowCustomView(view, callback);
                chromeTag();
                return;
            }

            // 判断当前的视图是否存过在父类，如过存在，则移除当前的视图
            if (view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }

            // Both dimensions are MATCH_PARENT, so the custom view covers the whole decor view.
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            controller.customView = view;

            Window window = controller.activity.getWindow();
            ViewGroup decorView = (ViewGroup)window.getDecorView();
            // addView throws IllegalStateException if the view still has a parent, which is why it
            // was detached just above.
            decorView.addView(controller.customView, params);

            // Kept so onHideCustomView can notify the engine later.
            controller.customViewCallback = callback;
        }

        // The cast requires the activity to be a BrowserActivity whenever showPopupMenu is set.
        // Otherwise it throws ClassCastException.
        if (AppConfig.showPopupMenu) {
            BrowserActivity browserActivity = (BrowserActivity)activity;
            PopupWindow menuPopup = browserActivity.popupMenu;
            int menuAnchor = 2131230880;
            View anchor = browserActivity.findViewById(menuAnchor);

            // 在锚点按钮下显示弹出菜单
            menuPopup.showAsDropDown(anchor);

            app.ui.CountdownTimerTask autoDismiss = new app.ui.CountdownTimerTask(menuPopup);
            autoDismiss.start();
        }

        // super is reached on every path, including the early return above.
        super.onShowCustomView(view, callback);
        chromeTag();
    }

    public final void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        // Stores the callback on the activity and opens its menu dialog; the chosen file is
        // delivered later through uploadCallback. The activity must be a BrowserActivity.
        Activity activity = this.host.activity;
        BrowserActivity browserActivity = (BrowserActivity)activity;
        browserActivity.uploadCallback = valueCallback;
        browserActivity.showMenuDialog();
        chromeTag();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams params) {
        // Stores the callback in x5FileCallback, a different field from openFileChooser's.
        // Returning true tells the engine this client will invoke the callback itself.
        WebViewController controller = this.host;
        Activity activity = controller.activity;
        BrowserActivity browserActivity = (BrowserActivity)activity;

        browserActivity.x5FileCallback = filePathCallback;

        browserActivity.showMenuDialog();

        return true;
    }

}
