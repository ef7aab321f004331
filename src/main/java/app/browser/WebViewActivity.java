/*
 * Hosts a web view whose chrome client can open a system file picker, and hands the picked file's
 * URI back to whichever stored callback is waiting. onCreate inflates the layout, attaches
 * FileChooserClient and loads a start page whose address is built at run time. openFileChooser
 * launches the picker under request code 0, and onActivityResult routes the result to the
 * callbacks. Embedded strings become usable text by passing through unwrap and then
 * StringDecoder.decodeValue.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.ValueCallback;

import app.ui.FileChooserClient;

import java.util.Collections;
import java.util.Locale;

import app.textcodec.ui.DecodingWebView;

public class WebViewActivity extends Activity{
    /**
     * Returns a fixed constant, so the many calls that ignore its result change no state.
     */
    public static String tag() {
        return "a1detkcischnkfhkcqqwi2o9qi3pvvu11a7gpjqvjhbc75rq";
    }


    /**
     * Answered with a one-element Uri array, or with null on cancel, and then cleared so it fires
     * at most once.
     */
    public ValueCallback filePathCallback;
    // The older chooser entry point's callback, answered with a single file.
    public ValueCallback singleFileCallback;

    public WebViewActivity() {
        tag();
    }

    /**
     * Builds a content-picking intent whose action, category and chooser title are all recovered
     * at run time through unwrap and StringDecoder.decodeValue.
     */
    public static void openFileChooser(WebViewActivity activity){
        tag();
        trace("x5xjxInHnMeWxIk3cCtJWWNTVllXTEVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1SFJWUmZRMDlPVkVWT1ZHRml4SVBEdWNlWXhJRT3HnMeWxIllY8SL",
                "x5xjxInHnMeWxIk3cCtJWWNTVllXTEVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1SFJWUmZRMDlPVkVWT1ZHRml4SVBEdWNlWXhJRT3HnMeWxIllY8SL");
        Intent i = new Intent(StringDecoder.decodeValue(unwrap("x5xjxInHnMeWxIk3cCtJWWNTVllXTEVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1SFJWUmZRMDlPVkVWT1ZHRml4SVBEdWNlWXhJRT3HnMeWxIllY8SL")));
        tag();
        Locale.getDefault();
        i.addCategory(StringDecoder.decodeValue(unwrap("YceWxIvHnMeWxIlac082eElOaFlzU0RZVzVrY205cFpDNXBiblJsYm5RdVkyRjBaV2R2Y25rdVQxQkZUa0ZDVEVWaFlzU0R4NXpIbXNTRMecx5bEicWrw7zEjQ==")));
        tag();
        trace("*/*","*/*");
        // The wildcard type lets the picker offer files of any MIME type.
        i.setType("*/*");
        tag();
        SystemClock.elapsedRealtime();
        // Request code 0 must match the check in onActivityResult, or the callbacks are never
        // answered.
        activity.startActivityForResult(Intent.createChooser(i,StringDecoder.decodeValue(unwrap("x5RkxI3HnMeWxIl4NXpIbU1TRllXTEVnM1JsYzNSaFlzU0Q3cCtJeDVyRWhRPT3HnMeWxInHnO6fiMSP"))),0);
        tag();
    }



    public DecodingWebView webView;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A stored callback is answered for request code 0: with the picked file on an OK result, with
        // null when the chooser was cancelled.
        if (requestCode == 0) {
            if (null != this.filePathCallback) {
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) { // RESULT_OK = -1
                    result = intent.getData();
                }
                // An OK result without an intent still sends a one-element array holding null,
                // while a cancel sends null in place of an array.
                filePathCallback.onReceiveValue(resultCode == RESULT_OK ? new Uri[]{result} : null);
                filePathCallback = null;
            }
            // If both callbacks are set, a single result answers both of them.
            if (null != this.singleFileCallback) {
                singleFileCallback.onReceiveValue(intent != null && resultCode == RESULT_OK ? intent.getData() : null);
                singleFileCallback = null;
            }
        }
        tag();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427370);
        // The cast throws ClassCastException unless the view with this id is a DecodingWebView.
        webView = (DecodingWebView) findViewById(2131230905);
        // The chrome client is attached before loadUrl so it is already in place for the first
        // page.
        webView.setWebChromeClient(new FileChooserClient(this));
        tag();
        trace("ZsWrxI/HnMeWxIk3cCtJWmNTSFlXTEVnMlpwYkdVNkx5OHZZVzVrY205cFpGOWhjM05sZEM5M1pXSndZV2RsTDJacGJHVkRhRzl2YzJWeUxtaDBiV3hoWXNTRHg1cG14SWM9x5zHlsSJx5hkxJE=",
                "ZsWrxI/HnMeWxIk3cCtJWmNTSFlXTEVnMlpwYkdVNkx5OHZZVzVrY205cFpGOWhjM05sZEM5M1pXSndZV2RsTDJacGJHVkRhRzl2YzJWeUxtaDBiV3hoWXNTRHg1cG14SWM9x5zHlsSJx5hkxJE=");
        webView.loadUrl(StringDecoder.decodeValue(unwrap("ZsWrxI/HnMeWxIk3cCtJWmNTSFlXTEVnMlpwYkdVNkx5OHZZVzVrY205cFpGOWhjM05sZEM5M1pXSndZV2RsTDJacGJHVkRhRzl2YzJWeUxtaDBiV3hoWXNTRHg1cG14SWM9x5zHlsSJx5hkxJE=")));
        tag();
    }

    @Override
    public final void onDestroy() {
        // The null check covers an onCreate that failed before webView was assigned.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        tag();
    }

    /**
     * The body is empty, so its arguments have no effect.
     */
    public static void trace(String before,String after){

    }

    // Base64-decodes the input, takes the part after the separator and unescapes it;
    // returns the input unchanged if that fails.
    public static String unwrap(String str) {
        String _base64;
        try {
            // Undecodable Base64 throws IllegalArgumentException, and the input is returned
            // unchanged.
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            String decoded = new String(bytes);
            tag();
            Locale.getDefault();
            // If the separator is missing, data has a single element and data[1] throws, so the
            // input comes back as is; with "a", separator, "b", separator, "c" the result is "b".
            String[] data = decoded.split("\u01dc\u01d6\u0109");
            ViewConfiguration.getPressedStateDuration();
            _base64 = data[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        System.nanoTime();
        tag();
        trace("\\'","\\'");
        tag();
        System.currentTimeMillis();
        // Each escape sequence is replaced literally: an escaped quote becomes a quote and an
        // escaped n becomes a newline.
        _base64 = _base64.replace("\\'", "'");
        Locale.getDefault();
        tag();
        trace("\\n","\\n");
        tag();
        trace("\n","\n");
        _base64 = _base64.replace("\\n", "\n");
        Collections.emptyList();
        tag();
        trace("\\r","\\r");
        tag();
        trace("","");
        // An escaped r is removed outright rather than turned into a carriage return.
        _base64 = _base64.replace("\\r", "");
        tag();
        return _base64;
    }
}
