/*
 * Drives the start-up serial dialog of BrowserActivity under Robolectric, with the account check
 * switched on by licenceOn before every test. Each test starts the activity through the base
 * class's start and takes the newest AlertDialog from ShadowAlertDialog. It acts on that dialog
 * through its views and buttons, then drains the main looper with idle, so posted work runs and
 * any exception it throws reaches the test. Shared state lives in the static AppConfig fields and
 * in the SharedPreferences named BrowserActivity, which storedDatesStillEndInTheInputDialog seeds
 * before starting.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.browser.BrowserActivity;
import app.browser.BrowserTestBase;
import app.net.AppConfig;

/** The licence check stays in force: no key is made here, and every run ends behind it. */
public class SerialCheckTest extends BrowserTestBase {

    /**
     * Runs before every test, so each start(null) sees the account check enabled; the host and URL
     * values are used as they stand.
     */
    @Before
    public void licenceOn() {
        AppConfig.checkAccount = true;
        AppConfig.accountHost = "Host ";
        AppConfig.accountUrl = "salt";
    }

    /** Device-code field (2) and serial field (4) of the input dialog. */
    static EditText field(AlertDialog dialog, int index) {
        // Picks a child of the dialog's custom view by position, so it holds only while that view
        // is a LinearLayout whose children keep this order; another index returns another child,
        // and the cast may then throw ClassCastException.
        return (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(index);
    }

    @Test
    public void serialDialogOpensAtStartKeepsBackCopiesTheCodeAndCancelFinishes() {
        BrowserActivity activity = start(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The dialog hands each key to its key listener first; that one takes back (not cancelable either way).
        DialogInterface.OnKeyListener keys = ReflectionHelpers.getField(dialog, "mOnKeyListener");
        // A true result means the listener consumed the key, so the back press dispatched below
        // never reaches the dialog's own back handling.
        assertTrue(keys.onKey(dialog, KeyEvent.KEYCODE_BACK, back));
        // Both halves of the press go through the dialog, and the looper is then drained, so any
        // posted dismissal would have run before isShowing is checked.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(back);
        idle();
        assertTrue(dialog.isShowing());

        EditText deviceCode = field(dialog, 2);
        // Field 2 must show exactly the device hash that AppUtils computes for this activity.
        assertEquals(AppUtils.getDeviceHash(activity), deviceCode.getText().toString());
        // Clicking the code field is what copies it; the first item of the primary clip must then
        // equal the field's text.
        deviceCode.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(deviceCode.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The buttons' labels are wiped, so Android hides them; they are pressed as the dialog would.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel finishes the activity, so the browser is never reached without passing this
        // dialog.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okWithATypedCodeThrowsBeforeAnyResultAndStoresNothing() {
        BrowserActivity activity = start(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        field(dialog, 4).setText("1a2b3c");
        // The check runs in work posted to the looper, so the failure surfaces from idle below
        // rather than from performClick.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Digest name wiped: the hash is null and comparing it throws.
        assertThrows(NullPointerException.class, BrowserTestBase::idle);
        field(dialog, 4).setText("1a2b3c45");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Longer codes carry a day count from a base date that is wiped: new Date("") throws.
        assertThrows(IllegalArgumentException.class, BrowserTestBase::idle);
        // After both failures the same dialog is still the latest, no preference was written and
        // the activity keeps running, so a failed check leaves no partial state behind.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.getPreferences(0).getAll().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedDatesStillEndInTheInputDialog() {
        // The state's keys are wiped to "", so one entry holds both the account mark and its date.
        RuntimeEnvironment.getApplication().getSharedPreferences("BrowserActivity", 0).edit()
                .putString("", "Sat, 1 Jan 2000 00:00:00 GMT").commit();
        // With a past date stored, start first shows a dialog that has no custom view.
        start(null);
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(expired.isShowing());
        // A null view tells this dialog apart from the input dialog, whose view is a LinearLayout.
        assertNull(shadowOf(expired).getView());
        // Its negative button leads on to the input dialog instead of finishing the activity.
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(expired, input);
        assertTrue(input.isShowing());
        // Five children, so index 4 used by field() for the serial is the last one.
        assertEquals(4 + 1, ((LinearLayout) shadowOf(input).getView()).getChildCount());

        // A future date overwrites the same key and the activity is started again; it still ends
        // in a new input dialog, not in the browser.
        RuntimeEnvironment.getApplication().getSharedPreferences("BrowserActivity", 0).edit()
                .putString("", "Fri, 1 Jan 2100 00:00:00 GMT").commit();
        start(null);
        // A date still to come is toasted (prefix, date pattern and suffix are wiped: an empty text).
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertNotSame(input, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof LinearLayout);
    }
}
