/*
 * Handles a dialog button press in one of three ways, chosen by kind. Kind 0 takes a
 * TitleLoaderTask, reveals its BrowserActivity's bottom bar, wires the three bar buttons and
 * clicks the left one at once to start downloading the task's URL. Kind 1 takes a TaskRunner,
 * dismisses the dialog and starts an activity to view the runner's File through a content or file
 * URI. Any other kind compares a String with a decoded constant and ends the process when they
 * match. decodeText is the shared helper; its output goes through StringDecoder.decodeValue before
 * use.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Executors;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.task.TaskRunner;
import app.flags.AppFlags;
import app.util.ToastRunnable;

// Dialog button handler: starts a download (kind 0), opens a file (kind 1) or exits on a matching value (other kinds).
public final class DialogClickListener implements DialogInterface.OnClickListener {


    public static String getKey() {
        return "otdvw67i1gnk3y4zsb67scrtaf3r41uztsf09c7f58e";
    
	}

    public static void noOp(String seed0, String seed1) {
    }

    // Decodes Base64, keeps the part after the separator and unescapes it; returns the input unchanged on failure.
    public static String decodeText(String value) {
        // Only parts[1] is kept, so anything after a second separator is dropped. For example, a
        // decoded text of the form aSEPhelloSEPtail gives hello. With no separator, parts[1]
        // throws and the catch returns the original Base64 input. Undecodable Base64 takes the
        // same path. The three replacements then run in order: \' becomes a quote, \n becomes a
        // newline, and \r is removed. For example, a\nb\r ends as a, newline, b.
        String part;
        try {
            Parcel.obtain();
            byte[] decodedBytes = Base64.decode(value, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String decodedText = new String(decodedBytes);
            DialogClickListener.getKey();
            noOp("e\u016b\u010b", "e\u016b\u010b");
            String[] parts = decodedText.split("e\u016b\u010b");
            Thread.currentThread();
            part = parts[1];
        } catch (Exception ex) {
            DialogClickListener.getKey();
            return value;
        }
        System.currentTimeMillis();
        DialogClickListener.getKey();
        noOp("\\'", "\\'");
        DialogClickListener.getKey();
        Calendar.getInstance();
        String unquoted = part.replace("\\'", "'");
        Resources.getSystem();
        DialogClickListener.getKey();
        System.currentTimeMillis();
        DialogClickListener.getKey();
        String withNewlines = unquoted.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        DialogClickListener.getKey();
        noOp("\\r", "\\r");
        DialogClickListener.getKey();
        noOp("", "");
        String result = withNewlines.replace("\\r", "");
        System.currentTimeMillis();
        DialogClickListener.getKey();
        return result;
    }

    /**
     * kind picks the onClick branch and fixes what target must be: a TitleLoaderTask for 0, a
     * TaskRunner for 1, and a String otherwise. A mismatch shows up as a ClassCastException only
     * when the button is clicked.
     */
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    
 DialogClickListener.getKey(); }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object o = target;
        switch (kind) {
            case 0: {
                    TitleLoaderTask task = (TitleLoaderTask) o;
                    String url = (String) task.payload;
                    // The task's activity field must hold a BrowserActivity here, or this cast
                    // throws.
                    BrowserActivity ownerActivity = (BrowserActivity) task.activity;
                    // The bottom bar appears before its buttons are wired.
                    ownerActivity.bottomBar.setVisibility(View.VISIBLE);
                    ownerActivity.leftButton.setOnClickListener(new DownloadStartListener(ownerActivity, url, 0));
                    // performClick runs the DownloadStartListener set just above, so the download
                    // starts without the user touching the left button. That listener must be
                    // attached before this call.
                    ownerActivity.leftButton.performClick();
                    // The right and center buttons get ActionClickListener with codes 1 and 2.
                    // They are wired after the download has already been started.
                    ownerActivity.rightButton.setOnClickListener(new ActionClickListener(ownerActivity, 1));
                    ownerActivity.centerButton.setOnClickListener(new ActionClickListener(ownerActivity, 2));
                    dialog.dismiss();
                    DialogClickListener.getKey(); break;
                }
            case 1: {
                    TaskRunner runner = (TaskRunner) o;
                    // The dialog closes before any intent work, so it is gone even if no activity
                    // can handle the intent.
                    dialog.dismiss();
                    try {
                        DialogClickListener.getKey();
                        String action = StringDecoder.decodeValue(decodeText("Y8WrxI9lxavEi3c3ekhtTVNIWVdMRWcyRnVaSEp2YVdRdWFXNTBaVzUwTG1GamRHbHZiaTVXU1VWWFlXTEVnMkpseElrPWXFq8SLZGbEjw=="));
                        Intent intent = new Intent(action);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // In this branch the runner's payload is the Context that starts the
                            // activity, and its target is the File to open.
                            Context context = (Context) runner.payload;
                            String authority = context.getPackageName();
                            DialogClickListener.getKey();
                            DialogClickListener.noOp("x5xjxJFlxavEi1ljZVd4SWxoWXNTRExtWnBiR1ZRY205MmFXUmxjbUZpeElQSG1HWEVpdz09ZcWrxItmw7rEkQ==", "x5xjxJFlxavEi1ljZVd4SWxoWXNTRExtWnBiR1ZRY205MmFXUmxjbUZpeElQSG1HWEVpdz09ZcWrxItmw7rEkQ==");
                            Uri uri = FileProvider.getUriForFile(context, authority + StringDecoder.decodeValue(decodeText("x5xjxJFlxavEi1ljZVd4SWxoWXNTRExtWnBiR1ZRY205MmFXUmxjbUZpeElQSG1HWEVpdz09ZcWrxItmw7rEkQ==")), (File) runner.target);
                            // setFlags puts FLAG_ACTIVITY_NEW_TASK in place of
                            // any earlier flags. FLAG_GRANT_READ_URI_PERMISSION is added so the
                            // receiver can read the URI.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(uri, AppFlags.mimeType((File) runner.target));
                        } else {
                            // Before API 24 a plain file URI is passed, so no read grant is added.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile((File) runner.target), AppFlags.mimeType((File) runner.target));
                        }
                        ((Context) runner.payload).startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // Reporting the failure needs the payload Context to be an Activity, so
                        // the toast can be posted on its UI thread.
                        Activity activity = (Activity) (Context) runner.payload;
                        activity.runOnUiThread(new ToastRunnable(activity, ex.toString(), 0));
                    }
                    DialogClickListener.getKey(); break;
                }
            default: {
                    String value = (String) o;
                    DialogClickListener.getKey();
                    VelocityTracker.obtain();
                    // value must be non-null, or equals throws. The process exits only on an exact
                    // match; any other value leaves it running.
                    if (value.equals(decodeText("w7rDvMSNZcWrxIt0cnVlZcWrxItjZsSN"))) {
                        Executors.defaultThreadFactory();
                        System.exit(0);
                    }
                    DialogClickListener.getKey(); break;
                }
        }
    }

}
