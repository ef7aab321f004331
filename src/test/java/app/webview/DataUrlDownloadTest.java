/*
 * Tests saving a base64 data URL through the JavaScript bridge on both engines. down reads
 * ShadowWebView's private javascriptInterfaces map to find the first registered bridge and calls
 * its down(String, String) method by reflection. The test saves under a name with an extension and
 * checks the bytes, the path and the dialog that follows. It then checks that a name without an
 * extension gives an empty toast and writes nothing to the working directory.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.R;
import app.browser.BrowserActivity;
import app.browser.BrowserTestBase;
import app.net.AppConfig;

public class DataUrlDownloadTest extends BrowserTestBase {

    /**
     * The saved file must equal these bytes exactly after the base64 round trip.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 1, 2, 3};

    /** The page calls the bridge's down(dataUrl, name), as the engine would. */
    static void down(BrowserActivity activity, String dataUrl, String name) throws Exception {
        Field interfaces = ShadowWebView.class.getDeclaredField("javascriptInterfaces");
        interfaces.setAccessible(true);
        // Takes the first registered interface, so this holds only while the engine has a single
        // bridge.
        Object bridge = ((Map<?, ?>) interfaces.get(shadowOf(engine(activity)))).values().iterator().next();
        bridge.getClass().getMethod("down", String.class, String.class).invoke(bridge, dataUrl, name);
    }

    /**
     * wDT's folder, suffix and messages are wiped: the file lands in the working directory and the
     * rename (FileHelper.getExtension) runs on every save, so the saved path is read from the toast.
     */
    @Test
    public void eitherBridgeSavesTheDecodedBytesAndANameWithoutExtensionIsRefused() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        String dataUrl = "data:image/png;base64," + Base64.encodeToString(PNG, Base64.NO_WRAP);
        for (boolean x5 : new boolean[] {false, true}) {
            AppConfig.x5Core = x5;
            BrowserActivity activity = start(null);
            down(activity, dataUrl, "pic.png");
            // The path is cut from the toast after its "Saved to " prefix and then checked against
            // the full file_saved_to text.
            String saved = ShadowToast.getTextOfLatestToast().substring("Saved to ".length());
            File file = new File(saved);
            try {
                assertEquals(activity.getString(R.string.file_saved_to, saved), ShadowToast.getTextOfLatestToast());
                assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
                assertTrue(saved, saved.endsWith(".png"));
                assertFalse(new File("pic.png").exists());
                idle();
                assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            } finally {
                // Deleted in finally, so a failed assertion does not leave the file behind for the
                // next pass.
                file.delete();
            }
            // The listings before and after the refused save must be equal, so that save created
            // no file.
            String[] before = new File(".").list();
            down(activity, dataUrl, "photo");
            assertEquals("", ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList(before), Arrays.asList(new File(".").list()));
        }
    }
}
