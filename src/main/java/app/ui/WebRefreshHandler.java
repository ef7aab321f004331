/*
 * Drives pull-to-refresh for a browser page, where kind picks the web view: 0 uses the activity's
 * X5 web view and any other value its system web view. A pull is allowed only when the content
 * view is already at its top. When a refresh begins, the handler reaches the BrowserActivity
 * through the WebHandler's target and, if a page view is showing, either reloads the page or, when
 * the URL ends with a decoded suffix, loads the activity's currentUrl instead. One second later it
 * posts a TaskRunner carrying this handler, with code 8 for the X5 branch and 9 for the system
 * branch.
 */
package app.ui;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.net.WebHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import tasks.TaskRunner;

public final class WebRefreshHandler extends PtrDefaultHandler {

    /**
     * Zero means the X5 web view; every other value means the system web view.
     */
    public final int kind;

    public final WebHandler holder;

    /**
     * Public, so code handed this handler, such as the posted TaskRunner, can reach the layout.
     */
    public final PtrClassicFrameLayout frameLayout;

    public WebRefreshHandler(WebHandler webHandler, final PtrClassicFrameLayout frameLayout, final int kind) {
        this.kind = kind;
        this.holder = webHandler;
        this.frameLayout = frameLayout;
        tag();
    }

    public static String tag() {
        return "l8alvz1jisw8ud4ozzi867n9dv7t8";
    }

    public static void ignore(String first, String second) {}

    // Base64-decodes the text, keeps the part after the separator and unescapes it; returns the input on failure.
    public static String decodeText(String str) {
        String string;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] bytes = Base64.decode(str, 0);
            Collections.emptyList();
            String decoded = new String(bytes);
            tag();
            ignore("d\u01da\u0107", "d\u01da\u0107");
            String[] split = decoded.split("d\u01da\u0107");
            SystemClock.elapsedRealtime();
            string = split[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        tag();
        System.nanoTime();
        tag();
        Calendar.getInstance();
        String unquoted = string.replace("\\'", "'");
        Looper.getMainLooper();
        tag();
        ignore("\\n", "\\n");
        tag();
        Runtime.getRuntime();
        String withNewlines = unquoted.replace("\\n", "\n");
        Runtime.getRuntime();
        tag();
        TimeUnit.values();
        tag();
        ignore("", "");
        String result = withNewlines.replace("\\r", "");
        Thread.yield();
        tag();
        return result;
    }

    @Override
    public final boolean checkCanDoRefresh(final PtrFrameLayout frame, final View view, final View header) {
        switch (kind) {
            case 0:
                // canScrollVertically(-1) is true while content can still move up, so the pull
                // starts only at the top; at scroll offset 0 it returns false and the refresh is
                // allowed.
                return !view.canScrollVertically(-1);
            default:
                return !view.canScrollVertically(-1);
        }
    }

    @Override
    public final void onRefreshBegin(final PtrFrameLayout refreshTarget) {
        switch (kind) {
            case 0:
                // The cast requires the WebHandler's target to be a BrowserActivity; any other
                // type throws ClassCastException.
                BrowserActivity browserActivity = (BrowserActivity) holder.target;
                // With no current view nothing is reloaded, but the delayed task below is still
                // posted.
                if (browserActivity.currentView != null) {
                    String x5Url = browserActivity.x5WebView.getUrl();
                    tag();
                    ignore("Y2HEi2THmsSHdzdwanhJVmhZc1NEYXpZemFpNW9kRzFoWXNTRFljTzV4SWM9ZMeaxIfFq8O6xIs=",
                            "Y2HEi2THmsSHdzdwanhJVmhZc1NEYXpZemFpNW9kRzFoWXNTRFljTzV4SWM9ZMeaxIfFq8O6xIs=");
                    // The suffix comes from decodeText followed by StringDecoder.decodeValue; a
                    // match loads the stored currentUrl rather than reloading the current address.
                    if (x5Url.endsWith(StringDecoder.decodeValue(decodeText("Y2HEi2THmsSHdzdwanhJVmhZc1NEYXpZemFpNW9kRzFoWXNTRFljTzV4SWM9ZMeaxIfFq8O6xIs=")))) {
                        browserActivity.x5WebView.loadUrl(browserActivity.currentUrl);
                    } else {
                        ((BrowserActivity) holder.target).x5WebView.reload();
                    }
                }
                // postDelayed on the frame layout runs the task on the UI thread after 1000 ms,
                // whether or not a reload was started.
                refreshTarget.postDelayed(new TaskRunner(8, this), 1000L);
                tag();
                return;
            default:
                // Same steps as the X5 branch, applied to the system web view with its own suffix.
                BrowserActivity browser = (BrowserActivity) holder.target;
                if (browser.currentView != null) {
                    String systemUrl = browser.systemWebView.getUrl();
                    tag();
                    System.currentTimeMillis();
                    if (systemUrl.endsWith(StringDecoder.decodeValue(decodeText("YmbEiWTHmsSHeDVURHVjU0RZV0xFZzJzMk0yb3VhSFJ0WVdMRWc4Tzh4NWpFaFE9PWTHmsSHZmPEiQ==")))) {
                        browser.systemWebView.loadUrl(browser.currentUrl);
                    } else {
                        ((BrowserActivity) holder.target).systemWebView.reload();
                    }
                }
                // Code 9 lets the task tell the system-view refresh apart from the X5 one that
                // posts 8.
                refreshTarget.postDelayed(new TaskRunner(9, this), 1000L);
                tag();
                return;
        }
    }
}
