/*
 * Handles clicks for two kinds of dialog, picked by constructor and stored in mode. In mode 0 it
 * checks a six-character code typed into one EditText against a digest of another EditText's text
 * plus a salt; an optional hex day count after the code sets an expiry date. It saves the outcome
 * to the activity's preferences and shows an alert. In mode 1 it backs a SpinnerView's dropdown:
 * showListDialog builds a single-choice alert, and onClick applies the tapped row and dismisses
 * it. The fields owner, title, adapter and target hold different types in each mode, so every cast
 * depends on mode.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController.RecycleListView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.net.AlertDialogImpl;
import app.net.AlertParams;
import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.alert.AlertDialogBuilder;
import app.ui.DismissClickListener;
import app.flags.AppFlags;
import widget.ListViewHelper;
import widget.PopupInterface;
import widget.SpinnerAdapter;
import widget.SpinnerView;

public final class DialogActionListener implements DialogInterface.OnClickListener, PopupInterface {
    /**
     * Holds the salt string in mode 0 and the SpinnerView in mode 1; onClick casts it according to
     * mode.
     */
    public final Object owner;
    /**
     * Set to 0 by the EditText constructor and to 1 by the SpinnerView constructor; it selects the
     * branch in onClick.
     */
    public final int mode;

    /**
     * Holds the BrowserActivity in mode 0 and the dialog title in mode 1, so getTitle and setTitle
     * fit only mode 1.
     */
    public Object title;
    /**
     * Holds the EditText whose text is hashed in mode 0, and the SpinnerAdapter from setAdapter in
     * mode 1.
     */
    public Object adapter;

    /**
     * Holds the EditText with the typed code in mode 0; in mode 1 it holds the dialog from
     * showListDialog, and dismiss sets it back to null.
     */
    public KeyEvent.Callback target;

    public DialogActionListener(EditText editText, BrowserActivity context, EditText editTarget, String salt) {
        mode = 0;
        this.target = editText;
        this.title = context;
        this.adapter = editTarget;
        this.owner = salt;
        filler();
    }

    /**
     * Title, adapter and target start null, so isShowing reports false and showListDialog returns
     * early until setAdapter is called.
     */
    public DialogActionListener(SpinnerView owner) {
        mode = 1;
        this.owner = owner;
        filler();
    }

    @Override
    public boolean isShowing() {
        // The cast fits only mode 1, where target is a dialog or null.
        AlertDialogImpl dialog = (AlertDialogImpl) this.target;
        return dialog != null && dialog.isShowing();
    }

    // Returns the input unchanged when it cannot be decoded.
    public static String decodeText(String input) {
        String decoded;
        try {
            String raw = new String(Base64.decode(input, Base64.DEFAULT));
            filler();
            decoded = raw.split("")[1];
        } catch (Exception e) {
            filler();
            return input;
        }

        Runtime.getRuntime();
        filler();

        Runtime.getRuntime();
        filler();

        // Turns backslash-escaped quotes into plain ones, so it\'s becomes it's.
        String step1 = decoded.replace("\\'", "'");
        System.currentTimeMillis();
        filler();

        ViewConfiguration.getPressedStateDuration();
        filler();

        placeholder("\n", "\n");
        String step2 = step1.replace("", "\n");
        System.currentTimeMillis();
        filler();

        placeholder("", "");
        filler();

        String decodedText = step2.replace("", "");
        ViewConfiguration.getPressedStateDuration();
        filler();

        return decodedText;
    }

    /**
     * Ignores both arguments.
     */
    public static void placeholder(String first, String second) {}

    public static String filler() { return ""; }


    @Override
    public void reportFailure(int position) {
        filler();
        placeholder("", "");
        // Logs a decoded tag and message at error level; the position argument does not change
        // what is logged.
        String tag = StringDecoder.decodeValue(decodeText(""));
        filler();
        VelocityTracker.obtain();
        String message = StringDecoder.decodeValue(decodeText(""));
        Log.e(tag, message);
        filler();
    }

    @Override
    public int getDefaultIndex() {
        return 0;
    }

    @Override
    public void showListDialog(int startIndex, int endIndex) {
        // Without an adapter set through setAdapter there is nothing to list, so no dialog
        // appears.
        if ((SpinnerAdapter) this.adapter == null) {
            filler();
            return;
        }

        SpinnerView spinnerView = (SpinnerView) owner;
        AlertDialogBuilder builder = new AlertDialogBuilder(spinnerView.getPopupContext());
        CharSequence title = (CharSequence) this.title;
        AlertParams params = (AlertParams) builder.params;
        // A null title leaves the dialog without one rather than setting an empty title.
        if (title != null) {
            params.title = title;
        }

        SpinnerAdapter spinnerAdapter = (SpinnerAdapter) adapter;
        int selectedItemPosition = spinnerView.getSelectedItemPosition();
        params.adapter = spinnerAdapter;
        // Row taps come back to this object's onClick, where the mode 1 branch handles them.
        params.itemClickListener = this;
        // The spinner's current selection shows as the checked radio row.
        params.checkedItem = selectedItemPosition;
        params.singleChoice = true;
        // The dialog must be created before its list view can be read, and it is kept in target so
        // isShowing and dismiss can reach it.
        this.target = builder.create();
        RecycleListView listView = ((AlertDialogImpl) this.target).alert.listView;
        // The list view gets the start position and offset before show is called.
        ListViewHelper.setSelection(listView, startIndex);
        ListViewHelper.setOffset(listView, endIndex);
        ((AlertDialogImpl) this.target).show();
        filler();
    }

    @Override
    public void dismiss() {
        // Once target has been cleared, further calls do nothing.
        AlertDialogImpl target = (AlertDialogImpl) this.target;
        if (target != null) {
            target.dismiss();
            this.target = null;
        }
        filler();
    }

    @Override
    public void reportIssue(int code) {
        filler();
        Thread.yield();
        String tag = StringDecoder.decodeValue(decodeText(""));
        filler();
        VelocityTracker.obtain();
        String message = StringDecoder.decodeValue(decodeText(""));
        Log.e(tag, message);
        filler();
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public Drawable getIcon() {
        filler();
        return null;
    }

    @Override
    public CharSequence getTitle() {
        // In mode 0 this cast fails because title holds the activity.
        CharSequence title = (CharSequence) this.title;
        filler();
        return title;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        filler();
    }

    @Override
    public void setIcon(Drawable icon) {
        filler();
        placeholder("", "");
        String tag = StringDecoder.decodeValue(decodeText(""));
        filler();
        placeholder("", "");
        String message = StringDecoder.decodeValue(decodeText(""));
        Log.e(tag, message);
        filler();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // An adapter that is not a SpinnerAdapter fails this cast with ClassCastException.
        this.adapter = (SpinnerAdapter) adapter;
        filler();
    }

    @Override
    public void reportProblem(int level) {
        filler();
        Runtime.getRuntime();
        String tag = StringDecoder.decodeValue(decodeText(""));
        filler();
        String message = StringDecoder.decodeValue(decodeText(""));
        Log.e(tag, message);
        filler();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String input;
        Object obj = owner;
        switch (this.mode) {
            case 0:

                // Surrounding whitespace is trimmed, so only the first six characters typed are
                // compared with the digest.
                String code = ((EditText) target).getText().toString().trim();
                int length = code.length();
                BrowserActivity browserActivity = (BrowserActivity) this.title;

                filler();
                placeholder("", "");
                // The failure message, button text and dialog title are shared by all three result
                // alerts below.
                String failureMessage = StringDecoder.decodeValue(decodeText(""));

                filler();
                Thread.currentThread();
                String buttonText = StringDecoder.decodeValue(decodeText(""));

                filler();
                System.nanoTime();
                String dialogTitle = StringDecoder.decodeValue(decodeText(""));

                String suffix;
                if (length > 6) {
                    // Characters after the six-character code hold a hex day count that must be a multiple of 23
                    suffix = code.substring(6);
                    code = code.substring(0, 6);
                    Calendar calendar = Calendar.getInstance();
                    filler();
                    String baseDate = StringDecoder.decodeValue(decodeText(""));
                    // The calendar starts from a decoded base date, which the deprecated
                    // Date(String) constructor parses.
                    calendar.setTime(new Date(baseDate));

                    int days = -1;
                    try {
                        days = Integer.parseInt(suffix, 16);
                        // For example, suffix 2e parses to 46, and 46 divided by 23 gives 2 days;
                        // 2f parses to 47, which is not a multiple, so days becomes -1. Text that
                        // is not hex also leaves -1.
                        if (days % 23 == 0) days /= 23; else days = -1;
                    } catch (NumberFormatException unused) {
                    }

                    // A result of -1 moves the date one day before the base date.
                    calendar.add(Calendar.DAY_OF_YEAR, days);
                    Date time = calendar.getTime();

                    // An expiry at or before the current time shows the failure alert and returns
                    // before the digest is checked.
                    if (time.compareTo(new Date()) <= 0) {
                        AlertDialog dialog2 = new AlertDialog.Builder(browserActivity).create();
                        dialog2.setMessage(failureMessage);
                        dialog2.setTitle(dialogTitle);
                        dialog2.setCancelable(false);
                        DialogInterface.OnClickListener listener = new DismissClickListener(6);
                        dialog2.setButton(-2, buttonText, listener);
                        dialog2.show();
                        filler();
                        return;
                    } else {
                        // The expiry is stored in Date.toString form, and the success message is
                        // built from a decoded prefix, the date in a decoded pattern and a decoded
                        // suffix.
                        String timeString = time.toString();
                        int prefsMode = AppFlags.prefsMode;

                        SharedPreferences.Editor edit = browserActivity.getPreferences(0).edit();
                        filler();
                        Locale.getDefault();
                        String expiryKey = StringDecoder.decodeValue(decodeText(""));
                        edit.putString(expiryKey, timeString);
                        // commit writes synchronously, so the expiry is saved before the digest is
                        // checked.
                        edit.commit();

                        filler();
                        String prefix = StringDecoder.decodeValue(decodeText(""));
                        StringBuilder builder = new StringBuilder(prefix);

                        filler();
                        Parcel.obtain();
                        String datePattern = StringDecoder.decodeValue(decodeText(""));

                        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
                        String formattedDate = dateFormat.format(time);
                        builder.append(formattedDate);

                        filler();
                        Collections.emptyList();
                        String suffixText = StringDecoder.decodeValue(decodeText(""));

                        input = builder.append(suffixText).toString();
                    }
                } else {
                    filler();
                    SystemClock.elapsedRealtime();
                    // A code of six characters or fewer has no expiry and uses a single decoded
                    // message.
                    input = StringDecoder.decodeValue(decodeText(""));
                }
                // The text of the second EditText, not the code, is what gets hashed together with
                // the salt.
                String result = ((EditText) adapter).getText().toString();

                String salt = (String) obj;

                // The expected code is the first six hex digits of the digest of the entered text plus the salt
                String hash;
                try {
                    String combined = result + salt;
                    filler();
                    Thread.currentThread();
                    MessageDigest instance = MessageDigest.getInstance("");
                    byte[] bytes = combined.getBytes();

                    ViewConfiguration.getPressedStateDuration();
                    instance.update(bytes);
                    Runtime.getRuntime();
                    byte[] digest = instance.digest();
                    StringBuilder stringBuilder = new StringBuilder();

                    for (int i = 0; i < digest.length; i++) {
                        // Adding 256 gives a three-digit hex string, and dropping the leading 1
                        // leaves two zero-padded lowercase digits: byte 0x0a gives 266, then 10a,
                        // then 0a.
                        String hex = Integer.toString((digest[i] & 255) + 256, 16).substring(1);
                        stringBuilder.append(hex);
                    }
                    // Six hex characters come from the first three digest bytes.
                    hash = stringBuilder.toString().substring(0, 6);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    hash = null;
                }

                // equals is case-sensitive and the digest is lowercase hex, so a code typed with
                // uppercase letters does not match.
                if (hash.equals(code)) {
                    int prefsMode = AppFlags.prefsMode;
                    SharedPreferences.Editor edit2 = browserActivity.getPreferences(0).edit();
                    filler();
                    placeholder("", "");
                    // On a match, a decoded state value and a device hash from
                    // AppUtils.getDeviceHash are stored under two decoded keys, each through its
                    // own editor and commit.
                    String stateKey = StringDecoder.decodeValue(decodeText(""));
                    filler();
                    System.nanoTime();
                    String stateValue = decodeText("");

                    edit2.putString(stateKey, stateValue);
                    edit2.commit();

                    String sessionId = AppUtils.getDeviceHash(browserActivity);

                    SharedPreferences.Editor edit3 = browserActivity.getPreferences(0).edit();
                    filler();
                    placeholder("", "");
                    String sessionKey = StringDecoder.decodeValue(decodeText(""));

                    edit3.putString(sessionKey, sessionId);
                    edit3.commit();

                    AlertDialog dialog3 = new AlertDialog.Builder(browserActivity).create();
                    // The success alert shows the expiry message built above, or the default
                    // decoded message when no suffix was given.
                    dialog3.setMessage(input);
                    dialog3.setTitle(dialogTitle);
                    dialog3.setCancelable(false);
                    DialogInterface.OnClickListener listener2 = new DismissClickListener(7);
                    dialog3.setButton(-2, buttonText, listener2);
                    dialog3.show();
                } else {
                    // A mismatched code shows the same failure text as an expired one.
                    AlertDialog dialog4 = new AlertDialog.Builder(browserActivity).create();
                    dialog4.setMessage(failureMessage);
                    dialog4.setTitle(dialogTitle);
                    dialog4.setCancelable(false);
                    DialogInterface.OnClickListener listener3 = new DismissClickListener(8);
                    dialog4.setButton(-2, buttonText, listener3);
                    dialog4.show();
                }
                filler();
                return;
            default:

                // Mode 1 selects the tapped row, fires the spinner's item-click listener with the
                // adapter's item id if one is set, and then closes the popup.
                SpinnerView chosenView = (SpinnerView) obj;
                chosenView.setSelection(which);
                if (chosenView.getOnItemClickListener() != null)
                    chosenView.performItemClick(null, which, ((SpinnerAdapter) adapter).getItemId(which));
                this.dismiss();
                filler();
                return;
        }
    }
}
