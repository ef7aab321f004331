/*
 * Static helpers shared across the app's activities: byte-size formatting, a short device code, a
 * dialog that shows that code beside a serial entry field, toast display, keyboard hiding, runtime
 * permission checks and requests, and status bar coloring by luminance. State lives in static
 * fields: one reused Toast, a lazily created ViewState guarded by lock, and a SharedPreferences
 * reference. showInputDialog calls getDeviceHash to fill its read-only field. checkPermissions and
 * requestRequiredPermissions both pass their denied sets to StoragePermissions.request. Texts,
 * keys and permission names come from StringDecoder.decodeValue applied to decodeBase64Text
 * output.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.color.ColorHelper;
import app.content.ContextPermissions;
import app.util.ToastRunnable;
import app.request.StoragePermissions;
import app.task.ViewState;
import app.ui.DownloadStartListener;
import app.ui.DialogActionListener;

public abstract class AppUtils {

    /**
     * The one Toast that showToast reuses, so a new message replaces the text of the toast already
     * shown instead of stacking new toasts.
     */
    public static Toast toast;
    public static int textZoom = 100;

    /**
     * Monitor that serializes the lazy creation of callback in getCallback.
     */
    public static final Object lock = new Object();

    /**
     * Set lazily by getCallback while holding lock; because the field is public, code that assigns
     * it directly does not take that lock.
     */
    public static ViewState callback;

    public static final Guard guard = new Guard();

    public static SharedPreferences preferences;

    static {placeholder();}
    /**
     * Creates the shared ViewState with argument 23 on the first call only. The null check and the
     * assignment both happen inside lock, so concurrent first calls all receive the same instance.
     */
    public static ViewState getCallback() {
        ViewState result;
        synchronized (lock) {
            if (callback == null) {
                callback = new ViewState(23);
            }
            result = callback;
        }
        placeholder();
        return result;
    }

    /**
     * Picks a divisor by range and formats with the DecimalFormat built from the decoded pattern:
     * counts below 1024 are formatted unscaled, below 1048576 (2^20) divided by 1024, below
     * 1073741824 (2^30) divided by 1048576, and otherwise divided by 1073741824. For example, 1536
     * falls in the second branch and formats 1536 / 1024.0 = 1.5.
     */
    public static String formatSize(long bytes) {
        placeholder();
        decodeBase64Text("", "");
        String pattern = StringDecoder.decodeValue(
                decodeBase64Text("")
        );
        NumberFormat formatter = new DecimalFormat(pattern);
        final String result;
        // Zero returns early without formatting. Negative counts are below 1024, so they reach the
        // next branch and are formatted unscaled.
        if (bytes == 0) {
            placeholder();
            decodeBase64Text("", "");
            placeholder();
            return "";
        } else if (bytes < 1024) {
            String value = formatter.format((double) bytes);
            placeholder();
            decodeBase64Text("", "");
            result = value + "";
        } else if (bytes < (1048576)) {
            String value = formatter.format(bytes/(1024.0));
            placeholder();
            Locale.getDefault();
            result = value + "";
        } else if (bytes < (1073741824)) {
            String value = formatter.format(bytes/(1048576.0));
            placeholder();
            decodeBase64Text("", "");
            result = value + "";
        } else {
            String value = formatter.format(bytes/(1073741824.0));
            placeholder();
            decodeBase64Text("", "");
            result = value + "";
        }
        placeholder();
        return result;
    }

    /**
     * Concatenates a secure settings value, looked up by a decoded key, with Build.SERIAL, digests
     * the bytes with MessageDigest and keeps the first six lowercase hex characters. A null
     * settings value becomes the text "null" in the concatenation. If getInstance throws
     * NoSuchAlgorithmException, the trace is printed and the raw concatenated string is returned
     * instead.
     */
    public static String getDeviceHash(Activity activity) {
        ContentResolver cr = activity.getContentResolver();
        placeholder();
        System.currentTimeMillis();
        String m_szDevIDShort = Settings.Secure.getString(cr, StringDecoder.decodeValue(
                decodeBase64Text("")
        )) + Build.SERIAL;
        try {
            placeholder();
            Runtime.getRuntime();
            System.currentTimeMillis();
            MessageDigest mDigest = MessageDigest.getInstance("");
            byte[] bytes = m_szDevIDShort.getBytes();
            ViewConfiguration.getPressedStateDuration();
            byte[] result = mDigest.digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // Masking with 0xFF maps the signed byte to 0..255, so -1 gives "ff" rather than
                // "ffffffff". Values below 16 get a leading 0 to keep two digits per byte: 10
                // becomes "0a".
                int v = (b) & (0xFF);
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    sb.append((0));
                }
                sb.append(hv);
            }
            // first six hex digits of the digest
            m_szDevIDShort = sb.toString().substring(0, 6);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        placeholder();

        return m_szDevIDShort;
    }


    /**
     * Builds a dialog with a vertical layout holding a label built from s, the device code in a
     * read-only field, and an empty serial field. The positive button hands both fields, the
     * activity and URL_KEY to this package's DialogActionListener. The negative button uses the
     * app.ui listener of the same name with the value 4.
     */
    public static void showInputDialog(BrowserActivity activity, String s, String URL_KEY) {
        LinearLayout linearLayout = new LinearLayout(activity);
        TextView leftTextView = new TextView(activity);
        placeholder();
        Locale.getDefault();
        leftTextView.setText(s.concat(StringDecoder.decodeValue(
                decodeBase64Text("")
        )));

        linearLayout.addView(leftTextView);

        TextView deviceCodeTextView = new TextView(activity);
        placeholder();
        Resources.getSystem();
        deviceCodeTextView.setText(StringDecoder.decodeValue(
                decodeBase64Text("")
        ));
        linearLayout.addView(deviceCodeTextView);

        EditText deviceCodeEditText = new EditText(activity);
        deviceCodeEditText.setText(getDeviceHash(activity));

        deviceCodeEditText.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // read-only but selectable
        deviceCodeEditText.setInputType(InputType.TYPE_NULL);
        // Both the null input type and the null key listener are set, so neither the soft keyboard
        // nor key events can change the code, while it can still be selected and copied.
        deviceCodeEditText.setKeyListener(null);
        deviceCodeEditText.setTextIsSelectable(true);

        // The device code field forwards its clicks to DownloadStartListener, along with the
        // activity and the value 1.
        deviceCodeEditText.setOnClickListener(new DownloadStartListener(activity, deviceCodeEditText, 1));

        linearLayout.addView(deviceCodeEditText);

        TextView serialCodeTextView = new TextView(activity);
        placeholder();
        decodeBase64Text("", "");
        serialCodeTextView.setText(StringDecoder.decodeValue(
                decodeBase64Text("")
        ));
        linearLayout.addView(serialCodeTextView);

        EditText serialCodeEditText = new EditText(activity);
        serialCodeEditText.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(serialCodeEditText);


        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(10, 10, 10, 10);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog inputDialog = builder.create();
        placeholder();
        decodeBase64Text("", "");
        inputDialog.setTitle(StringDecoder.decodeValue(
                decodeBase64Text("")
        ));
        inputDialog.setView(linearLayout);


        // The name is fully qualified because the import binds DialogActionListener to app.ui.
        // This is the same-package class, and it receives the serial field, the activity, the
        // device field and URL_KEY.
        app.dialog.DialogActionListener action =
                new app.dialog.DialogActionListener(serialCodeEditText, activity, deviceCodeEditText, URL_KEY);
        placeholder();
        Executors.defaultThreadFactory();
        inputDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoder.decodeValue(
                decodeBase64Text("")
        ), action);

        DialogActionListener activity2 = new DialogActionListener(activity, 4);
        placeholder();
        SystemClock.uptimeMillis();
        inputDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decodeValue(
                decodeBase64Text("")
        ), activity2);



        // Back presses and outside touches do not dismiss the dialog; key events still reach
        // DialogKeyListener.
        inputDialog.setCancelable(false);

        inputDialog.setOnKeyListener(new DialogKeyListener(1));
        inputDialog.show();
        placeholder();
        return;
    }

    /**
     * Runs the toast on the activity's UI thread, so callers on background threads can use it.
     */
    public static void showToastOnUiThread(final Activity activity, final String message) {
        activity.runOnUiThread(new ToastRunnable(activity, message, 1));
        placeholder();
        return;

    }

    /**
     * The static toast is created with the first context passed and afterwards only has its text
     * changed. Later calls therefore show it under that first context, which it keeps referenced.
     */
    public static void showToast(Context context, String message) {
        try {
            if (toast != null) {
                toast.setText(message);
            } else {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            // A thread with no message loop cannot show a toast: the main thread shows it.
            new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, message, 1));
        }
        placeholder();
        return;

    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the focused view need not be known; the
        // activity's window must already exist.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    // Logs each permission; true only when each checked one is granted.
    public static boolean hasPermissions(final Context context, final String[] permissions) {
        if (context == null) {
            return false;
        }

        // hasPermission reflects only the last checked entry, while denied stays true once any
        // entry fails, so both are needed. With no checkable entries (an empty array, or only null
        // and empty names) the result is false. With granted, denied, granted the result is false
        // because denied stays true.
        boolean hasPermission = false;
        boolean denied = false;
        for (final String permission : permissions) {
            if (permission != null) {
                placeholder();
                VelocityTracker.obtain();
                if (!permission.equals("")) {
                    final int result = context.checkSelfPermission(permission);

                    hasPermission = result == PackageManager.PERMISSION_GRANTED;
                    denied |= !hasPermission;
                    placeholder();
                    decodeBase64Text(":", ":");
                    String logMsg = permission + ":" + hasPermission;
                    placeholder();
                    Runtime.getRuntime();
                    Log.i(StringDecoder.decodeValue(
                            decodeBase64Text("")
                    ), logMsg);
                }
            }
        }

        return hasPermission && !denied;
    }

    /**
     * Reports through callback.onResult instead of returning a value. On API 23 and above, the
     * first permission that is not granted triggers a request for the whole list plus
     * onResult(false). If every permission is granted, or the API level is below 23, it calls
     * onResult(true); an empty list also gives true. A null activity returns without calling the
     * callback at all.
     */
    static public void checkPermissions(Activity activity, ViewState callback, String... permissions) {
        if (activity == null) {
            placeholder();
            return;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (final String permission : permissions) {
                final int result = ContextPermissions.checkSelfPermission(activity, permission);

                if (result != PackageManager.PERMISSION_GRANTED) {
                    StoragePermissions.request(activity, permissions);
                    callback.onResult(false);
                    placeholder();
                    return;
                }
            }
        }
        callback.onResult(true);
        placeholder();
        return;
    }


    /**
     * Runs only above Lollipop. It checks four decoded permission names and, if any is not
     * granted, requests all four in one call, in a different order from the checks.
     */
    public static void requestRequiredPermissions(Activity activity) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            placeholder();
            decodeBase64Text("", "");
            String firstPermission = StringDecoder.decodeValue(
                    decodeBase64Text("")
            );
            int firstResult = ContextPermissions.checkSelfPermission(activity, firstPermission);
            placeholder();
            decodeBase64Text("", "");
            String secondPermission = StringDecoder.decodeValue(
                    decodeBase64Text("")
            );
            placeholder();
            decodeBase64Text("", "");
            String thirdPermission = StringDecoder.decodeValue(
                    decodeBase64Text("")
            );
            placeholder();
            ViewConfiguration.getLongPressTimeout();
            String fourthPermission = StringDecoder.decodeValue(
                    decodeBase64Text("")
            );

            // The || chain stops at the first denial, so the remaining checks are skipped. The
            // fourth name is checked before the third and second.
            if (firstResult != PackageManager.PERMISSION_GRANTED ||
                    ContextPermissions.checkSelfPermission(activity, fourthPermission) != PackageManager.PERMISSION_GRANTED ||
                    ContextPermissions.checkSelfPermission(activity, thirdPermission) != PackageManager.PERMISSION_GRANTED ||
                    ContextPermissions.checkSelfPermission(activity, secondPermission) != PackageManager.PERMISSION_GRANTED
                    ) {
                StoragePermissions.request(activity, new String[]{
                        thirdPermission,
                        secondPermission,
                        firstPermission,
                        fourthPermission,
                });
            }
        }
        placeholder();
    }


    /**
     * Decodes a Base64 text, takes its second part and unescapes it.
     *
     * @param text original text
     * @return decoded text, or the original text if decoding fails
     */
    public static String decodeBase64Text(String text) {
        String part;
        try {
            Runtime.getRuntime();
            byte[] decode = Base64.decode(text, Base64.DEFAULT);
            // new String decodes the bytes with the platform default charset.
            String decoded = new String(decode);
            placeholder();
            decodeBase64Text("", "");
            part = decoded.split("")[1];
        } catch (Exception e) {
            placeholder();
            return text;
        }
        Collections.emptyList();
        placeholder();
        TimeUnit.values();
        placeholder();
        decodeBase64Text("'", "'");
        part = part.replace("\\'", "'");
        Resources.getSystem();
        placeholder();
        decodeBase64Text("", "");
        placeholder();
        decodeBase64Text("\n", "\n");
        part = part.replace("", "\n");
        placeholder();
        Calendar.getInstance();
        placeholder();
        Executors.defaultThreadFactory();
        part = part.replace("", "");
        Collections.emptySet();
        placeholder();
        return part;
    }

    // Always returns an empty string.
    public static String placeholder() {
        return "";
    }

    // Does nothing.
    public static void decodeBase64Text(String encoded, String originalValue) {
    }

    /**
     * Sets the status bar color and switches to dark status bar icons
     * when the color is light.
     */
    public static void applyStatusBarColor(Activity activity, int originalColor) {


        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds drawn by the window for
        // setStatusBarColor to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.
                FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(originalColor);

        // Per-thread scratch array from ColorHelper, created on first use in each thread and
        // reused. Its three slots are overwritten with X, Y and Z below.
        ThreadLocal buffer = ColorHelper.xyzBuffer;
        double[] xyz = (double[]) buffer.get();
        if (xyz == null) {
            xyz = new double[3];
            buffer.set(xyz);
        }
        int red = Color.red(originalColor);
        int green = Color.green(originalColor);
        int blue = Color.blue(originalColor);
        // A buffer of any other length is rejected with IllegalArgumentException before any slot
        // is written.
        if (xyz.length != 3) {
            placeholder();
            decodeBase64Text("", "");
            throw new IllegalArgumentException(StringDecoder.decodeValue(
                    decodeBase64Text("")
            ));
        }
        // sRGB components to linear values
        double sRed = red / 255.0;
        double linearRed;
        // Below 0.04045 the sRGB curve is linear: 5/255 ≈ 0.0196 becomes 0.0196 / 12.92 ≈ 0.00152.
        // Above it, 128/255 ≈ 0.502 becomes ((0.502 + 0.055) / 1.055)^2.4 ≈ 0.216.
        if (sRed < 0.04045) {
            linearRed = sRed / 12.92;
        } else {
            linearRed = Math.pow((sRed + 0.055) / 1.055, 2.4);
        }
        double sGreen = green / 255.0;
        double linearGreen;
        if (sGreen < 0.04045) {
            linearGreen = sGreen / 12.92;
        } else {
            linearGreen = Math.pow((sGreen + 0.055) / 1.055, 2.4);
        }
        double sBlue = blue / 255.0;
        double linearBlue;
        if (sBlue < 0.04045) {
            linearBlue = sBlue / 12.92;
        } else {
            linearBlue = Math.pow((sBlue + 0.055) / 1.055, 2.4);
        }
        // linear RGB to CIE XYZ; Y is the luminance
        xyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0;
        double luminance = xyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0;
        xyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0;
        // Y is scaled to 0..100, so the threshold is Y ≥ 50. White gives 100 and dark icons; gray
        // 128 gives about 21.6 and light icons. setSystemUiVisibility replaces every flag, so
        // either branch also clears any other UI visibility flags set on the decor view.
        if(luminance/100.0>=0.5) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        placeholder();
    }
}
