/*
 * Covers the startup notice dialog that BrowserActivity shows when AppConfig.showNotice is set.
 * showNotice fills the notice fields before start reads them. The tests then press the dialog's
 * buttons and check which activity was started and whether the browser is finishing.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.net.AppConfig;

public class NoticeTest extends BrowserTestBase {

    /**
     * Must run before start, since the activity reads these fields while it starts.
     */
    static void showNotice(boolean cancelable) {
        AppConfig.showNotice = true;
        AppConfig.noticeMessage = "Read this first";
        AppConfig.noticeUrl = "http://127.0.0.1/notice";
        AppConfig.noticeCancelable = cancelable;
    }

    @Test
    public void noticeShowsItsMessageAndOkStartsAnActivityForItsUrl() {
        showNotice(true);
        BrowserActivity activity = start(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Read this first", shadowOf(dialog).getMessage());
        // The dialog is not cancelable even with noticeCancelable true. The flag only changes what
        // the negative button does, as the second test shows.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The action is the code's hidden string; the data is the notice URL.
        assertNotNull(started.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/notice"), started.getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noticeCancelDismissesWhenCancelableElseClosesTheActivity() {
        showNotice(true);
        BrowserActivity activity = start(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With noticeCancelable true, the negative button only closes the dialog and the activity
        // stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second activity starts in the same test, and getLatestAlertDialog then returns that
        // activity's notice.
        showNotice(false);
        activity = start(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // When not cancelable, the negative button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
