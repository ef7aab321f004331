/*
 * Calls the X5 and system chrome clients of a started BrowserActivity directly and checks both
 * what the user sees and what the page is told. Each callback (JavaScript alert and confirm,
 * geolocation prompt, permission request, custom video view) should either show a MessageDialog,
 * which press answers by button label, or change the window. The shared page object records every
 * answer handed back, so tests compare the exact list of calls.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.R;
import app.browser.BrowserActivity;
import app.browser.BrowserTestBase;
import app.browser.SdkApplication;
import app.dialog.EventMessage;
import app.net.AppConfig;
import app.ui.MessageDialog;

public class PageChromeTest extends BrowserTestBase {

    /**
     * JUnit 4 makes a new test instance for each test method, so every test starts with an empty
     * page.calls.
     */
    final PageCalls page = new PageCalls();

    /**
     * The cast throws ClassCastException if the x5 view carries some other client type.
     */
    static ChromeClient x5Client(BrowserActivity activity) {
        return (ChromeClient) activity.x5WebView.getWebChromeClient();
    }

    /**
     * Read through the Robolectric shadow, which keeps the client set on the platform
     * systemWebView.
     */
    static BrowserChromeClient systemClient(BrowserActivity activity) {
        return (BrowserChromeClient) shadowOf(activity.systemWebView).getWebChromeClient();
    }

    /**
     * ShadowDialog only knows the dialog shown last, so call this right after the callback that
     * opens it. findViewsWithText matches any view whose text contains the label, ignoring case,
     * and the first hit is clicked. If nothing matches, found.get(0) throws
     * IndexOutOfBoundsException.
     */
    static MessageDialog press(String button) {
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    static boolean fullscreen(BrowserActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void x5AlertAndConfirmAnswerThePageFromTheDialogButtons() {
        BrowserActivity activity = start(null);
        ChromeClient client = x5Client(activity);
        assertTrue(client.onJsAlert(activity.x5WebView, "http://127.0.0.1/start", "hello", page));
        MessageDialog alert = press("OK");
        assertEquals("Message", alert.title);
        assertEquals("hello", alert.message);
        assertTrue(client.onJsConfirm(activity.x5WebView, "http://127.0.0.1/start", "sure?", page));
        assertEquals("Confirm", press("Cancel").title);
        // OK on the alert and Cancel on the confirm reach the page as "confirm" then "cancel";
        // each dialog is closed before the next callback runs.
        assertEquals(Arrays.asList("confirm", "cancel"), page.calls);
    }

    @Test
    public void systemAlertAndConfirmAnswerThePageFromTheDialogButtons() {
        AppConfig.x5Core = false;
        BrowserActivity activity = start(null);
        BrowserChromeClient client = systemClient(activity);
        List<Boolean> answers = new ArrayList<>();
        // Each receiver stores the answer given for its result; a result that is cancelled instead
        // adds nothing.
        android.webkit.JsResult alert = new android.webkit.JsResult(r -> answers.add(r.getResult()));
        android.webkit.JsResult confirm = new android.webkit.JsResult(r -> answers.add(r.getResult()));
        assertTrue(client.onJsAlert(activity.systemWebView, "http://127.0.0.1/start", "hello", alert));
        assertEquals("hello", press("Cancel").message);
        assertTrue(shadowOf(alert).wasCancelled()); // Robolectric's JsResult records cancel() instead of answering
        assertTrue(client.onJsConfirm(activity.systemWebView, "http://127.0.0.1/start", "sure?", confirm));
        assertEquals("Confirm", press("OK").title);
        // Trace: the alert's Cancel is only recorded on its shadow and the confirm's OK adds true,
        // so answers is [true].
        assertEquals(Arrays.asList(true), answers);
    }

    // X5's own default answer (allow) runs after the dialog is shown; the dialog's allow answers again.
    @Test
    public void x5GeolocationPromptNamesThePageHostAndAllowsOrDismisses() {
        BrowserActivity activity = start("http://127.0.0.1/map");
        x5Client(activity).onGeolocationPermissionsShowPrompt("http://127.0.0.1", page);
        MessageDialog prompt = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("Message", prompt.title);
        assertTrue(prompt.message, prompt.message.contains("127.0.0.1"));
        assertEquals(1, page.calls.size());
        press(prompt.positiveText);
        String allow = "invoke http://127.0.0.1 true true";
        assertEquals(Arrays.asList(allow, allow), page.calls);
        x5Client(activity).onGeolocationPermissionsShowPrompt("http://127.0.0.1", page);
        press(((MessageDialog) ShadowDialog.getLatestDialog()).negativeText);
        // Count trace: 1 after the first prompt, 2 after allow, 3 after the second prompt's
        // default answer; the negative button adds none.
        assertEquals(3, page.calls.size());
    }

    // The resource tests' literals are wiped: no permission is picked, so nothing can be checked and the request is denied.
    @Test
    public void pagePermissionRequestsWithNoPermissionToCheckAreDeniedOnBothEngines() {
        BrowserActivity x5 = start(null);
        x5Client(x5).onPermissionRequest(page);
        assertNull(shadowOf(x5).getLastRequestedPermission());
        AppConfig.x5Core = false;
        BrowserActivity system = start(null);
        // Forwards each method to page, so the denials from both engines land in the one
        // page.calls list.
        systemClient(system).onPermissionRequest(new android.webkit.PermissionRequest() {
            public android.net.Uri getOrigin() { return page.getOrigin(); }
            public String[] getResources() { return page.getResources(); }
            public void grant(String[] resources) { page.grant(resources); }
            public void deny() { page.deny(); }
        });
        assertNull(shadowOf(system).getLastRequestedPermission());
        assertEquals(Arrays.asList("deny", "deny"), page.calls);
    }

    /**
     * Collects the code of each EventMessage posted on the default bus; with ThreadMode.MAIN a
     * post from the main thread is delivered at once, so codes is filled when the post returns.
     */
    public static class Bus {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventMessage event) { codes.add(event.code); }
    }

    @Test
    public void x5VideoCoversTheWindowTheBackKeyLeavesFullscreenAndTheClosedBrowserStopsListening() {
        // Built through a kept controller rather than start, so the test can call destroy() at the
        // end.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity activity = controller.get();
        idle();
        Bus bus = new Bus();
        // Registered only around onShowCustomView, so codes holds just the events that call posts.
        EventBus.getDefault().register(bus);
        View video = new View(activity);
        x5Client(activity).onShowCustomView(video, page);
        EventBus.getDefault().unregister(bus);
        assertEquals(Arrays.asList(332341), bus.codes);
        // The activity itself stays registered on the default bus while alive; after destroy() it
        // must be gone.
        assertTrue(EventBus.getDefault().isRegistered(activity));
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.x5WebView.getVisibility());
        assertTrue(SdkApplication.isVideoFullscreen && fullscreen(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.main_webview_progress).getVisibility());

        // Back while the video is fullscreen clears both the static flag and the window flag, and
        // shows the progress bar again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(SdkApplication.isVideoFullscreen || fullscreen(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_webview_progress).getVisibility());

        x5Client(activity).onHideCustomView();
        assertNull(video.getParent());
        // Back and onHideCustomView together notify the page exactly once.
        assertEquals(Arrays.asList("hidden"), page.calls);
        assertEquals(View.VISIBLE, activity.x5WebView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void systemVideoCoversTheWindowUntilThePageHidesIt() {
        AppConfig.x5Core = false;
        BrowserActivity activity = start(null);
        View video = new View(activity);
        // page::onCustomViewHidden serves as the platform CustomViewCallback, so the page's hide
        // notice is recorded in the same list.
        systemClient(activity).onShowCustomView(video, page::onCustomViewHidden);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.systemWebView.getVisibility());
        assertTrue(SdkApplication.isVideoFullscreen && fullscreen(activity));
        systemClient(activity).onHideCustomView();
        assertNull(video.getParent());
        assertEquals(Arrays.asList("hidden"), page.calls);
        assertEquals(View.VISIBLE, activity.systemWebView.getVisibility());
        assertFalse(fullscreen(activity));
    }
}
