/*
 * Button handler for several browser dialogs, chosen by kind. It opens the all-files access
 * settings, launches the camera or a content picker for a page's file request, or closes the
 * activity. Results from the camera and the picker come back to the browser under request codes 11
 * and 10000.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;

// Dialog buttons of the browser: storage access (0, 1), file source items (2), exit (3), serial dialog cancel (4).
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final BrowserActivity browser;
    public final int kind;

    public DialogActionListener(BrowserActivity browser, int kind) {
        this.browser = browser;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 1 has no case, so it falls to default and does nothing here.
        switch (kind) {
            case 0:
                // Opens the settings screen for this package through a package: URI; no result is
                // awaited.
                browser.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + browser.getPackageName())));
                break;
            case 2:
                // Item 0 is the camera; any other item opens a picker, limited to images for item
                // 1 and open to any type otherwise.
                if (which == 0) {
                    // Named after the current time in milliseconds inside the external cache
                    // directory, so each capture gets a new file such as <millis>.jpg.
                    File photo = new File(browser.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                    // Kept on the browser so the result for request 11 can find the photo; the
                    // authority is the package name plus a decoded suffix, and it must match the
                    // FileProvider the app declares.
                    browser.cameraImageUri = FileProvider.getUriForFile(browser, browser.getPackageName()
                            + StringDecoder.decodeValue(DialogClickListener.decodeText("x5xjxJFlxavEi1ljZVd4SWxoWXNTRExtWnBiR1ZRY205MmFXUmxjbUZpeElQSG1HWEVpdz09ZcWrxItmw7rEkQ==")), photo);
                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, browser.cameraImageUri);
                    // Lets the camera app write to the provider URI.
                    capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    browser.startActivityForResult(capture, 11);
                } else {
                    Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
                    picker.addCategory(Intent.CATEGORY_OPENABLE);
                    picker.setType(which == 1 ? "image/*" : "*/*");
                    // Multiple selection is allowed; the result arrives under request code 10000.
                    picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    browser.startActivityForResult(picker, 10000);
                }
                break;
            case 3:
                browser.finish();
                // Ends the process after finishing, unlike kind 4, which only finishes the
                // activity.
                System.exit(0);
                break;
            case 4:
                browser.finish();
                break;
            default:
                break;
        }
    }
}
