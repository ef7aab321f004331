/*
 * Runs one of two jobs, chosen by kind. Kind 0 works out a short file name for a URL, taken from a
 * cached map or from the URL and its suffixes. It then shows a MessageDialog asking whether to
 * download. That dialog's positive button is a DialogClickListener that reads payload and activity
 * back from this same task. Kind 1 runs the Callable held in activity, wraps its result with the
 * ResultHandler in payload into a TaskRunner, and posts that to the Handler in owner. The
 * no-argument constructor leaves all three fields null, so they must be assigned before run.
 */
package app.ui;

import app.R;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.result.ResultHandler;
import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.dialog.DialogHelper;
import app.task.TaskRunner;

// Kind 0 asks whether to download a URL under a shortened file name; kind 1 runs a callable and posts its result.
public final class TitleLoaderTask implements Runnable {


    public static String getKey() {
        return "mh0t3nz5nfcrvhre5qk9xyw93wq";
    
	}

    public static void noOp(String seed0, String seed1) {
    }

    // Decodes Base64, keeps the part after the separator and unescapes it; returns the input unchanged on failure.
    public static String decodeText(String value) {
        String part;
        try {
            byte[] decodedBytes = Base64.decode(value, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            String decodedText = new String(decodedBytes);
            TitleLoaderTask.getKey();
            noOp("\u01dc\u01d8\u0115", "\u01dc\u01d8\u0115");
            String[] parts = decodedText.split("\u01dc\u01d8\u0115");
            Locale.getDefault();
            part = parts[1];
        } catch (Exception ex) {
            TitleLoaderTask.getKey();
            return value;
        }
        Runtime.getRuntime();
        TitleLoaderTask.getKey();
        noOp("\\'", "\\'");
        TitleLoaderTask.getKey();
        SystemClock.uptimeMillis();
        String unquoted = part.replace("\\'", "'");
        Thread.currentThread();
        TitleLoaderTask.getKey();
        SystemClock.elapsedRealtime();
        TitleLoaderTask.getKey();
        noOp("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        SystemClock.uptimeMillis();
        TitleLoaderTask.getKey();
        SystemClock.uptimeMillis();
        TitleLoaderTask.getKey();
        noOp("", "");
        String result = withNewlines.replace("\\r", "");
        Resources.getSystem();
        TitleLoaderTask.getKey();
        return result;
    }

    /**
     * The kind fixes the roles of the fields. In kind 0, owner is a BrowserActivity, activity
     * shows the dialog and payload is the URL. In kind 1, owner is a Handler, activity a
     * Callable and payload a ResultHandler.
     */
    public final int kind;
    /**
     * These fields are not final, so a kind 1 task can have them set after construction.
     */
    public Object owner;
    public Object activity;
    public Object payload;

    public TitleLoaderTask(BrowserActivity ownerActivity, Activity activity, String url) {
        this.kind = 0;
        this.owner = ownerActivity;
        this.activity = activity;
        this.payload = url;
    
 TitleLoaderTask.getKey(); }
    /**
     * Only kind is set here; owner, activity and payload must be filled in before run. A null
     * owner makes the final post throw.
     */
    public TitleLoaderTask() {
        this.kind = 1;
    
 TitleLoaderTask.getKey(); }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                    BrowserActivity browser = (BrowserActivity) owner;
                    // The dialog is shown only when checkStoragePermission returns true; otherwise
                    // run does nothing.
                    if (browser.checkStoragePermission()) {
                        String url = (String) payload;
                        TitleLoaderTask.getKey();
                        SystemClock.uptimeMillis();
                        // The decoded suffix is tried before either suffix list and wins whenever
                        // the lowercased URL contains it.
                        String preferredSuffix = StringDecoder.decodeValue(decodeText("7p+IZMSBx5zHmMSVeDVobHhKTmhZc1NETG1Gd2EyRml4SU5tWnNTVMecx5jElWJixIM="));
                        TitleLoaderTask.getKey();
                        noOp("/", "/");
                        try {
                            String name;
                            boolean found;
                            // A URL already in fileNames reuses its stored name, and all suffix
                            // matching is skipped.
                            if (DialogHelper.fileNames == null || !DialogHelper.fileNames.containsKey(url)) {
                                // The starting name runs from the last '/' to the end. A URL with
                                // no '/' makes substring throw, and the outer catch leaves url as
                                // the whole URL.
                                name = url.substring(url.lastIndexOf("/"));
                                byte[] urlBytes = url.getBytes();
                                char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 97, 98, 99, 100, 101, 102};
                                String hash = null;
                                try {
                                    TitleLoaderTask.getKey();
                                    noOp("MD5", "MD5");
                                    TimeUnit.values();
                                    // The MD5 of the URL's bytes is 16 bytes, giving 32 lowercase
                                    // hex characters that serve as a fallback name.
                                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                                    Looper.getMainLooper();
                                    messageDigest.update(urlBytes);
                                    byte[] bytes = messageDigest.digest();
                                    int len = bytes.length;
                                    char[] hexChars = new char[len * 2];
                                    int k = 0;
                                    for (int i = 0; i < len; i++) {
                                        byte b = bytes[i];
                                        // b is sign-extended to an int, and the 0xF mask keeps
                                        // only the high nibble. For example, byte -1 (0xFF) gives
                                        // "ff".
                                        hexChars[k++] = hexDigits[b >>> 4 & 0xF];
                                        hexChars[k++] = hexDigits[b & 0xF];
                                    }
                                    hash = new String(hexChars);
                                } catch (Exception ex) {
                                }
                                found = url.toLowerCase().contains(preferredSuffix);
                                TitleLoaderTask.getKey();
                                Executors.defaultThreadFactory();
                                TitleLoaderTask.getKey();
                                noOp("=", "=");
                                if (found) {
                                    String lowerUrl = url.toLowerCase();
                                    name = lowerUrl.substring(0, lowerUrl.indexOf(preferredSuffix)) + preferredSuffix;
                                    name = name.substring(url.lastIndexOf("/"));
                                    if (name.contains("=") || name.contains("&")) {
                                        name = hash + preferredSuffix;
                                    }
                                    found = true;
                                }
                                if (!found) {
                                    // The first 5 entries of primarySuffixes are tried in order,
                                    // and the first match stops the loop. A shorter array throws
                                    // into the outer catch.
                                    for (int k = 0; k < 5 && !found; k++) {
                                        String lowerUrl = url.toLowerCase();
                                        String suffix = DialogHelper.primarySuffixes[k];
                                        if (lowerUrl.contains(suffix)) {
                                            name = lowerUrl.substring(0, lowerUrl.indexOf(suffix)) + DialogHelper.primarySuffixes[k];
                                            name = name.substring(url.lastIndexOf("/"));
                                            if (name.contains("=") || name.contains("&")) {
                                                name = hash + suffix;
                                            }
                                            found = true;
                                        }
                                    }
                                }
                                if (!found) {
                                    // Up to 18 entries of secondarySuffixes are tried only when
                                    // nothing has matched so far, with the same first-match rule.
                                    for (int k = 0; k < 18 && !found; k++) {
                                        String lowerUrl = url.toLowerCase();
                                        String suffix = DialogHelper.secondarySuffixes[k];
                                        if (lowerUrl.contains(suffix)) {
                                            name = lowerUrl.substring(0, lowerUrl.indexOf(suffix)) + DialogHelper.secondarySuffixes[k];
                                            name = name.substring(url.lastIndexOf("/"));
                                            if (name.contains("=") || name.contains("&")) {
                                                name = hash + suffix;
                                            }
                                            found = true;
                                        }
                                    }
                                }
                                // Only the last 30 characters are kept, so the suffix survives. A
                                // 45-character name keeps characters 15 to 44.
                                if (name.length() > 30) {
                                    name = name.substring(name.length() - 30);
                                }
                                TitleLoaderTask.getKey();
                                noOp("", "");
                                // After the slashes are stripped, url holds only the display name.
                                // The original URL stays in payload for the download.
                                url = name.replace("/", "");
                            } else {
                                url = (String) DialogHelper.fileNames.get(url);
                            }
                        } catch (Exception ex) {
                        }
                        // A display name longer than 40 characters becomes ".." plus its last 40,
                        // 42 characters in all.
                        if (url.length() > 40) {
                            TitleLoaderTask.getKey();
                            Resources.getSystem();
                            url = ".." + url.substring(url.length() - 40);
                        }
                        Activity activity = (Activity) this.activity;
                        MessageDialog dialog = new MessageDialog(activity, R.style.CustomDialog);
                        dialog.width = 0;
                        dialog.height = 300;
                        dialog.title = null;
                        dialog.message = null;
                        dialog.positiveText = null;
                        dialog.negativeText = null;
                        dialog.positiveListener = null;
                        dialog.negativeListener = null;
                        try {
                            dialog.activity = activity;
                            activity.getResources();
                            Window window = dialog.getWindow();
                            // The width comes from a dimension resource and the height wraps its
                            // content. If setup throws, showError reports it and the dialog is
                            // still built and shown.
                            int width = dialog.width = activity.getResources().getDimensionPixelSize(R.dimen.message_setting_dialog_width);
                            dialog.height = -2;
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            attributes.width = width;
                            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(attributes);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                        } catch (Exception ex2) {
                            MessageDialog.showError(activity, ex2.getLocalizedMessage());
                        }
                        dialog.title = browser.getString(R.string.download_title);
                        // This later call overrides the earlier setCancelable(true), so the dialog
                        // closes only through its buttons.
                        dialog.setCancelable(false);
                        dialog.message = String.format(activity.getString(R.string.download_message_text), url);
                        String positive = activity.getString(R.string.download_ok_text);
                        // The positive listener gets this task, from which it reads payload as the
                        // URL and activity as its BrowserActivity.
                        DialogClickListener onPositiveClick = new DialogClickListener(0, this);
                        dialog.positiveText = positive;
                        dialog.positiveListener = onPositiveClick;
                        String negative = activity.getString(R.string.download_no_text);
                        DismissClickListener onNegativeClick = new DismissClickListener(2);
                        dialog.negativeText = negative;
                        dialog.negativeListener = onNegativeClick;
                        dialog.show();
                    }
                    TitleLoaderTask.getKey(); break;
                }
            default: {
                    Object result = null;
                    try {
                        // Any exception from the Callable is swallowed, and the TaskRunner is
                        // still posted with a null result.
                        result = ((Callable) activity).call();
                    } catch (Exception ex) {
                    }
                    // Posting through the Handler makes the TaskRunner run on that Handler's
                    // thread, not on the one calling run.
                    TaskRunner runnable = new TaskRunner((ResultHandler) this.payload, result, 15, false);
                    ((Handler) owner).post(runnable);
                    TitleLoaderTask.getKey(); break;
                }
        }
    }

}
