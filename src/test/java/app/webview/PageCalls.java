/*
 * Plays the page's side of the X5 chrome-client callbacks. A single object implements the result,
 * geolocation, custom-view, value-callback and permission-request interfaces, and each answer the
 * app gives is appended to calls in order. Tests read calls to see which answer was given and with
 * what values.
 */
package app.webview;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The page's side of the X5 callbacks (a tbssdk ValueCallback is also a system one): records each answer. */
public class PageCalls implements JsResult, GeolocationPermissionsCallback, IX5WebChromeClient.CustomViewCallback,
        ValueCallback<Object>, PermissionRequest {

    /**
     * Public and append-only, in call order: a string for most answers, and the value itself for
     * onReceiveValue.
     */
    public final List<Object> calls = new ArrayList<>();

    public void confirm() { calls.add("confirm"); }

    public void cancel() { calls.add("cancel"); }

    public void invoke(String origin, boolean allow, boolean retain) { calls.add("invoke " + origin + " " + allow + " " + retain); }

    public void onCustomViewHidden() { calls.add("hidden"); }

    /**
     * A Uri[] is turned into a List, so recorded answers compare by content with equals.
     */
    public void onReceiveValue(Object value) { calls.add(value instanceof Uri[] ? Arrays.asList((Uri[]) value) : value); }

    public Uri getOrigin() { return Uri.parse("http://127.0.0.1/"); }

    /**
     * Always asks for video capture alone, so a grant is recorded as "grant " followed by that one
     * resource.
     */
    public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }

    public void grant(String[] resources) { calls.add("grant " + String.join(",", resources)); }

    public void deny() { calls.add("deny"); }
}
