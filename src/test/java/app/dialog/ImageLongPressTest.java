/*
 * Checks the image long-press menu on both engines. longPress sets a hit-test result on the
 * engine's shadow WebView and calls the long-click listener the app registered there. An image
 * result opens a menu whose first item saves the image. The save is checked for a LocalServer URL
 * and for a data URL holding the same bytes: the test waits for a new toast and compares the file
 * it names with the bytes given.
 */
package app.dialog;

import static app.browser.LocalServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.R;
import app.browser.BrowserActivity;
import app.browser.BrowserTestBase;
import app.browser.LocalServer;
import app.net.AppConfig;

public class ImageLongPressTest extends BrowserTestBase {

    /**
     * The bytes that are served and encoded. The saved file must match them byte for byte.
     */
    static final byte[] IMAGE = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 2, 3};

    /** The engine names what is under the finger (the X5 view reads it through its system view). */
    static boolean longPress(BrowserActivity activity, int type, String extra) {
        // The listener reads the hit-test result when it runs, so the result is set first.
        shadowOf(engine(activity)).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // The engine view hands a long press to its listener; its provider is not real here.
        return shadowOf(engine(activity)).getOnLongClickListener().onLongClick(engine(activity));
    }

    static BrowserActivity startWithImageMenu(boolean x5) {
        // Set before start so the activity builds the chosen engine with the menu enabled.
        AppConfig.x5Core = x5;
        AppConfig.longClickEnabled = true;
        AppConfig.saveImageEnabled = true;
        return start(null);
    }

    @Test
    public void theImageMenuSavesAServedOrDataUrlImageOnEitherEngine() throws Exception {
        try (LocalServer server = new LocalServer()) {
            String served = server.serve("/img/photo.jpg", "image/jpeg", IMAGE);
            // NO_WRAP keeps the base64 on one line, so the data URL contains no line breaks.
            String data = "data:image/jpeg;base64," + Base64.encodeToString(IMAGE, Base64.NO_WRAP);
            for (boolean x5 : new boolean[] {false, true}) {
                BrowserActivity activity = startWithImageMenu(x5);
                for (String url : new String[] {served, data}) {
                    // The toast shown before the press, so await can tell when the save's own
                    // toast appears.
                    Toast before = ShadowToast.getLatestToast();
                    // Data URLs and served URLs are pressed with different hit-test types. Both
                    // must open the menu and return true.
                    assertTrue(longPress(activity, url.startsWith("data:") ? 8 : 5, url));
                    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
                    assertEquals(activity.getString(R.string.dialog_notice_title), shadowOf(menu).getTitle());
                    // Item 0 is the save action.
                    shadowOf(menu).clickOnItem(0);
                    // The save finishes off the main thread. await idles the main looper until its
                    // toast shows.
                    await(() -> ShadowToast.getLatestToast() != before);
                    // The toast reads "Saved to " followed by the path.
                    String saved = ShadowToast.getTextOfLatestToast().substring("Saved to ".length());
                    // The file lands in the app's external Pictures directory.
                    assertEquals(activity.getExternalFilesDir("Pictures").getPath(), new File(saved).getParent());
                    assertArrayEquals(IMAGE, Files.readAllBytes(new File(saved).toPath()));
                }
            }
        }
    }

    @Test
    public void aLongPressOnSomethingElseOpensNoMenu() {
        for (boolean x5 : new boolean[] {false, true}) {
            BrowserActivity activity = startWithImageMenu(x5);
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            // A different hit-test type returns false and shows no dialog, so the latest dialog is
            // still the one seen before.
            assertFalse(longPress(activity, 7, "http://127.0.0.1/page"));
            assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
