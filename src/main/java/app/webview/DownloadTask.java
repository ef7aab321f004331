/*
 * Saves a data URL handed over from page script to a file and reports the result by toast;
 * JsBridge.down posts it to the UI thread. When the read permission is missing it requests storage
 * permissions, and only when the activity's own check passes does it continue. It derives a name
 * from the MIME type when none was given, keeps the payload after the first comma, and checks that
 * the target path stays inside the media directory. It then writes the file through
 * AppConfig.saveDataUrl and passes it to AppFlags.notifyMediaScan. Paths, messages and the name
 * alphabet are decoded constants, and exceptions inside the main block end in a toast.
 */
package app.webview;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.dialog.AppUtils;
import app.net.AppConfig;

import app.files.FileHelper;
import app.flags.AppFlags;
import app.request.StoragePermissions;
import app.content.ContextPermissions;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

public final class DownloadTask implements Runnable {

    /**
     * Selects the switch branch; JsBridge passes 0.
     */
    public final int mode;
    public final Activity activity;
    /**
     * An empty name makes run build one from the data URL's MIME type.
     */
    public final String fileName;
    /**
     * Read as data:<mime>;...,<payload>: the text before the first semicolon supplies the type and
     * the text after the first comma the payload.
     */
    public final String dataUrl;

    public DownloadTask(Activity activity, String fileName, String dataUrl, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
        noop();
    }

    // Base64-decodes the value and keeps the second separator-delimited part, with escapes resolved.
    public static String decodeText(String encoded) {
        String part;
        // Any exception, such as invalid Base64 or too few parts, returns the input unchanged.
        try {
            byte[] bytes = Base64.decode(encoded, 0);
            Thread.currentThread();
            String decoded = new String(bytes);
            noop();
            trace("", "");
            part = decoded.split("")[1];
        } catch (Exception e) {
            noop();
            return encoded;
        }
        SystemClock.elapsedRealtime();
        noop();
        trace("\\'", "\\'");
        noop();
        Thread.currentThread();
        String unescaped = part.replace("\\'", "'");
        VelocityTracker.obtain();
        noop();
        noop();
        trace("\n", "\n");
        String spaced = unescaped.replace("", "\n");
        Calendar.getInstance();
        noop();
        trace("", "");
        noop();
        trace("", "");
        String result = spaced.replace("", "");
        Thread.currentThread();
        noop();
        return result;
    }

    /**
     * Returns an empty string; every caller discards it.
     */
    public static String noop() {
        return "";
    }

    /**
     * Accepts two strings and does nothing with them.
     */
    public static void trace(String str, String str2) {}

    private static boolean isInsideDir(String prefix, String path) throws IOException {
        // Canonicalizing prefix plus an underscore and taking the parent yields the directory the
        // prefix names: /a/b/ gives /a/b, while /a/b without a trailing separator gives /a.
        File base = new File(prefix + "_").getCanonicalFile().getParentFile();
        // The target is canonicalized too, resolving .. segments and symbolic links; with base
        // /a/b, a name of ../c becomes /a/c and fails the check, while x.png becomes /a/b/x.png
        // and passes. Canonicalization can throw IOException, which run catches.
        File target = new File(path).getCanonicalFile();
        return base != null && target.getPath().startsWith(base.getPath() + File.separator);
    }

    @Override
    public void run() {
        // Mode 0 and every other value run the same steps, each branch reading its own copies of
        // the decoded constants.
        switch (this.mode) {
            case 0:
                noop();
                System.currentTimeMillis();
                // The media directory is joined to the file name by plain concatenation, so it
                // needs a trailing separator for the file to land inside it.
                String mediaDir = StringDecoder.decodeValue(decodeText(""));
                noop();
                Calendar.getInstance();
                String dirPath = StringDecoder.decodeValue(decodeText(""));
                noop();
                VelocityTracker.obtain();
                String memoryWarning = StringDecoder.decodeValue(decodeText(""));
                noop();
                trace("",
                        "");
                // Prefix placed before the random characters of a generated name.
                String timestamp = StringDecoder.decodeValue(decodeText(""));
                noop();
                Parcel.obtain();
                // Characters are drawn from indices 0 to 35 of this string, so it must hold at
                // least 36 characters or charAt throws.
                String alphabet = StringDecoder.decodeValue(decodeText(""));
                noop();
                Runtime.getRuntime();
                noop();
                ViewConfiguration.getPressedStateDuration();
                String data = dataUrl;
                noop();
                Resources.getSystem();
                noop();
                trace("",
                        "");
                // Toast text for an unknown MIME type, a name without a dot, or a path outside the
                // media directory.
                String invalidFormat = StringDecoder.decodeValue(decodeText(""));
                noop();
                trace("", "");
                String name = fileName;
                noop();
                ViewConfiguration.getLongPressTimeout();
                String writePermission = StringDecoder.decodeValue(decodeText(""));
                Activity activity2 = activity;
                noop();
                System.currentTimeMillis();
                String readPermission = StringDecoder.decodeValue(decodeText(""));
                noop();
                trace(",", ",");
                noop();
                SystemClock.elapsedRealtime();
                // Suffix that, when a saved path ends with it, triggers a rename after writing.
                String illegalDir = StringDecoder.decodeValue(decodeText(""));

                    try {
                        // A non-zero checkSelfPermission result means not granted; both storage
                        // permissions are then requested, but the decision to save rests on the
                        // activity's own check below.
                        if (Build.VERSION.SDK_INT > 21 && ContextPermissions.checkSelfPermission(activity2, readPermission) != 0) {
                            StoragePermissions.request(activity2, new String[]{writePermission, readPermission});
                        }
                        // The cast requires a BrowserActivity; when its storage check fails,
                        // nothing is saved and no message is shown.
                        if (((BrowserActivity) activity2).checkStoragePermission()) {
                            if (name.equals("")) {
                                // The type lies between the first colon and first semicolon:
                                // data:image/png;base64,AAA gives image/png and extension png. A
                                // URL without a semicolon throws StringIndexOutOfBoundsException,
                                // which ends in the generic error toast.
                                String mimeType = data.substring(0, data.indexOf(";")).substring(data.indexOf(":") + 1);
                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                // MimeTypeMap returns null for types it does not know, and then
                                // nothing is saved.
                                if (extension == null) {
                                    AppUtils.showToast(activity2, invalidFormat);
                                    noop();
                                    return;
                                }
                                StringBuilder builder = new StringBuilder();
                                Random random = new Random();
                                StringBuilder alphPart = new StringBuilder(4);
                                int i = 0;
                                // Builds four characters, each chosen by Random from alphabet
                                // indices 0 to 35.
                                while(true) {
                                    if (i >= 4) {
                                        break;
                                    }
                                    alphPart.append(alphabet.charAt(random.nextInt(36)));
                                    ++i;
                                }
                                // A generated name is prefix plus four random characters plus a
                                // dot and the extension, so prefix P, draw abcd and png give
                                // Pabcd.png.
                                StringBuilder fileBuilder = new StringBuilder(timestamp);
                                fileBuilder.append(alphPart);
                                builder.append(fileBuilder.toString());
                                builder.append(".");
                                builder.append(extension);
                                name = builder.toString();
                            }
                            // A supplied name without a dot is rejected; generated names always
                            // contain one.
                            if (!name.contains(".")) {
                                AppUtils.showToast(activity2, invalidFormat);
                            } else {
                                // Keeps only the text after the first comma, and a URL without a
                                // comma is passed on whole; the copy of a large payload can
                                // exhaust memory, which ends in its own toast.
                                if (data.contains(",")) {
                                    try {
                                        data = data.substring(data.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e) {
                                        AppUtils.showToast(activity2, memoryWarning);
                                        noop();
                                        return;
                                    }
                                }
                                // Creates dirPath with any missing parents when it does not exist;
                                // the mkdirs result is not checked.
                                File dir = new File(dirPath);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                String targetPath = mediaDir + name;
                                // Rejects a name whose canonical path leaves the media directory,
                                // such as one with .. segments.
                                if (!isInsideDir(mediaDir, targetPath)) {
                                    AppUtils.showToast(activity2, invalidFormat);
                                    noop();
                                    return;
                                }
                                AppConfig.saveDataUrl(data, targetPath);
                                // The rename swaps the suffix for a dot and the extension
                                // FileHelper reports for the written file; String.replace changes
                                // every occurrence of the suffix in the path, not only the one at
                                // the end.
                                if (targetPath.endsWith(illegalDir)) {
                                    new FileHelper(activity2);
                                    String newName = targetPath.replace(illegalDir, "." + FileHelper.getExtension(new File(targetPath)));
                                    new File(targetPath).renameTo(new File(newName));
                                    targetPath = newName;
                                }
                                // The message shows the final path after any rename, filled into a
                                // format resource, and the same path is passed on for the media
                                // scan.
                                AppUtils.showToast(activity2, String.format(activity2.getString(2131492918), targetPath));
                                AppFlags.notifyMediaScan(activity2, new File(targetPath));
                            }
                        }
                    } catch (Exception e) {
                        noop();
                        // Any exception above, including an IOException from the path check or a
                        // malformed URL, ends in this decoded error toast.
                        AppUtils.showToast(activity2, StringDecoder.decodeValue(decodeText("")));
                    }
                    noop();
                return;
            // Repeats the mode 0 steps with separate locals; a change to one branch needs the same
            // change in the other to keep them in step.
            default:
                noop();
                System.currentTimeMillis();
                String mediaDir2 = StringDecoder.decodeValue(decodeText(""));
                noop();
                Calendar.getInstance();
                String dirPath2 = StringDecoder.decodeValue(decodeText(""));
                noop();
                VelocityTracker.obtain();
                String memoryWarning2 = StringDecoder.decodeValue(decodeText(""));
                noop();
                trace("",
                        "");
                String timestamp2 = StringDecoder.decodeValue(decodeText(""));
                noop();
                Parcel.obtain();
                String alphabet2 = StringDecoder.decodeValue(decodeText(""));
                noop();
                Runtime.getRuntime();
                noop();
                ViewConfiguration.getPressedStateDuration();
                String data2 = dataUrl;
                noop();
                Resources.getSystem();
                noop();
                trace("",
                        "");
                String invalidFormat2 = StringDecoder.decodeValue(decodeText(""));
                noop();
                trace("", "");
                String name2 = fileName;
                noop();
                ViewConfiguration.getLongPressTimeout();
                String writePermission2 = StringDecoder.decodeValue(decodeText(""));
                Activity activity3 = activity;
                noop();
                System.currentTimeMillis();
                String readPermission2 = StringDecoder.decodeValue(decodeText(""));
                noop();
                trace(",", ",");
                noop();
                SystemClock.elapsedRealtime();
                String illegalDir2 = StringDecoder.decodeValue(decodeText(""));

                    try {
                        if (Build.VERSION.SDK_INT > 21 && ContextPermissions.checkSelfPermission(activity3, readPermission2) != 0) {
                            StoragePermissions.request(activity3, new String[]{writePermission2, readPermission2});
                        }
                        if (((BrowserActivity) activity3).checkStoragePermission()) {
                            if (name2.equals("")) {
                                // Same MIME extraction as mode 0: the text between the first colon
                                // and first semicolon.
                                String mimeType2 = data2.substring(0, data2.indexOf(";")).substring(data2.indexOf(":") + 1);
                                String extension2 = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType2);
                                if (extension2 == null) {
                                    AppUtils.showToast(activity3, invalidFormat2);
                                    noop();
                                    return;
                                }
                                StringBuilder builder2 = new StringBuilder();
                                Random random2 = new Random();
                                StringBuilder alphPart2 = new StringBuilder(4);
                                int i2 = 0;
                                while(true) {
                                    if (i2 >= 4) {
                                        break;
                                    }
                                    alphPart2.append(alphabet2.charAt(random2.nextInt(36)));
                                    ++i2;
                                }
                                StringBuilder fileBuilder2 = new StringBuilder(timestamp2);
                                fileBuilder2.append(alphPart2);
                                builder2.append(fileBuilder2.toString());
                                builder2.append(".");
                                builder2.append(extension2);
                                name2 = builder2.toString();
                            }
                            if (!name2.contains(".")) {
                                AppUtils.showToast(activity3, invalidFormat2);
                            } else {
                                String targetPath2;
                                if (data2.contains(",")) {
                                    try {
                                        data2 = data2.substring(data2.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e2) {
                                        AppUtils.showToast(activity3, memoryWarning2);
                                        noop();
                                        return;
                                    }
                                }
                                File dir2 = new File(dirPath2);
                                if (!dir2.exists()) {
                                    dir2.mkdirs();
                                }
                                targetPath2 = mediaDir2 + name2;
                                // Same containment check as mode 0, against this branch's media
                                // directory.
                                if (!isInsideDir(mediaDir2, targetPath2)) {
                                    AppUtils.showToast(activity3, invalidFormat2);
                                    noop();
                                    return;
                                }
                                AppConfig.saveDataUrl(data2, targetPath2);
                                // Same suffix rename as mode 0, again replacing every occurrence
                                // of the suffix in the path.
                                if (targetPath2.endsWith(illegalDir2)) {
                                    new FileHelper(activity3);
                                    String newName2 = targetPath2.replace(illegalDir2, "." + FileHelper.getExtension(new File(targetPath2)));
                                    new File(targetPath2).renameTo(new File(newName2));
                                    targetPath2 = newName2;
                                }
                                AppUtils.showToast(activity3, String.format(activity3.getString(2131492918), targetPath2));
                                AppFlags.notifyMediaScan(activity3, new File(targetPath2));
                            }
                        }
                    } catch (Exception e2) {
                        noop();
                        trace("",
                                "");
                        AppUtils.showToast(activity3, StringDecoder.decodeValue(decodeText("")));
                    }
                    noop();
                return;
        }
    }
}
