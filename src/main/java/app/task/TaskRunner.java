/*
 * Runs one of many small deferred actions, picked by an integer kind fixed at construction,
 * against an untyped target and payload that each branch casts to the types it expects. A caller
 * builds an instance and posts it to a handler or executor, and run() then switches on kind. The
 * branches deliver a network response, load or open a URL in the browser activity, resolve WebView
 * permission requests, announce a saved file, show a toast, report permission results, or dispatch
 * queued work and events. Some branches post a runnable of another TaskRunner class with this
 * instance, so one task can schedule a follow-up.
 */
package app.task;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.alert.AlertDialogBuilder;
import app.dialog.AppUtils;
import app.dialog.NetworkOptions;
import app.download.queue.QueueManager;
import events.TaskEvent;
import app.event.TaskEventDispatcher;
import app.event.TaskEventQueue;
import app.font.FontCallback;
import app.net.AlertParams;
import app.permission.LifecycleCallbacks;
import app.permission.PermissionCallback;
import app.permission.ReflectionCache;
import app.request.RequestSettings;
import app.result.ResultHandler;
import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.ui.DialogClickListener;
import app.ui.DismissClickListener;
import app.ui.DownloadStartListener;
import app.webview.BrowserChromeClient;
import app.webview.ChromeClient;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public final class TaskRunner implements Runnable {
    /**
     * Object the branch acts on; its real type depends on kind, so a mismatch between kind and the
     * objects passed in shows up as a ClassCastException when run() executes, not at construction.
     */
    public final Object target;
    /**
     * Second operand whose type also depends on kind; in most branches it carries the data (URL,
     * request, context, event), though in some it is the receiver or holder instead.
     */
    public final Object payload;
    /**
     * Selects the branch in run(): values 0 to 14 have their own cases, and any other value falls
     * to the default, which treats payload as a ResultHandler and target as the result.
     */
    public final int kind;

    /**
     * Builds a kind-0 task: run() will ask the NetworkOptions payload, created here with the fixed
     * arguments 9 and false, for a response and pass it to the callback.
     */
    public TaskRunner(ResultCallback callback) {
        kind = 0;
        target = callback;
        payload = new NetworkOptions(9, false);
        emptyString();
    }

    /**
     * General form used by most kinds; the argument order is target, kind, payload.
     */
    public TaskRunner(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        emptyString();
    }

    /**
     * Same as the constructor above but with payload first; the boolean is neither stored nor
     * read, so it only gives this overload a distinct signature.
     */
    public TaskRunner(Object payload, Object target, int kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        emptyString();
    }

    public static void sink(String a, String b) {}

    public static String emptyString() { return ""; }

    // Base64-decodes and normalizes the text; returns the input unchanged if it cannot be decoded
    public static String decodeBase64Text(final String s) {
        String result;
        try {
            VelocityTracker.obtain();
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch below turns into returning the input as is.
            final byte[] bytes = Base64.decode(s, 0);
            Thread.currentThread();
            // The bytes become text in the platform default charset.
            final String decoded = new String(bytes);
            emptyString();
            sink("", "");
            // Splitting on the empty pattern gives one array element per character, so index 1
            // throws when the decoded text is shorter than two characters, and that case also
            // returns the original input.
            final String[] parts = decoded.split("");
            Thread.currentThread();
            result = parts[1];
        }
        catch (Exception ex) {
            emptyString();
            return s;
        }
        System.nanoTime();
        emptyString();
        SystemClock.elapsedRealtime();
        emptyString();
        sink("'", "'");
        // Turns escaped single quotes (backslash then quote) back into plain quotes.
        final String unescaped = result.replace("\\'", "'");
        Thread.currentThread();
        emptyString();
        sink("", "");
        emptyString();
        Collections.emptyList();
        final String withBreaks = unescaped.replace("", "\n");
        Locale.getDefault();
        emptyString();
        emptyString();
        System.currentTimeMillis();
        final String cleaned = withBreaks.replace("", "");
        emptyString();
        return cleaned;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0: the callback runs only when the options yield a non-null response;
                // otherwise the task throws IllegalStateException with a decoded message, so the
                // thread running it sees a failure instead of silence.
                final NetworkResponse response = ((NetworkOptions)payload).getResponse();
                if (response != null) {
                    ((ResultCallback)target).onResponse(response);
                    break;
                }
                emptyString();
                sink("", "");
                final String message = StringDecoder.decodeValue(decodeBase64Text(""));
                throw new IllegalStateException(message);
            case 1:
                ((BrowserActivity)target).loadUrl((String)payload);
                break;
            case 2:
                // Kind 2: target is a ViewState whose holder is the browser activity, and openLink
                // is tried first with the activity reference.
                final BrowserActivity browser = (BrowserActivity)((ViewState)target).holder;
                final String url = (String)payload;
                if (!browser.openLink(browser.activityRef, url)) {
                    // Only when openLink reports false is a follow-up posted to the main handler:
                    // kind 10 of the other TaskRunner class, carrying this task.
                    browser.mainHandler.post(new tasks.TaskRunner(10, this));
                }
                break;
            case 3:
                // Kind 3 mirrors kind 2 but reaches the browser through the download listener and
                // posts kind 11 of the other class when openLink fails.
                final BrowserActivity downloadBrowser = ((DownloadStartListener)target).target;
                final String downloadUrl = (String)payload;
                if (!downloadBrowser.openLink(downloadBrowser.activityRef, downloadUrl)) {
                    downloadBrowser.mainHandler.post(new tasks.TaskRunner(11, this));
                }
                break;
            case 4:
                // Picks the permission that matches the requested resources and asks for it; the request is granted only once that check passes, else denied
                final PermissionRequest permissionRequest = (PermissionRequest)payload;
                // Resources are tested in order, and each match overwrites the chosen permission,
                // so a request naming several matching resources ends with the permission of the
                // last match.
                final String[] resources = permissionRequest.getResources();
                final BrowserChromeClient browserChromeClient = (BrowserChromeClient)target;
                final int length = resources.length;
                emptyString();
                ViewConfiguration.getPressedStateDuration();
                // The empty string marks that no resource matched; the test after the loop relies
                // on it.
                String permission = "";
                for (int i = 0; i < length; ++i) {
                    final String resource = resources[i];
                    emptyString();
                    if (!resource.contains(StringDecoder.decodeValue(decodeBase64Text("")))) {
                        emptyString();
                        Collections.emptySet();
                        if (resource.contains(StringDecoder.decodeValue(decodeBase64Text("")))) {
                            emptyString();
                            sink("", "");
                            permission = StringDecoder.decodeValue(decodeBase64Text(""));
                        }
                    }
                    else {
                        emptyString();
                        sink("", "");
                        permission = StringDecoder.decodeValue(decodeBase64Text(""));
                    }
                    emptyString();
                    Looper.getMainLooper();
                    if (!resource.contains(StringDecoder.decodeValue(decodeBase64Text("")))) {
                        emptyString();
                        sink("", "");
                        if (!resource.contains(StringDecoder.decodeValue(decodeBase64Text("")))) {
                            // Skips the last assignment when the resource holds neither of the
                            // second pair of substrings.
                            continue;
                        }
                    }
                    emptyString();
                    permission = StringDecoder.decodeValue(decodeBase64Text(""));
                }
                if (!"".equals(permission)) {
                    // Runs the permission check on the chrome client host's activity, passing a
                    // kind-18 ViewState that holds the request along with the chosen permission.
                    AppUtils.checkPermissions(browserChromeClient.host.activity, new ViewState(18, permissionRequest), permission);
                } else {
                    // A request with no matching resource is denied at once, since a WebView
                    // permission request has to be either granted or denied.
                    permissionRequest.deny();
                }
                break;
            case 5:
                // Kind 5 repeats kind 4 for the other WebView library's own PermissionRequest
                // interface, which needs its own cast; its wrapper is ViewState kind 19.
                final com.tencent.smtt.export.external.interfaces.PermissionRequest tencentRequest = (com.tencent.smtt.export.external.interfaces.PermissionRequest)payload;
                final String[] tencentResources = tencentRequest.getResources();
                final ChromeClient chromeClient = (ChromeClient)target;
                final int count = tencentResources.length;
                emptyString();
                Thread.currentThread();
                String tencentPermission = "";
                for (int j = 0; j < count; ++j) {
                    final String resource = tencentResources[j];
                    emptyString();
                    sink("", "");
                    if (!resource.contains(StringDecoder.decodeValue(decodeBase64Text("")))) {
                        emptyString();
                        if (resource.contains(StringDecoder.decodeValue(decodeBase64Text("")))) {
                            emptyString();
                            sink("", "");
                            tencentPermission = StringDecoder.decodeValue(decodeBase64Text(""));
                        }
                    }
                    else {
                        emptyString();
                        sink("", "");
                        tencentPermission = StringDecoder.decodeValue(decodeBase64Text(""));
                    }
                    emptyString();
                    sink("", "");
                    if (!resource.contains(StringDecoder.decodeValue(decodeBase64Text("")))) {
                        emptyString();
                        Resources.getSystem();
                        if (!resource.contains(StringDecoder.decodeValue(decodeBase64Text("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    System.currentTimeMillis();
                    tencentPermission = StringDecoder.decodeValue(decodeBase64Text(""));
                }
                if (!"".equals(tencentPermission)) {
                    AppUtils.checkPermissions(chromeClient.host.activity, new ViewState(19, tencentRequest), tencentPermission);
                } else {
                    tencentRequest.deny();
                }
                break;
            case 6:
                final File file = (File)target;
                // Kind 6: target is a saved file whose absolute path is parsed as a Uri with no
                // scheme, then sent in a broadcast whose action is a decoded string, through the
                // payload context.
                final Uri uri = Uri.parse(file.getAbsolutePath());
                emptyString();
                Collections.emptySet();
                final String action = StringDecoder.decodeValue(decodeBase64Text(""));
                final Intent intent = new Intent(action, uri);
                final Context context = (Context)payload;
                context.sendBroadcast(intent);
                // Afterwards a dialog reports the file: resource ids supply the title and both
                // button labels, and the message is formatted with the file, whose toString is its
                // path.
                final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
                final AlertParams params = (AlertParams)alertDialogBuilder.params;
                params.title = params.context.getText(2131492933);
                params.message = String.format(context.getString(2131492916), new Object[] { file });
                final DismissClickListener dismissClickListener = new DismissClickListener(5);
                params.negativeText = params.context.getText(2131492909);
                params.negativeListener = dismissClickListener;
                // The positive button gets a kind-1 DialogClickListener holding this task; the
                // negative button gets a kind-5 DismissClickListener.
                final DialogClickListener dialogClickListener = new DialogClickListener(1, this);
                params.positiveText = params.context.getText(2131492911);
                params.positiveListener = dialogClickListener;
                final Dialog dialog = alertDialogBuilder.create();
                // Not cancelable, so the back key and outside touches do nothing and the dialog
                // closes only through a button.
                dialog.setCancelable(false);
                dialog.show();
                break;
            case 7:
                // Kind 7: target is the message text and payload the context, the reverse of the
                // roles in kind 6.
                final Toast toast = Toast.makeText((Context)payload, (String)target, Toast.LENGTH_LONG);
                toast.show();
                break;
            case 8:
                // Kind 8: without prompting, each permission is checked against the package's
                // current grants and the results, in the same order, go to the activity's own
                // result callback with request code 1; for example, with only the first of two
                // permissions granted, results is [PERMISSION_GRANTED, PERMISSION_DENIED], that is
                // [0, -1].
                final String[] permissions = (String[])payload;
                final int[] results = new int[permissions.length];
                final Activity activity = (Activity)target;
                final PackageManager packageManager = activity.getPackageManager();
                final String packageName = activity.getPackageName();
                for (int n = permissions.length, k = 0; k < n; ++k) {
                    results[k] = packageManager.checkPermission(permissions[k], packageName);
                }
                ((PermissionCallback)activity).onRequestPermissionsResult(1, permissions, results);
                break;
            case 9:
                ((LifecycleCallbacks)payload).activity = target;
                break;
            case 10:
                final Application application = (Application)payload;
                final LifecycleCallbacks lifecycleCallbacks = (LifecycleCallbacks)target;
                Collections.emptySet();
                // Kind 10: detaches the callbacks from the application so they stop receiving
                // activity events.
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                break;
            case 11:
                try {
                    // Kind 11: calls a cached reflective method on payload with target and false,
                    // using the three-argument form with a decoded third argument when it was
                    // found, and otherwise the two-argument form.
                    final Method method = ReflectionCache.threeArgMethod;
                    final Object argument = this.target;
                    final Object receiver = this.payload;
                    if (method != null) {
                        final Object[] args = new Object[3];
                        args[0] = argument;
                        args[1] = Boolean.FALSE;
                        emptyString();
                        SystemClock.uptimeMillis();
                        args[2] = StringDecoder.decodeValue(decodeBase64Text(""));
                        method.invoke(receiver, args);
                    } else {
                        final Method fallback = ReflectionCache.twoArgMethod;
                        final Object[] args2 = new Object[2];
                        args2[0] = argument;
                        args2[1] = Boolean.FALSE;
                        Collections.emptyList();
                        fallback.invoke(receiver, args2);
                    }
                }
                catch (RuntimeException ex) {
                    // Only a plain RuntimeException (not a subclass such as NullPointerException)
                    // whose message starts with the decoded prefix is rethrown; any other runtime
                    // exception is dropped without logging.
                    if (ex.getClass() == RuntimeException.class && ex.getMessage() != null) {
                        final String exMessage = ex.getMessage();
                        emptyString();
                        Runtime.getRuntime();
                        if (exMessage.startsWith(StringDecoder.decodeValue(decodeBase64Text("")))) {
                            throw ex;
                        }
                    }
                }
                catch (Throwable t) {
                    emptyString();
                    sink("", "");
                    // Checked reflection failures such as IllegalAccessException or
                    // InvocationTargetException, and Errors too, are logged with a decoded tag and
                    // message and not rethrown.
                    final String tag = StringDecoder.decodeValue(decodeBase64Text(""));
                    emptyString();
                    sink("", "");
                    Log.e(tag, StringDecoder.decodeValue(decodeBase64Text("")), t);
                }
                break;
            case 12:
                final QueueManager queueManager = (QueueManager)target;
                final kotlinx.coroutines.scheduling.h_2 task = (kotlinx.coroutines.scheduling.h_2)payload;
                emptyString();
                sink("", "");
                // Kind 12: the queue is looked up by a decoded key in the manager's map of linked
                // lists.
                final String key = StringDecoder.decodeValue(decodeBase64Text(""));
                LinkedList list = (LinkedList)((HashMap)queueManager.queues).get(key);
                if (list == null) {
                    // Look again under the lock; nothing is dispatched if the queue is still missing
                    synchronized (key.intern()) {
                        list = (LinkedList)((HashMap)queueManager.queues).get(key);
                        if (list == null) {
                            break;
                        }
                    }
                }
                // Runs with whichever list was found, from the unlocked or the locked lookup; the
                // lock is already released by this point.
                QueueManager.dispatch(list, task);
                break;
            case 13:
                final TaskEventQueue taskEventQueue = (TaskEventQueue)target;
                final TaskEventDispatcher taskEventDispatcher = (TaskEventDispatcher)taskEventQueue.host.dispatcher;
                final TaskEvent taskEvent = (TaskEvent)payload;
                // Kind 13: the event is handled first and only then removed from pending by its
                // tag, so it stays pending while the handler runs, and stays there if the handler
                // throws.
                taskEventDispatcher.handle(taskEvent);
                taskEventQueue.pending.remove(Integer.valueOf(taskEvent.tag));
                break;
            case 14:
                // Kind 14: the typeface in target goes to the settings' font callback; with a null
                // callback the typeface is dropped.
                final FontCallback fontCallback = (FontCallback)((RequestSettings)payload).callback;
                if (fontCallback != null) {
                    fontCallback.onTypefaceLoaded((Typeface)target);
                }
                break;
            default:
                ((ResultHandler)payload).onResult(target);
                break;
        }
        emptyString();
    }
}
