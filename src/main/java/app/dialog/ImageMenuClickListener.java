/*
 * Turns a tap in the image menu into a background save: the hit result's extra, used as the image
 * URL, goes to an ImageSaveTask together with the item index and kind 1.
 */
package app.dialog;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

/** The X5 image menu: the first three items save the pressed image, the last one cancels. */
public final class ImageMenuClickListener implements DialogInterface.OnClickListener {

    public final WebImageLongClickListener owner;
    public final WebView.HitTestResult result;

    public ImageMenuClickListener(WebImageLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which < 3) {
            new Thread(new ImageSaveTask(result.getExtra(), owner.activity, which, 1)).start();
        }
        // The dialog is cancelled for every choice, so a save goes on in its own thread after the
        // menu is gone.
        dialog.cancel();
    }
}
