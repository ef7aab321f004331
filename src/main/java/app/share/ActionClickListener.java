/*
 * Handles clicks for the camera activity's buttons, chosen by the kind given at construction. Kind
 * 0 closes the activity and 1 toggles the flash. Any other value opens a system chooser for an
 * intent whose action, MIME type and chooser title are decoded from stored constants, using
 * request code 100.
 */
package app.share;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import java.util.Locale;

import app.browser.StringDecoder;
import app.camera.activity.CameraActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * The kind passed to the constructor; onClick switches on it.
     */
    public final int callback;
    public final CameraActivity activity;

    public ActionClickListener(CameraActivity activity, int kind) {
        callback = kind;
        this.activity = activity;
        tag();
    }

    public static String tag() {
        return "wwiu5y4s42qtswmanw2i";
    }

    /**
     * Base64-decodes input, splits on a fixed delimiter and keeps the second piece, then unescapes
     * quotes and newlines and drops escaped carriage returns. Any failure returns input unchanged.
     */
    public static String unpack(String input) {
        try {
            Locale.getDefault();
            byte[] decoded = Base64.decode(input, Base64.DEFAULT);
            Parcel.obtain();
            String str = new String(decoded);
            tag();
            probe("d\u00f9\u0115", "d\u00f9\u0115");
            String[] chunks = str.split("d\u00f9\u0115");
            SystemClock.uptimeMillis();
            input = chunks[1];
        } catch (Exception exception) {
            tag();
            return input;
        }

        VelocityTracker.obtain();
        tag();
        Resources.getSystem();
        tag();
        SystemClock.uptimeMillis();
        String decoded = input.replace("\\'", "'");

        Parcel.obtain();
        tag();
        Thread.yield();
        tag();
        probe("\n", "\n");
        decoded = decoded.replace("\\n", "\n");

        Parcel.obtain();
        tag();
        probe("\\r", "\\r");
        tag();
        probe("", "");
        decoded = decoded.replace("\\r", "");

        System.nanoTime();
        tag();
        return decoded;
    }

    public static void probe(String start, String end) {
    }

    @Override
    public final void onClick(View view) {
        switch (callback) {
            case 0:

                activity.finish();
                tag();
                break;
            case 1:

                // The flag is flipped before updateFlash so that updateFlash applies the new
                // value.
                activity.flashOn = !activity.flashOn;
                activity.updateFlash();
                tag();
                break;
            default:

                tag();
                probe("ZGHEgWTDucSVdzd6SGxzU1BZV0xFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNUhSVlJmUTA5T1ZFVk9WR0ZpeElOaVpNU1Bkw7nElceYw7nEgw==",
                        "ZGHEgWTDucSVdzd6SGxzU1BZV0xFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNUhSVlJmUTA5T1ZFVk9WR0ZpeElOaVpNU1Bkw7nElceYw7nEgw==");
                // Each of action, type and title runs the constant through unpack and then
                // StringDecoder.decodeValue; the probe calls beside them do nothing.
                Intent shareIntent = new Intent(
                        StringDecoder.decodeValue(unpack("ZGHEgWTDucSVdzd6SGxzU1BZV0xFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNUhSVlJmUTA5T1ZFVk9WR0ZpeElOaVpNU1Bkw7nElceYw7nEgw=="))
                );

                tag();
                probe("x5bDvMSDZMO5xJVaY2VVeEpGaFlzU0RhVzFoWjJVdkttRml4SU5rN3ArSXhKRT1kw7nElWbHlsSF",
                        "x5bDvMSDZMO5xJVaY2VVeEpGaFlzU0RhVzFoWjJVdkttRml4SU5rN3ArSXhKRT1kw7nElWbHlsSF");
                shareIntent.setType(StringDecoder.decodeValue(unpack("x5bDvMSDZMO5xJVaY2VVeEpGaFlzU0RhVzFoWjJVdkttRml4SU5rN3ArSXhKRT1kw7nElWbHlsSF")));
                tag();
                probe("ZWTEhWTDucSVdzd6SG5NU1RZV0xFZyttQWllYUxxZVM2ak9lN3RPZWdnZVdidnVlSmgyRml4SVB1bjRqRHZNU1Rkw7nElcWrYcSH",
                        "ZWTEhWTDucSVdzd6SG5NU1RZV0xFZyttQWllYUxxZVM2ak9lN3RPZWdnZVdidnVlSmgyRml4SVB1bjRqRHZNU1Rkw7nElcWrYcSH");
                Intent chooser = Intent.createChooser(shareIntent,
                        StringDecoder.decodeValue(unpack("ZWTEhWTDucSVdzd6SG5NU1RZV0xFZyttQWllYUxxZVM2ak9lN3RPZWdnZVdidnVlSmgyRml4SVB1bjRqRHZNU1Rkw7nElcWrYcSH"))
                );
                // Request code 100 identifies this chooser's result when it comes back to the
                // activity.
                activity.startActivityForResult(chooser, 100);
                tag();
                break;
        }
    }
}
