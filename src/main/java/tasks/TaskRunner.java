/*
 * Runs one of many small jobs, picked by the integer kind given at construction and applied to the
 * payload object cast to the type that kind expects. Most kinds do one UI step, such as finishing
 * a pull-to-refresh, hiding a bar, showing a toast or opening an overflow menu. Kind 1 drives an
 * auto-scroll frame by frame by reposting itself. Kind 2 waits on a timer, kind 14 reads a QR code
 * from an image file, and kind 16 starts a queued download request through handleRequest. The
 * static decodeString helper turns encoded text into the messages used in reports and exceptions.
 */
package tasks;

import views.ViewHelper;
import views.ViewRegistry;

import scheduling.Scheduler;
import scheduling.Timer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.w_2;

import app.ui.DownloadStartListener;
import app.ui.WebRefreshHandler;

import app.net.AppConfig;
import net.BaseActivity;

import app.task.ViewState;

import app.dialog.AppUtils;

import app.camera.activity.CameraActivity;

import com.google.zxing.RGBLuminanceSource;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.common.HybridBinarizer;

import com.google.zxing.qrcode.QRCodeReader;

import app.download.queue.Engine;
import app.download.queue.NetworkConfig;
import app.download.queue.NetworkStack;
import queue.QueueAction;
import app.download.queue.Request;
import app.download.queue.RequestCache;
import app.download.queue.RequestInfo;
import queue.SchedulerHolder;

import scroll.AutoScroller;
import scroll.ListScroll;
import scroll.ScrollRamp;

import drawable.RippleDrawable;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import widget.DropDownList;
import widget.MenuPresenter;

import config.RequestSettings;

import events.TaskEvent;

import util.FileUtils;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;

/**
 * The kind and payload must agree: run casts the payload to the type its kind expects, so a
 * mismatched pair throws ClassCastException when the task runs, not when it is built.
 */
public final class TaskRunner implements Runnable {

    /**
     * Selects the switch branch in run; kinds 0 to 16 have their own branch, and every other value
     * falls to the default branch.
     */
    public final int kind;

    /**
     * The object the selected branch acts on, for example a RefreshLayout for kind 0 or a Request
     * for kind 16.
     */
    public final Object payload;

    public TaskRunner(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        tag();
    }

    /**
     * Always produces kind 17, which run handles in its default branch; the flags argument is not
     * stored.
     */
    public TaskRunner(RequestSettings requestSettings, int flags) {
        this.kind = 17;
        this.payload = requestSettings;
        tag();
    }

    /**
     * For kind 16 a runner also counts as equal to the very Request it wraps, compared by
     * identity, so a collection search for that request can match the runner; every other kind
     * uses plain identity.
     */
    @Override
    public boolean equals(Object obj) {
        switch (this.kind) {
            case 16:
                return super.equals(obj) || obj == ((Request) this.payload);
            default:
                return super.equals(obj);
        }
    }

    // Starts the queued request unless it is no longer waiting, reporting failures to the scheduler.
    private final void handleRequest() {
        boolean notQueued;
        Request request = (Request) this.payload;
        // Only a request in state 10 may start; in any other state the request, its description
        // and its current state are reported and the method returns before touching the cache or
        // the scheduler.
        if (request.state != 10) {
            tag();
            AppConfig.report(request, StringDecoder.decodeValue(decodeString("x5RkxJNkYcSTWTJiRWhXRml4SU5JYVdkb0lHTnZibU4xY25KbGJuUWdZMkYxYzJVc0lIUm9hWE1nZEdGemF5QWxaQ0IzYVd4c0lHNXZkQ0J6ZEdGeWRDd2dZbVZqWVhWelpTQjBhR1VnYjJZZ2MzUmhkSFZ6SUdsemJsd25kQ0IwYjB4aGRXNWphRkJ2YjJ3NklDVmtZV0xFZzhlWVpzU0ZkYcSTYmLElQ==")), request.describe(), request.state);
            tag();
            return;
        }
        RequestInfo requestInfo = request.info;
        RequestCache requestCache = Engine.instance.getCache();
        try {
            // An info already held by the engine cache is not started a second time.
            if (requestCache.contains(requestInfo)) {
                return;
            }
            // The state is checked again under request.lock because it may have changed since the
            // unlocked check. Setting it to 11 inside the same lock makes check and claim one step
            // for any other code that also locks on request.lock.
            synchronized (request.lock) {
                if (request.state != 10) {
                    tag();
                    SystemClock.uptimeMillis();
                    AppConfig.report(request, StringDecoder.decodeValue(decodeString("w7lmxIFkYcSTeGF0bHhJZGhZc1NEU0dsbmFDQmpiMjVqZFhKeVpXNTBJR05oZFhObExDQjBhR2x6SUhSaGMyc2dKV1FnZDJsc2JDQnViM1FnYzNSaGNuUXNJSFJvWlNCemRHRjBkWE1nWTJGdVhDZDBJR0Z6YzJsbmJpQjBieUIwYjBacGJHVkViM2R1Ykc5aFpGTmxjblpwWTJVc0lHSmxZMkYxYzJVZ2RHaGxJSE4wWVhSMWN5QnBjMjVjSjNRZ2RHOU1ZWFZ1WTJoUWIyOXNPaUFsWkdGaXhJTmhZY1NIZGHEk8ecxavEgw==")), request.describe(), request.state);
                    return;
                }
                request.state = 11;
            }
            Scheduler scheduler = SchedulerHolder.instance;
            // The info is handed to the scheduler before the network start, so the failure path
            // below can call fail on it.
            scheduler.schedule(requestInfo);
            int code = requestInfo.getId();
            String path = requestInfo.path;
            boolean secure = requestInfo.relative;
            String key = requestInfo.title;
            int flag = FileUtils.limit;
            // A relative info is resolved against its title, for example path "dl" with title
            // "a.zip"; a relative info with no title gives a null path, and a non-relative path
            // passes through as it is.
            if (path != null) {
                path = secure ? key != null ? FileUtils.resolvePath(path, key) : null : path;
            }
            // When checkLimit returns true for this id and path, the method stops here without
            // starting the request.
            if (AppConfig.checkLimit(code, path, false, true)) {
                return;
            }
            ViewState viewState = NetworkConfig.state;
            String domain = requestInfo.domain;
            String requestPath = requestInfo.path;
            boolean isSecure = requestInfo.relative;
            int port = requestInfo.port;
            // The start goes through the NetworkStack held by the shared NetworkConfig state,
            // using the info's domain, raw path, relative flag and port; the boolean result
            // decides the branches below.
            boolean started = ((NetworkStack) viewState.holder).start(domain, requestPath, isSecure, port);
            // A state of -2 seen after the start skips the failure path: the state is reported,
            // and only if the start succeeded is the request description dispatched to the view
            // state.
            if (request.state == -2) {
                tag();
                ignore("xatkxINkYcSTeDViRHVjU0pZV0xFZzBocFoyZ2dZMjl1WTNWeWNtVnVkQ0JqWVhWelpTd2dkR2hwY3lCMFlYTnJJQ1ZrSUhkcGJHd2dZbVVnY0dGMWMyVmtMR0psWTJGMWMyVWdiMllnZEdobElITjBZWFIxY3lCcGN5QndZWFZ6WldRc0lITnZJSFJvWlNCd1lYVnpaU0JoWTNScGIyNGdiWFZ6ZENCaVpTQmhjSEJzYVdWa1lXTEVnMk5seElrPWRhxJNmZcSF",
                        "xatkxINkYcSTeDViRHVjU0pZV0xFZzBocFoyZ2dZMjl1WTNWeWNtVnVkQ0JqWVhWelpTd2dkR2hwY3lCMFlYTnJJQ1ZrSUhkcGJHd2dZbVVnY0dGMWMyVmtMR0psWTJGMWMyVWdiMllnZEdobElITjBZWFIxY3lCcGN5QndZWFZ6WldRc0lITnZJSFJvWlNCd1lYVnpaU0JoWTNScGIyNGdiWFZ6ZENCaVpTQmhjSEJzYVdWa1lXTEVnMk5seElrPWRhxJNmZcSF");
                AppConfig.report(request, StringDecoder.decodeValue(decodeString("xatkxINkYcSTeDViRHVjU0pZV0xFZzBocFoyZ2dZMjl1WTNWeWNtVnVkQ0JqWVhWelpTd2dkR2hwY3lCMFlYTnJJQ1ZrSUhkcGJHd2dZbVVnY0dGMWMyVmtMR0psWTJGMWMyVWdiMllnZEdobElITjBZWFIxY3lCcGN5QndZWFZ6WldRc0lITnZJSFJvWlNCd1lYVnpaU0JoWTNScGIyNGdiWFZ6ZENCaVpTQmhjSEJzYVdWa1lXTEVnMk5seElrPWRhxJNmZcSF")), request.describe());
                if (started) {
                    viewState.dispatch(request.describe());
                    return;
                }
                return;
            }
            // A successful start removes the info from the cache and ends the method.
            if (started) {
                requestCache.remove(requestInfo);
                return;
            }
            // If the cache gained this info during the start, the failure path is skipped.
            if (requestCache.contains(requestInfo)) {
                return;
            }
            tag();
            Calendar.getInstance();
            String message = StringDecoder.decodeValue(decodeString("w7nDucSFZGHEk3g1Ykhsc1NMWVdMRWcwOWpZM1Z5SUZWdWEyNXZkMjRnUlhKeWIzSXNJSGRvWlc0Z2NtVnhkV1Z6ZENCMGJ5QnpkR0Z5ZENCdFlYbGlaU0J6YjIxbElIQnliMkpzWlcwZ2FXNGdZbWx1WkdWeUxDQnRZWGxpWlNCMGFHVWdjSEp2WTJWemN5QjNZWE1nYTJsc2JHVmtJR2x1SUhWdVpYaHdaV04wWldRdVlXTEVnOE84eGF2RWl3PT1kYcST7p+Ix5jEhw=="));
            // The failure event wraps a RuntimeException that carries the decoded message, so the
            // scheduler receives an error even though nothing was thrown.
            TaskEvent taskEvent = request.toEvent(new RuntimeException(message));
            ArrayList queue = scheduler.queue;
            // notQueued is true when the scheduler queue is empty or lacks this info.
            if (queue.isEmpty() || !queue.contains(requestInfo)) {
                notQueued = true;
            } else {
                notQueued = false;
            }
            // In that case the info is removed from the cache and scheduled again, so fail is
            // called only after the info has been rescheduled.
            if (notQueued) {
                requestCache.remove(requestInfo);
                scheduler.schedule(requestInfo);
            }
            scheduler.fail(requestInfo, taskEvent);
        } catch (Throwable error) {
            error.printStackTrace();
            SchedulerHolder.instance.fail(requestInfo, request.toEvent(error));
        }
    }

    // Runs the work selected by the kind given at construction.
    @Override
    public final void run() {
        Result result = null;
        int minSampleSize = 1;
        switch (this.kind) {
            case 0: {
                // Status 4 is set before the check; completion is announced unless the scroller is
                // still running an automatic refresh.
                RefreshLayout layout = (RefreshLayout) this.payload;
                layout.status = 4;
                if (!layout.scroller.running || !layout.isAutoRefresh()) {
                    layout.notifyRefreshComplete();
                }
                tag();
                return;
            }
            case 1: {
                AutoScroller scroller = (AutoScroller) this.payload;
                // Each call computes one frame; when animating is false the branch does nothing
                // and the runner is not reposted, which ends the loop.
                if (scroller.animating) {
                    boolean needsReset = scroller.needsReset;
                    ScrollRamp ramp = scroller.ramp;
                    // A pending reset restarts the ramp at the current animation time with no stop
                    // time set and a stop value of 0.5, and clears the flag so the restart happens
                    // once.
                    if (needsReset) {
                        scroller.needsReset = false;
                        long startTime = ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                        ramp.stopTime = -1L;
                        ramp.deltaTime = startTime;
                        ramp.stopValue = 0.5F;
                    }
                    // Scrolling stops once a stop time is set and the ramp-down period after it
                    // has passed, or when the scroller declines to animate.
                    if (ramp.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDown || !scroller.shouldAnimate()) {
                        scroller.animating = false;
                    } else {
                        boolean needsCancel = scroller.needsCancel;
                        View target = scroller.target;
                        // A single ACTION_CANCEL event is sent to the target, then the flag is
                        // cleared; the event is recycled right after use because MotionEvent
                        // objects are pooled.
                        if (needsCancel) {
                            scroller.needsCancel = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                            target.onTouchEvent(event);
                            event.recycle();
                        }
                        // A zero deltaTime means the ramp was never started, so the scroll step
                        // cannot be computed and the task throws instead.
                        if (ramp.deltaTime == 0L) {
                            tag();
                            TimeUnit.values();
                            String message = StringDecoder.decodeValue(decodeString("xatlxItkYcSTdzduSG5NU1JZV0xFZzBOaGJtNXZkQ0JqYjIxd2RYUmxJSE5qY205c2JDQmtaV3gwWVNCaVpXWnZjbVVnWTJGc2JHbHVaeUJ6ZEdGeWRDZ3BZV0xFZzJWanhKRT1kYcSTxavHlsSN"));
                            throw new RuntimeException(message);
                        }
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float value = ramp.valueAt(currentTime);
                        long elapsed = currentTime - ramp.deltaTime;
                        ramp.deltaTime = currentTime;
                        // The factor 4v - 4v² rises to 1 at v = 0.5 and falls to 0 at v = 0 and v
                        // = 1; for example 16 ms elapsed, v = 0.5 and velocity 10 give 16 × 1 × 10
                        // = 160 pixels.
                        int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * ramp.velocity);
                        ListScroll.scrollBy(scroller.list, delta);
                        WeakHashMap views = ViewRegistry.views;
                        // Reposting this same runner on the next animation frame keeps the scroll
                        // going until one of the stop conditions above clears animating.
                        ViewHelper.postOnAnimation(target, this);
                    }
                }
                tag();
                return;
            }
            case 2:
                // Keeps waiting until the timer reports that no work is left.
                while (true) {
                    long delay = ((Timer) this.payload).nextDelay(System.nanoTime());
                    // A delay of -1 ends the task, and a delay of 0 loops again at once without
                    // waiting.
                    if (delay == -1L) {
                        tag();
                        return;
                    }
                    if (delay > 0L) {
                        // The nanosecond delay is split for Object.wait; for example 2,500,000 ns
                        // gives 2 ms and 500,000 ns.
                        long millis = delay / 1000000L;
                        long nanos = delay - 1000000L * millis;
                        Timer timer = (Timer) this.payload;
                        synchronized (timer) {
                            try {
                                // An interrupt only cuts the wait short; the loop then asks the
                                // timer for a fresh delay.
                                timer.wait(millis, (int) nanos);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            case 3: {
                try {
                    // An IllegalStateException is swallowed only when its message equals the
                    // decoded text; any other message is rethrown to the caller.
                    androidx.activity.h_2.d((BaseActivity) this.payload);
                } catch (IllegalStateException e) {
                    String message = e.getMessage();
                    tag();
                    System.nanoTime();
                    if (!TextUtils.equals(message,
                            StringDecoder.decodeValue(decodeString("w7zHmsSJZGHEk1pHYkVqMkZpeElORFlXNGdibTkwSUhCbGNtWnZjbTBnZEdocGN5QmhZM1JwYjI0Z1lXWjBaWElnYjI1VFlYWmxTVzV6ZEdGdVkyVlRkR0YwWldGaXhJUEZxMkhFanc9PWRhxJPHnGXEiw==")))) {
                        throw e;
                    }
                }
                tag();
                return;
            }
            case 4: {
                ((androidx.fragment.app.o_2) this.payload).e(true);
                tag();
                return;
            }
            case 5: {
                w_2 owner = (w_2) this.payload;
                // When field b is 0, field c is set and ON_PAUSE is dispatched. If field a is then
                // 0 and c is set, ON_STOP follows and field d is set, so in one run pause always
                // comes before stop.
                int resumed = owner.b;
                androidx.lifecycle.r_2 registry = owner.f;
                if (resumed == 0) {
                    owner.c = true;
                    registry.d(androidx.lifecycle.j_2.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    registry.d(androidx.lifecycle.j_2.ON_STOP);
                    owner.d = true;
                }
                tag();
                return;
            }
            case 6: {
                RippleDrawable drawable = (RippleDrawable) this.payload;
                // Restarts the ripple animation; invalidateSelf asks the drawable's host to redraw
                // so the change becomes visible.
                drawable.animate(true);
                drawable.invalidateSelf();
                tag();
                return;
            }
            case 7: {
                ((DownloadStartListener) ((ViewState) this.payload).holder).target.bottomBar.setVisibility(View.GONE);
                tag();
                return;
            }
            case 8: {
                ((WebRefreshHandler) this.payload).frameLayout.refreshComplete();
                tag();
                return;
            }
            case 9: {
                ((WebRefreshHandler) this.payload).frameLayout.refreshComplete();
                tag();
                return;
            }
            case 10: {
                // The context comes from the browser activity reached through the nested task's
                // target view state; the toast text is a fixed string resource.
                Context context = ((BrowserActivity) ((ViewState) ((app.task.TaskRunner) this.payload).target).holder).activityRef;
                AppUtils.showToast(context, context.getString(2131492940));
                tag();
                return;
            }
            case 11: {
                // Shows the same string resource as kind 10, with the context taken from the
                // download listener's target.
                Context context = ((DownloadStartListener) ((app.task.TaskRunner) this.payload).target).target.activityRef;
                AppUtils.showToast(context, context.getString(2131492940));
                tag();
                return;
            }
            case 12: {
                DropDownList list = (DropDownList) this.payload;
                // Clearing the hover resolver before drawableStateChanged makes the list recompute
                // its drawable state without it.
                list.hoverResolver = null;
                list.drawableStateChanged();
                tag();
                return;
            }
            case 13: {
                // Opens the overflow menu only when both the toolbar's menu view and that view's
                // presenter exist; otherwise nothing happens.
                ActionMenuView menuView = ((Toolbar) this.payload).a;
                if (menuView != null) {
                    MenuPresenter presenter = menuView.t;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                }
                tag();
                return;
            }
            case 14: {
                // Reads a QR code from the chosen image and posts the outcome to the activity's handler.
                CameraActivity activity = (CameraActivity) this.payload;
                String imagePath = activity.imagePath;
                if (!TextUtils.isEmpty(imagePath)) {
                    // The hints map passes a character set to the QR reader, which it uses to read
                    // the text.
                    Hashtable hints = new Hashtable<>();
                    DecodeHintType hint = DecodeHintType.CHARACTER_SET;
                    tag();
                    ignore("x5jDusSHZGHEk3c3bGl4STFoWXNTRFZWUkdPR0ZpeElQRHZNV3J4STA9ZGHEk2HDvMSJ",
                            "x5jDusSHZGHEk3c3bGl4STFoWXNTRFZWUkdPR0ZpeElQRHZNV3J4STA9ZGHEk2HDvMSJ");
                    hints.put(hint,
                            StringDecoder.decodeValue(decodeString("x5jDusSHZGHEk3c3bGl4STFoWXNTRFZWUkdPR0ZpeElQRHZNV3J4STA9ZGHEk2HDvMSJ")));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, the first decode only fills outWidth and
                    // outHeight; the flag is cleared before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    options.inJustDecodeBounds = false;
                    // The sample size aims for a height near 200 pixels; for example an outHeight
                    // of 1000 gives 5, while 150 gives 0 and falls back to 1, meaning no
                    // downscale.
                    int sampleSize = (int) (options.outHeight / 200.0F);
                    options.inSampleSize = sampleSize > 0 ? sampleSize : minSampleSize;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    // A null bitmap means the file could not be decoded as an image, so result
                    // stays null.
                    if (bitmap != null) {
                        // getPixels fills one ARGB int per pixel row by row, using the width as
                        // the stride, which RGBLuminanceSource expects.
                        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
                        HybridBinarizer binarizer = new HybridBinarizer(source);
                        BinaryBitmap image = new BinaryBitmap(binarizer);
                        QRCodeReader reader = new QRCodeReader();
                        try {
                            if (false) {
                                throw (ChecksumException) null;
                            }
                            // NotFoundException, ChecksumException and FormatException are printed
                            // and leave result null, which leads to message 102 below.
                            result = reader.decode(image, hints);
                        } catch (NotFoundException e) {
                            e.printStackTrace();
                        } catch (ChecksumException e) {
                            e.printStackTrace();
                        } catch (FormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The handler gets 101 with the text on success. It gets 102 when the path is
                // empty, the file is no image, or decoding threw or found nothing.
                if (result != null) {
                    Message message = new Message();
                    message.what = 101;
                    message.obj = result.getText();
                    activity.handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 102;
                    activity.handler.sendMessage(message);
                }
                tag();
                return;
            }
            case 15: {
                ((QueueAction) this.payload).execute();
                tag();
                return;
            }
            case 16: {
                // All of the request-start logic, including its error handling, lives in
                // handleRequest.
                handleRequest();
                tag();
                return;
            }
            default: {
                // Kind 17 and any kind without its own branch land here; a payload that is not a
                // RequestSettings throws ClassCastException.
                Object value = ((RequestSettings) this.payload).value;
                tag();
                return;
            }
        }
    }

    // Base64-decodes the input and returns the part after the marker with quote and newline escapes
    // resolved; returns the input unchanged when it cannot be decoded.
    public static String decodeString(String str) {
        String part;
        try {
            Collections.emptyList();
            // Flag 0 is Base64.DEFAULT; invalid input throws IllegalArgumentException, which the
            // catch below turns into returning the input as it is.
            byte[] bytes = Base64.decode(str, 0);
            SystemClock.uptimeMillis();
            String decoded = new String(bytes);
            tag();
            ignore("da\u0113", "da\u0113");
            // Only the piece after the first marker and before any second one is kept; a missing
            // marker makes split[1] throw, which also returns the input unchanged.
            String[] split = decoded.split("da\u0113");
            TimeUnit.values();
            part = split[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        Thread.yield();
        tag();
        ignore("\\'", "\\'");
        tag();
        Resources.getSystem();
        // The replacements run in order: escaped quotes first, then backslash-n becomes a real
        // newline, then backslash-r is removed. For example, the text after the marker abc\nd
        // becomes abc, a newline, then d.
        String replace = part.replace("\\'", "'");
        VelocityTracker.obtain();
        tag();
        ignore("\\n", "\\n");
        tag();
        ignore("\n", "\n");
        String replace2 = replace.replace("\\n", "\n");
        Looper.getMainLooper();
        tag();
        Thread.currentThread();
        tag();
        Collections.emptyList();
        String replace3 = replace2.replace("\\r", "");
        tag();
        return replace3;
    }

    /**
     * Returns the same constant string on every call; every caller in this class discards it.
     */
    public static String tag() {
        return "fu1w9rj2ptzuhfg1drmr5qh2keojydh";
    }

    // Does nothing.
    public static void ignore(String str, String str2) {
    }
}
