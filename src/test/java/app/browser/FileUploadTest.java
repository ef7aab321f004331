/*
 * Checks how the three web chrome clients hand picked files back to the page. Each test opens a
 * chooser with a PageCalls callback, answers the activity the app started through Robolectric's
 * receiveResult, and finally compares page.calls, which holds every value the page was given, in
 * order. BrowserActivity's clients first show a Camera, Gallery and Files menu. WebViewActivity's
 * client starts a system chooser at once.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import app.net.AppConfig;
import app.ui.FileChooserClient;
import app.webview.BrowserChromeClient;
import app.webview.ChromeClient;
import app.webview.PageCalls;

public class FileUploadTest extends BrowserTestBase {

    /**
     * One callback serves every chooser in a test. Its calls list grows with each answer, so the
     * final list records both the answers and their order.
     */
    final PageCalls page = new PageCalls();
    /**
     * Two distinct content URIs, so the order of a multi-file result can be checked.
     */
    final Uri a = Uri.parse("content://media/a"), b = Uri.parse("content://media/b");

    /** Picks a file-source item (0 camera, 1 gallery, 2 files) and returns the activity the app started for it. */
    static IntentForResult choose(BrowserActivity activity, int item) {
        // The menu is the latest dialog shown, so choose must follow the chooser call directly.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) shadowOf(menu).getView();
        // The label at the index is checked before the click, so a reordered menu fails here
        // instead of starting the wrong activity.
        assertEquals(new String[] {"Camera", "Gallery", "Files"}[item], list.getAdapter().getItem(item));
        list.performItemClick(null, item, item);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void x5PageGetsSeveralPickedFilesTheCameraPhotoOrNothingWhenCancelled() {
        BrowserActivity activity = start(null);
        ChromeClient client = (ChromeClient) activity.x5WebView.getWebChromeClient();
        // True means the client keeps the callback and answers it later.
        assertTrue(client.onShowFileChooser(activity.x5WebView, page, null));
        IntentForResult picker = choose(activity, 1);
        // The same request code answers Gallery here and Files in the system-engine test.
        assertEquals(10000, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Intent picked = new Intent();
        // Both items sit in ClipData, the form a multi-select picker returns. The page must get a
        // and b together, in that order, as one list.
        picked.setClipData(new ClipData("files", new String[] {"*/*"}, new ClipData.Item(a)));
        picked.getClipData().addItem(new ClipData.Item(b));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);

        // The older openFileChooser entry point shows the same source menu.
        client.openFileChooser(page, "", "");
        IntentForResult camera = choose(activity, 0);
        assertEquals(11, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo URI exists before the camera starts and goes out as EXTRA_OUTPUT. The camera
        // result therefore carries no data, and the app answers from cameraImageUri.
        Uri photo = activity.cameraImageUri;
        assertEquals("content", photo.getScheme());
        assertTrue(photo.getAuthority().startsWith(activity.getPackageName()));
        assertEquals(photo, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Null result data, as the camera writes the photo to the URI it was given.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        client.onShowFileChooser(activity.x5WebView, page, null);
        // Cancelling the menu without a choice must still answer the page, here with null.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        // The X5 client answers a multi-pick with a list, the camera with the bare photo Uri, and
        // a cancel with null.
        assertEquals(Arrays.asList(Arrays.asList(a, b), photo, null), page.calls);
    }

    @Test
    public void systemPageGetsOnePickedFileOrTheCameraPhoto() {
        // Set before start so the activity builds the system WebView.
        AppConfig.x5Core = false;
        BrowserActivity activity = start(null);
        BrowserChromeClient client = (BrowserChromeClient) shadowOf(activity.systemWebView).getWebChromeClient();
        assertTrue(client.onShowFileChooser(activity.systemWebView, page, null));
        IntentForResult files = choose(activity, 2);
        assertEquals(10000, files.requestCode);
        // The Files item asks for any content type.
        assertEquals("*/*", files.intent.getType());
        shadowOf(activity).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setData(a));

        client.onShowFileChooser(activity.systemWebView, page, null);
        IntentForResult camera = choose(activity, 0);
        assertEquals(11, camera.requestCode);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The system client answers with a list every time: one element for the single picked file
        // and one for the photo.
        assertEquals(Arrays.asList(Collections.singletonList(a), Collections.singletonList(activity.cameraImageUri)),
                page.calls);
    }

    @Test
    public void webViewActivityAnswersEachChooserWithThePickedFileOrNothingWhenCancelled() {
        // WebViewActivity is built on its own; no BrowserActivity is needed.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        FileChooserClient client = (FileChooserClient) activity.webView.getWebChromeClient();
        assertTrue(client.onShowFileChooser(activity.webView, page, null));
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // No source menu here: the client starts a system chooser directly, with request code 0.
        assertEquals(0, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(a));
        client.onShowFileChooser(activity.webView, page, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled chooser is answered with null.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        client.openFileChooser(page, "", "");
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(b));
        // The onShowFileChooser call with data gets a one-element list, the cancel gets null, and
        // the openFileChooser call gets the bare Uri.
        assertEquals(Arrays.asList(Collections.singletonList(a), null, b), page.calls);
    }
}
