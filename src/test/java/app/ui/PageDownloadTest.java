/*
 * Checks downloads started by a page. The first two tests fire the engine's DownloadListener on
 * both engines and wait with LocalServer.await for either the loaded URL or the failure toast. The
 * third serves random bytes from a LocalServer and runs TitleLoaderTask to get the confirm
 * MessageDialog. It presses that dialog's OK button, waits for the next dialog, then checks the
 * saved file, the bottom bar, the title, the toast and the Intent offered to open the file. The
 * button helper searches a view tree depth-first for a Button with the given text.
 */
package app.ui;

import static app.browser.LocalServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.R;
import app.browser.BrowserActivity;
import app.browser.BrowserTestBase;
import app.browser.LocalServer;
import app.net.AppConfig;

public class PageDownloadTest extends BrowserTestBase {

    /** openLink's first test is a wiped literal that every URL matches: each download goes the script route. */
    @Test
    public void aDownloadStartedByEitherEnginesPageIsHandedToTheScriptRoute() throws Exception {
        for (boolean x5 : new boolean[] {false, true}) {
            AppConfig.x5Core = x5;
            BrowserActivity activity = start(null);
            String url = "http://127.0.0.1/files/report.zip";
            // Arguments follow DownloadListener's order: URL, user agent, content disposition,
            // MIME type and content length.
            shadowOf(engine(activity)).getDownloadListener().onDownloadStart(url, "", "", "application/zip", 10);
            // The script's hidden parts are wiped, so what is loaded is the URL twice.
            await(() -> (url + url).equals(lastLoaded(activity)));
            assertEquals(activity.getString(R.string.msg_loading), ShadowToast.getTextOfLatestToast());
        }
    }

    /** With downloads turned off openLink refuses, and tasks.TaskRunner 11 (system) / 10 (X5) tells the user. */
    @Test
    public void aRefusedDownloadIsToldOnEitherEngine() throws Exception {
        // Left off for both passes, so openLink refuses on each engine.
        AppConfig.networkEnabled = false;
        for (boolean x5 : new boolean[] {false, true}) {
            AppConfig.x5Core = x5;
            BrowserActivity activity = start(null);
            shadowOf(engine(activity)).getDownloadListener().onDownloadStart("http://127.0.0.1/f.zip", "", "", "", 1);
            await(() -> activity.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
            // Cleared so the second pass cannot succeed on the first pass's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void aConfirmedDownloadSavesTheServedBytesAndOffersToOpenThem() throws Exception {
        // Registered before start, so external storage exists when the file is saved.
        ShadowEnvironment.addExternalDir("sdcard");
        BrowserActivity activity = start(null);
        try (LocalServer server = new LocalServer()) {
            for (int size : new int[] {100, 300_000}) {
                byte[] body = new byte[size];
                // Seeding Random with the size makes each body repeatable, a small one of 100
                // bytes and a large one of 300,000.
                new Random(size).nextBytes(body);
                String name = "file" + size + ".zip";
                String url = server.serve("/files/" + name, "application/zip", body);
                // Kept so the dialog shown when saving ends can be told apart by identity.
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                new TitleLoaderTask(activity, activity, url).run();
                MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
                assertEquals(activity.getString(R.string.download_message_text, name), confirm.message);
                button(confirm.getWindow().getDecorView(), activity.getString(R.string.download_ok_text)).performClick();
                // The bottom bar shows while the transfer runs and is hidden again once the file
                // is saved.
                assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
                await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
                File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
                assertArrayEquals(body, Files.readAllBytes(file.toPath()));
                assertEquals(View.GONE, activity.bottomBar.getVisibility());
                // The title shows the file name first, followed by a newline.
                assertTrue(activity.titleView.getText().toString().startsWith(name + "\n"));
                assertEquals(activity.getString(R.string.file_saved_to, file.getPath()), ShadowToast.getTextOfLatestToast());
                // The positive button of that dialog starts an activity for the file through a
                // content URI carrying the served MIME type.
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
                Intent open = shadowOf(activity).getNextStartedActivity();
                assertEquals(file.getAbsolutePath(), open.getData().getPath());
                assertEquals("content", open.getData().getScheme());
                assertEquals("application/zip", open.getType());
            }
        }
    }

    /**
     * Depth-first: a matching Button returns at once, otherwise children are searched in order; it
     * returns null when nothing matches, and the caller's performClick then throws
     * NullPointerException.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
