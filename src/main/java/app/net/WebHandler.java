/*
 * A message handler whose behaviour is fixed by the constructor used. Mode 0 forwards dialog
 * button messages to the click listener carried in the message, or dismisses the dialog. Mode 1
 * turns camera result codes into either a posted URL event or a toast, then closes the camera
 * screen. Mode 2 builds and configures the browser's web view, or starts a countdown task. The
 * single target field holds whatever that constructor stored, so each branch casts it back to that
 * type. The static decodeText turns encoded strings into the labels and directory names used
 * during setup.
 */
package app.net;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Collections;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.camera.activity.CameraActivity;
import app.browser.web.WebViewHolder;
import app.textcodec.ui.DecodingWebView;
import app.dialog.ActivityHolder;
import app.dialog.EventMessage;
import app.dialog.ImageLongClickListener;
import app.dialog.WebImageLongClickListener;
import app.task.ViewState;
import app.ui.DownloadStartListener;
import app.ui.LongClickListener;
import app.ui.PeriodicTask;
import app.ui.PageEventClient;
import app.ui.WebRefreshHandler;
import app.ui.BrowserWebClient;
import app.ui.CountdownTimerTask;
import app.webview.WebPage;
import app.webview.WebViewController;

public final class WebHandler extends Handler {

    public static String getEmptyText() {
        return "";
    }

    public static void noop(String first, String second) {}

    // 0: dialog button events, 1: camera activity results, 2: browser web view setup
    public final int mode;
    /**
     * Its type depends on mode. In mode 0 it is a WeakReference to the dialog; the no-argument
     * constructor leaves it null, so it must be assigned before a button message arrives. In mode
     * 1 it is a WeakReference to the CameraActivity, and in mode 2 it is the BrowserActivity
     * itself.
     */
    public Object target;

    /**
     * Mode 0 constructor; target is not set here.
     */
    public WebHandler() {
        super();
        this.mode = 0;
        getEmptyText();

    }

    /**
     * A weak reference lets the activity be collected while messages are still queued;
     * handleMessage then drops any message that arrives after the reference is cleared.
     */
    public WebHandler(CameraActivity activity) {
        super();
        this.mode = 1;
        this.target = new WeakReference<>(activity);
        getEmptyText();

    }

    /**
     * The browser activity is held directly, and mode 2 dereferences it without a null check.
     */
    public WebHandler(BrowserActivity activity) {
        super();
        this.mode = 2;
        this.target = activity;
        getEmptyText();

    }

    @Override
    public final void handleMessage(Message msg) {
        // Dispatch on the mode chosen at construction; mode 2 falls through to default.
        switch (this.mode) {

            case 0: {
                final int actionType = msg.what;
                // The three DialogInterface button constants are negative (-3, -2, -1), so they
                // never collide with what == 1, which means dismiss. Any other what value is
                // ignored.
                if (actionType == DialogInterface.BUTTON_NEUTRAL || actionType == DialogInterface.BUTTON_NEGATIVE || actionType == DialogInterface.BUTTON_POSITIVE) {
                    WeakReference<DialogInterface> dialog = (WeakReference<DialogInterface>) this.target;
                    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) msg.obj;
                    // If the dialog has already been collected, dialog.get() returns null and the
                    // listener receives a null dialog. msg.obj must be an OnClickListener or the
                    // cast throws ClassCastException.
                    listener.onClick(dialog.get(), msg.what);
                } else if (actionType == 1) {
                    ((DialogInterface) msg.obj).dismiss();
                }
                getEmptyText();
                break;
            }

            case 1: {
                // A cleared reference yields null here, and the whole message is then skipped.
                ActivityHolder activity = (ActivityHolder) ((WeakReference) this.target).get();
                if (activity != null && msg != null) {
                    CameraActivity camera = (CameraActivity) activity;
                    int eventType = msg.what;
                    getEmptyText();
                    noop("", "");
                    // The toast text is decoded once, up front, and shared by the failure path of
                    // code 101 and by code 102.
                    String errorMessage = StringDecoder.decodeValue(decodeText(""));
                    // Code 101 carries the result URL in msg.obj. A null or empty string shows the
                    // toast instead; otherwise an EventMessage with code 33221 and that URL goes
                    // to the default EventBus. In both cases the activity finishes and its
                    // progress dialog, if any, is dismissed. Codes other than 101 and 102 do
                    // nothing.
                    if (eventType == 101) {
                        if (TextUtils.isEmpty((String) msg.obj)) {
                            Toast.makeText(camera, errorMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            EventMessage event = new EventMessage(33221);
                            event.url = (String) msg.obj;
                            EventBus.getDefault().post(event);
                        }
                        // finish only schedules the activity's teardown, so dismissing the
                        // progress dialog afterwards still runs in this same call.
                        camera.finish();
                        if (camera.progressDialog != null) {
                            camera.progressDialog.dismiss();
                        }
                    } else if (eventType == 102) {
                        // Code 102 always takes the failure path: toast, finish, dismiss.
                        Toast.makeText(camera, errorMessage, Toast.LENGTH_SHORT).show();
                        camera.finish();
                        if (camera.progressDialog != null) {
                            camera.progressDialog.dismiss();
                        }
                    }
                }
                getEmptyText();
                break;
            }

            default: {
                // In mode 2, what 0 starts a countdown task and what 1 runs web view setup. Every
                // nonzero value, including 1, then reaches the base Handler implementation.
                int msgType = msg.what;
                if (msgType != 0) {
                    if (msgType == 1) {
                        // The flag chooses between the DecodingWebView setup and the WebViewHolder
                        // setup. Both assign browser.currentView, which the refresh-frame code
                        // after the branches inspects.
                        boolean isX5Core = AppConfig.x5Core;
                        getEmptyText();
                        SystemClock.elapsedRealtime();
                        // Both directory names are decoded before the branch because both setups
                        // pass them to getDir, for the database and geolocation stores.
                        String geolocationKey = StringDecoder.decodeValue(decodeText(""));
                        getEmptyText();
                        Looper.getMainLooper();
                        String databaseKey = StringDecoder.decodeValue(decodeText(""));
                        BrowserActivity browser = (BrowserActivity) this.target;
                        if (isX5Core) {
                            // showTop selects which of two view ids becomes the web view. The same
                            // flag later decides whether the plain view or the pull-to-refresh
                            // frame is visible.
                            browser.currentView = (ViewGroup) browser.findViewById(
                                    AppConfig.showTop ? 2131230909 : 2131230907);
                            // currentView and x5WebView refer to the same object; the cast throws
                            // if the found view is not a DecodingWebView.
                            browser.x5WebView = (DecodingWebView) browser.currentView;
                            browser.x5WebView.setDrawingCacheEnabled(true);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            browser.currentView.setLayoutParams(params);
                            // With long clicks disabled, a LongClickListener is installed and a
                            // PeriodicTask is posted 2000 ms later on a new Handler, which the
                            // task also receives. View keeps a single long-click listener, so the
                            // WebImageLongClickListener set further down replaces this one.
                            if (!AppConfig.longClickEnabled) {
                                browser.currentView.setOnLongClickListener(new LongClickListener(0));
                                // The no-argument Handler binds to the current thread's Looper,
                                // which is the thread handling this message.
                                Handler handler = new Handler();
                                handler.postDelayed(new PeriodicTask(browser, handler, 0), 2000L);
                            }
                            // initProgressBar runs before browser.progressBar is read a few lines
                            // down, so the controller receives whatever bar that call leaves in
                            // the field.
                            browser.initProgressBar();
                            browser.x5WebView.setWebViewPage(browser);
                            browser.x5WebView.setDownloadListener(new ViewState(17, browser));
                            DecodingWebView x5View = browser.x5WebView;
                            ProgressBar progressBar = browser.progressBar;
                            BrowserActivity parent = browser.activityRef;
                            // The WebViewController is built from the view, the progress bar and
                            // browser.activityRef, and is not kept in this method.
                            new WebViewController(browser, x5View, progressBar, parent);
                            DecodingWebView longClickView = browser.x5WebView;
                            longClickView.setOnLongClickListener(new WebImageLongClickListener(browser, longClickView));
                            // These settings turn on JavaScript, DOM storage, databases, app
                            // cache, geolocation and file access. They keep zoom off and allow a
                            // single window, and mixed content runs in compatibility mode. Several
                            // setters are called twice with the same value, so the later calls
                            // change nothing.
                            WebSettings settings = browser.x5WebView.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheEnabled(true);
                            settings.setDatabaseEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            // Long.MAX_VALUE sets no practical cap on the app cache size.
                            settings.setAppCacheMaxSize(Long.MAX_VALUE);
                            getEmptyText();
                            noop("", "");
                            // Each storage path is an app-private directory from getDir with mode
                            // 0 (Context.MODE_PRIVATE), created if absent. The app cache name is
                            // decoded inline; the other two reuse the names decoded before the
                            // branch.
                            settings.setAppCachePath(
                                    browser.getDir(StringDecoder.decodeValue(decodeText("")), 0).getPath());
                            settings.setDatabasePath(browser.getDir(databaseKey, 0).getPath());
                            settings.setGeolocationDatabasePath(browser.getDir(geolocationKey, 0).getPath());
                            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                            // The web client is attached before the load below, so it receives the
                            // events of the first page.
                            browser.x5WebView.setWebViewClient(new BrowserWebClient(0, browser));
                            // startTime brackets only buildAndLoadUrl, so when deferLoad is set
                            // the logged time covers no load at all.
                            long startTime = System.currentTimeMillis();
                            // When deferLoad is set, no URL is loaded here.
                            if (!AppConfig.deferLoad) {
                                browser.buildAndLoadUrl();
                            }
                            getEmptyText();
                            System.nanoTime();
                            String elapsedLabel = StringDecoder.decodeValue(decodeText(""));
                            // The elapsed milliseconds are appended to the decoded label; for
                            // example, a start of 1000 and an end of 1045 append 45.
                            String elapsedText = new StringBuilder(elapsedLabel)
                                    .append(System.currentTimeMillis() - startTime).toString();
                            getEmptyText();
                            noop("", "");
                            // Logged at debug level through TbsLog, with a decoded tag.
                            TbsLog.d(StringDecoder.decodeValue(decodeText("")), elapsedText);
                            // createInstance must precede getInstance on the lines below. Cookies
                            // are applied between creation and sync, so sync writes them to
                            // storage.
                            CookieSyncManager.createInstance(browser);
                            browser.applyCookies();
                            CookieSyncManager.getInstance().sync();
                        } else {
                            // Same sequence as above, for the WebViewHolder: it uses the other
                            // pair of view ids, DownloadStartListener, WebPage,
                            // ImageLongClickListener and PageEventClient.
                            browser.currentView = (ViewGroup) browser.findViewById(
                                    AppConfig.showTop ? 2131230910 : 2131230908);
                            // The cast throws if the found view is not a WebViewHolder.
                            browser.systemWebView = (WebViewHolder) browser.currentView;
                            browser.systemWebView.setDrawingCacheEnabled(true);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            browser.systemWebView.setLayoutParams(params);
                            if (!AppConfig.longClickEnabled) {
                                browser.systemWebView.setOnLongClickListener(new LongClickListener(1));
                                Handler handler = new Handler();
                                handler.postDelayed(new PeriodicTask(browser, handler, 1), 2000L);
                            }
                            browser.initProgressBar();
                            browser.systemWebView.setWebViewPage(browser);
                            browser.systemWebView.setDownloadListener(new DownloadStartListener(browser));
                            WebViewHolder systemView = browser.systemWebView;
                            ProgressBar progressBar = browser.progressBar;
                            BrowserActivity parent = browser.activityRef;
                            new WebPage(browser, systemView, progressBar, parent);
                            WebViewHolder longClickView = browser.systemWebView;
                            longClickView.setOnLongClickListener(new ImageLongClickListener(browser, longClickView));
                            // Here the web client is attached before the settings are configured,
                            // still ahead of the load further down.
                            browser.systemWebView.setWebViewClient(new PageEventClient(0, browser));
                            android.webkit.WebSettings settings = browser.systemWebView.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            // Unlike the other setup, this one turns password saving off, sets no
                            // app cache and does not log the load time.
                            settings.setSavePassword(false);
                            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setDatabasePath(browser.getDir(databaseKey, 0).getPath());
                            settings.setGeolocationDatabasePath(browser.getDir(geolocationKey, 0).getPath());
                            settings.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.deferLoad) {
                                browser.buildAndLoadUrl();
                            }
                            System.currentTimeMillis();
                            CookieSyncManager.createInstance(browser);
                            browser.applyCookies();
                            CookieSyncManager.getInstance().sync();
                        }

                        // The refresh frame is picked from the actual type of currentView rather
                        // than from isX5Core: id 2131230867 for a DecodingWebView, 2131230868
                        // otherwise.
                        if (browser.currentView instanceof DecodingWebView) {
                            PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) browser.findViewById(2131230867);
                            // With showTop the plain view is hidden and the refresh frame shown;
                            // without it, the reverse.
                            browser.findViewById(2131230907)
                                    .setVisibility(AppConfig.showTop ? View.GONE : View.VISIBLE);
                            ptrFrame.setVisibility(AppConfig.showTop ? View.VISIBLE : View.GONE);
                            // The frame's last-update time is keyed to this handler.
                            // WebRefreshHandler gets 0 here and 1 in the other branch, the same
                            // values the LongClickListener and PeriodicTask receive in each setup.
                            ptrFrame.setLastUpdateTimeRelateObject(this);
                            ptrFrame.setPtrHandler(new WebRefreshHandler(this, ptrFrame, 0));
                        } else {
                            PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) browser.findViewById(2131230868);
                            browser.findViewById(2131230908)
                                    .setVisibility(AppConfig.showTop ? View.GONE : View.VISIBLE);
                            ptrFrame.setVisibility(AppConfig.showTop ? View.VISIBLE : View.GONE);
                            ptrFrame.setLastUpdateTimeRelateObject(this);
                            ptrFrame.setPtrHandler(new WebRefreshHandler(this, ptrFrame, 1));
                        }
                    }
                    // The base Handler.handleMessage does nothing, so nonzero messages other than
                    // 1 end up with no effect.
                    super.handleMessage(msg);
                } else {
                    // Message 0 starts a CountdownTimerTask for the browser with type 0; it is the
                    // only message that skips the base handler.
                    new CountdownTimerTask((BrowserActivity) this.target, 0).start();
                }
                getEmptyText();
                break;
            }
        }
    }

    /**
     * Base64-decodes the input, takes the part after the delimiter and unescapes
     * the result. Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeText(String input) {
        String encoded;
        try {
            SystemClock.elapsedRealtime();
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // turns into returning the input unchanged.
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            // The bytes are read with the platform default charset.
            String decodedStr = new String(bytes);
            getEmptyText();
            Runtime.getRuntime();
            String[] parts = decodedStr.split("");
            ViewConfiguration.getLongPressTimeout();
            // If the decoded text splits into fewer than two parts, index 1 throws and the input
            // is returned as is; parts after the second are discarded.
            encoded = parts[1];
        } catch (Exception e) {
            getEmptyText();
            return input;
        }
        Collections.emptyList();
        getEmptyText();
        SystemClock.elapsedRealtime();
        getEmptyText();
        noop("'", "'");
        // Escaped single quotes are turned into plain quotes first; the later replacements then
        // run on that result.
        String step1 = encoded.replace("\\'", "'");
        Looper.getMainLooper();
        getEmptyText();
        getEmptyText();
        noop("\n", "\n");
        String step2 = step1.replace("", "\n");
        Calendar.getInstance();
        getEmptyText();
        noop("", "");
        getEmptyText();
        noop("", "");
        String step3 = step2.replace("", "");
        Collections.emptyList();
        getEmptyText();
        return step3;
    }
}
