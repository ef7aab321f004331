/*
 * Exercises the browser's navigation controls under Robolectric on both the X5 and the system
 * engine, setting AppConfig.x5Core before each start. Helper methods send full key presses through
 * a view's dispatchKeyEvent, press back on the window's decor view, find dialog buttons by their
 * text and read the image alpha of the back and forward buttons. That alpha is 255 when history
 * lies in that direction and 120 when it does not. The ShadowWebView of engine(activity) holds the
 * fake history and counts reload, back and forward calls, and exitStatus reports whether an action
 * ended the process.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.R;
import app.browser.BrowserActivity;
import app.browser.BrowserTestBase;
import app.net.AppConfig;
import app.webview.BrowserChromeClient;
import app.webview.ChromeClient;

/** Navigation buttons, hardware back, exit, address bar. */
public class NavigationTest extends BrowserTestBase {

    /**
     * Sends down then up, the full press that handlers acting on the up event need.
     */
    static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    static void back(BrowserActivity activity) {
        press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
    }

    static void assertAlpha(BrowserActivity activity, int back, int forward) {
        assertEquals(back, activity.backNavButton.getImageAlpha());
        assertEquals(forward, activity.forwardNavButton.getImageAlpha());
    }

    @Test
    public void buttonsAndHardwareBackActOnTheCurrentViewOfEitherEngine() {
        // The same steps run for each engine, and each pass starts a fresh activity, so the
        // invocation counts start again from zero.
        for (boolean x5 : new boolean[] {true, false}) {
            AppConfig.x5Core = x5;
            BrowserActivity activity = start(null);
            ShadowWebView engine = shadowOf(engine(activity));
            // Two entries leave the engine on the second, so back is possible and forward is not,
            // which the alpha check after the reload confirms.
            engine.pushEntryToHistory("http://127.0.0.1/a");
            engine.pushEntryToHistory("http://127.0.0.1/b");
            activity.findViewById(0x7f080088).performClick();
            assertEquals(1, engine.getReloadInvocations());
            assertAlpha(activity, 255, 120);
            activity.findViewById(R.id.main_navigator_back).performClick();
            assertEquals(1, engine.getGoBackInvocations());
            // After one step back the alphas swap: 120 for back and 255 for forward.
            assertAlpha(activity, 120, 255);
            activity.findViewById(0x7f080087).performClick();
            assertEquals(1, engine.getGoForwardInvocations());
            assertAlpha(activity, 255, 120);
            // Loading another URL moves the engine off activity.currentUrl, so the next click can
            // be checked against it.
            engine(activity).loadUrl("http://127.0.0.1/link");
            activity.findViewById(0x7f080086).performClick();
            assertEquals(activity.currentUrl, lastLoaded(activity));
            // With history left, hardware back goes back in the page, a second goBack, instead of
            // leaving the app.
            back(activity);
            assertEquals(2, engine.getGoBackInvocations());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void backWithNoHistoryToastsAndASecondPressWithinTwoSecondsExits() {
        BrowserActivity activity = start(null);
        // lastBackPressTime holds the last press (first: the class load); make that over 2 s ago.
        BrowserActivity.lastBackPressTime = System.currentTimeMillis() - 2001;
        // The first press only shows the msg_exit toast, so exitStatus sees no exit and returns
        // null.
        assertNull(exitStatus(() -> back(activity)));
        assertEquals(activity.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press well within two seconds exits with status 0 and finishes the activity.
        assertEquals(Integer.valueOf(0), exitStatus(() -> back(activity)));
        assertTrue(activity.isFinishing());
    }

    static View button(Dialog dialog, String text) {
        // findViewsWithText matches by displayed text, and get(0) throws IndexOutOfBoundsException
        // when no view carries the text.
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void confirmExitDialogKeepsBrowsingOrExits() {
        AppConfig.x5Core = false;
        // With confirmExit on, back with no history opens a MessageDialog instead of taking the
        // toast route.
        AppConfig.confirmExit = true;
        BrowserActivity activity = start(null);
        back(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog);
        // title_use_browser closes the dialog and leaves the activity running, so a second back
        // can open a new dialog.
        button(dialog, activity.getString(R.string.title_use_browser)).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        back(activity);
        Dialog again = ShadowDialog.getLatestDialog();
        // btn_ok on the second dialog exits with status 0.
        assertEquals(Integer.valueOf(0), exitStatus(() -> button(again, activity.getString(R.string.btn_ok)).performClick()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addressBarLoadsWhatWasTypedAndShowsPageTitles() {
        for (boolean x5 : new boolean[] {true, false}) {
            AppConfig.x5Core = x5;
            BrowserActivity activity = start(null);
            EditText field = activity.urlEditText;
            field.setText("http://127.0.0.1/typed");
            // X5 submits the typed address on the Enter key, and the system engine on a click.
            if (x5) {
                press(field, KeyEvent.KEYCODE_ENTER);
            } else {
                activity.findViewById(0x7f080089).performClick();
            }
            assertEquals("http://127.0.0.1/typed", lastLoaded(activity));
            // Focusing the bar empties it for typing.
            field.requestFocus();
            assertEquals("", field.getText().toString());
            // Blur shows the title (the engine here gives the URL), cut to 14 characters; then the
            // keyboard service, looked up by a hidden name, is null and SearchFocusListener:114 throws.
            assertThrows(NullPointerException.class, field::clearFocus);
            assertEquals("http://127.0.0...", field.getText().toString());
            if (x5) {
                ((ChromeClient) activity.x5WebView.getWebChromeClient()).onReceivedTitle(activity.x5WebView, "Page title");
            } else {
                ((BrowserChromeClient) shadowOf(engine(activity)).getWebChromeClient()).onReceivedTitle(engine(activity), "Page title");
            }
            // Whichever engine's chrome client reports the title, the bar shows it unchanged.
            assertEquals("Page title", field.getText().toString());
            // The four title tests are wiped literals, so every title loads "".
            assertEquals("", lastLoaded(activity));
        }
    }
}
