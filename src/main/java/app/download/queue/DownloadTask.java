/*
 * Drives one download request by draining its events: enqueue offers an event to pendingQueue and
 * asks TaskScheduler to run this task, and dispatchNext later polls that event and acts on its
 * kind. clearActive runs first in dispatchNext and nulls activeTask once
 * AppConfig.isTransferFinished accepts the kind. Kind 4 re-enqueues a nested event, kind -3
 * triggers a media scan and a toast with the file path, and kind 3 rewrites the activity's title
 * view with progress. pendingQueue and activeTask are shared by all three methods, and
 * dispatchNext needs a queued event and a bound activeTask or it throws.
 */
package app.download.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import tasks.TaskRunner;
import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.dialog.AppUtils;
import events.TaskEvent;
import events.TaskEventWithPayload;
import app.flags.AppFlags;
import app.net.AppConfig;
import app.task.ViewState;
import app.ui.DownloadStartListener;
import util.FileUtils;

public final class DownloadTask 
{
    /**
     * Its start() is called just before a kind-4 nested event, or the error event that replaces
     * it, is enqueued again.
     */
    public Request taskHelper;
    /**
     * Holds TaskEvent objects: enqueue offers at the tail, dispatchNext polls the head, and
     * clearActive only peeks at it.
     */
    public LinkedBlockingQueue pendingQueue;
    /**
     * Null means no request is bound; enqueue then drops events, and dispatchNext ends in its
     * IllegalArgumentException.
     */
    public RequestInfo activeTask;

    public static String marker() { return "hqor4k71swqisgp8quvzow"; }
    /**
     * Has an empty body, so every call in this class has no effect.
     */
    public static void logMark(String k, String s) {}

    // Base64-decodes the input, takes the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String data)
    {
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Thread.currentThread();
            String str = new String(bytes);
            marker();
            SystemClock.elapsedRealtime();
            // With no separator, index 1 is out of range; the catch turns that, or a Base64
            // IllegalArgumentException, into returning the input unchanged.
            String kr = str.split("\u01dad\u0109")[1];
            ViewConfiguration.getPressedStateDuration();
            marker();
            logMark("\\'", "\\'");
            marker();
            logMark("'", "'");
            kr = kr.replace("\\'", "'");
            Looper.getMainLooper();
            marker();
            logMark("\\n", "\\n");
            marker();
            ViewConfiguration.getPressedStateDuration();
            kr = kr.replace("\\n", "\n");
            Looper.getMainLooper();
            marker();
            logMark("\\r", "\\r");
            marker();
            logMark("", "");
            kr = kr.replace("\\r", "");
            SystemClock.uptimeMillis();
            marker();
            return kr;
        } catch (Exception e) {
            marker();
            return data;
        }
    }

    public final void dispatchNext() {
        // poll returns null on an empty queue, and getKind on the next line would then throw
        // NullPointerException, so callers must have enqueued an event first.
        TaskEvent event = (TaskEvent) this.pendingQueue.poll();
        byte kind = event.getKind();
        RequestInfo task = this.activeTask;
        if (task != null) {
            ViewState state = task.state;
            // Runs before any kind is handled, so for a finishing kind activeTask is already null
            // while the local task still refers to the request.
            clearActive(kind);
            // A request without a ViewState gets no handling at all and falls through to the
            // return below.
            if (state != null) {
                // Kind 4 carries another event; it goes back through enqueue, which drops it if
                // clearActive has just nulled activeTask. If starting or enqueueing throws, the
                // runner turns the Throwable into an event that is enqueued instead.
                if (kind == 4) {
                    try {
                        TaskEvent nested = ((TaskEventWithPayload) event).nested;
                        taskHelper.start();
                        enqueue(nested);
                        return;
                    } catch (Throwable error) {
                        TaskEvent errorEvent = task.runner.toEvent(error);
                        taskHelper.start();
                        enqueue(errorEvent);
                        return;
                    }
                }
                // The holder must be a DownloadStartListener, or this cast throws
                // ClassCastException for every kind other than 4.
                DownloadStartListener listener = (DownloadStartListener) state.holder;
                switch (kind) {
                    // Completion: UI work for the state is posted, the file is scanned, and a
                    // toast names the file.
                    case -3:
                        listener.target.runOnUiThread(new TaskRunner(7, state));
                        BrowserActivity activity = listener.target;
                        BrowserActivity activityRef = activity.activityRef;
                        String filePath = task.path;
                        boolean relative = task.relative;
                        String title = task.title;
                        int limit = FileUtils.limit;
                        String path = null;
                        // A relative path needs a title to resolve against. With no title, or no
                        // path, filePath becomes null and there is no file to scan or open.
                        if (filePath != null) {
                            if (relative) {
                                if (title != null) {
                                    filePath = FileUtils.resolvePath(filePath, title);
                                } else {
                                    filePath = null;
                                }
                            }
                        } else {
                            filePath = null;
                        }

                        if (filePath != null) {
                            // Only a resolved path is scanned, and activityRef is the context
                            // passed for the scan.
                            AppFlags.notifyMediaScan(activityRef, new File(filePath));
                        }
                        String msg = activity.getString(2131492918);

                        // The toast path is worked out again with the same rules. When it stays
                        // null, String.format prints the text "null" in place of the path.
                        String toastFilePath = task.path;
                        boolean toastRelative = task.relative;
                        String toastTitle = task.title;

                        if (toastFilePath != null) {
                            if (toastRelative) {
                                if (toastTitle != null) {
                                    path = FileUtils.resolvePath(toastFilePath, toastTitle);
                                }
                            } else {
                                path = toastFilePath;
                            }
                        }

                        AppUtils.showToast(activity, String.format(msg, path));
                        break;
                    // Kinds -2, -1, 1, 2 and 5 only call methods on the event and return from
                    // inside the switch; none of them changes the UI.
                    case -2:
                        event.getSize();
                        event.getTotalSize();
                        return;
                    case -1:
                        event.reset();
                        return;
                    case 1:
                        event.getSize();
                        event.getTotalSize();
                        return;
                    case 2:
                        event.getHeader();
                        event.isResuming();
                        long downloaded = task.runner.downloaded;
                        event.getTotalSize();
                        return;
                    case 3:
                        int size = event.getSize();
                        Request runner = task.runner;
                        // Totals above the int range are clamped; 3,000,000,000 bytes becomes
                        // 2147483647 here, so the size text and the percent then use the clamped
                        // value.
                        int total = runner.total > 2147483647L ? Integer.MAX_VALUE : (int) runner.total;

                        marker();
                        logMark("/", "/");
                        String downloadInfo = AppUtils.formatSize((long) size) + "/" + AppUtils.formatSize((long) total);
                        String percentStr = "";
                        // The percent is computed only for a positive total, which keeps the
                        // division below from dividing by zero.
                        if (total > 0) {
                            marker();
                            logMark("x5THmsSJx5pkxIl4NWhqeEpOaFlzU0RJeTR3TUdGaXhJTmp4NVRFa3c9PceaZMSJYcO6xIs=", "x5THmsSJx5pkxIl4NWhqeEpOaFlzU0RJeTR3TUdGaXhJTmp4NVRFa3c9PceaZMSJYcO6xIs=");
                            String percentPattern = StringDecoder.decodeValue(decodeText("x5THmsSJx5pkxIl4NWhqeEpOaFlzU0RJeTR3TUdGaXhJTmp4NVRFa3c9PceaZMSJYcO6xIs="));
                            DecimalFormat formatter = new DecimalFormat(percentPattern);
                            marker();
                            logMark("%", "%");
                            // Both operands are widened to long before multiplying, so size * 100
                            // cannot overflow. Integer division truncates: 512 of 2048 gives 25,
                            // and 2047 of 2048 gives 99, never 100.
                            percentStr = formatter.format(((long) size) * 100 / ((long) total)) + "%";
                        } else {
                            marker();
                            // With an unknown or zero total, a fixed placeholder stands in for the
                            // percent.
                            String placeholder = StringDecoder.decodeValue(decodeText("7p+Ix5zEi8eaZMSJeDVSaXhKVmhZc1NETUM0d01DVmhZc1NEWVdiRWdRPT3HmmTEiWRmxI0="));
                            Calendar.getInstance();
                            percentStr = placeholder;
                        }

                        TextView titleTextView = listener.target.titleView;
                        String statusTitle = task.title;

                        marker();
                        logMark("\n", "\n");
                        StringBuilder sb = new StringBuilder();
                        sb.append(statusTitle);
                        sb.append("\n");

                        String statusTemplate = listener.target.getString(2131492927);
                        // The template gets three values: the size/total text, the percent, and
                        // fileInfo.size multiplied by 1024 as a long before formatting.
                        sb.append(String.format(statusTemplate, downloadInfo, percentStr, AppUtils.formatSize(task.runner.fileInfo.size * 1024L)));

                        // The view shows two lines: the request title, a newline, then the
                        // formatted status.
                        titleTextView.setText(sb.toString());
                        break;
                    case 5:
                        event.reset();
                        event.flush();
                        event.getSize();
                        return;
                }
            }
            // Kinds -3 and 3 reach this after their break, and a request without a ViewState
            // reaches it directly.
            marker();
            return;
        }

        // Reached only when no request is bound; the message joins a decoded template, the kind, a
        // decoded suffix, the remaining queue size and a closing bracket.
        int remaining = this.pendingQueue.size();
        int limit = FileUtils.limit;
        Locale locale = Locale.ENGLISH;

        marker();
        logMark("x5zDusSNx5pkxIlaY084eElOaFlzU0RZMkZ1WENkMElHaGhibVJ2ZG1WeUlIUm9aU0J0WlhOellXZGxMQ0J1YnlCdFlYTjBaWElnZEc4Z2NtVmpaV2wyWlNCMGFHbHpJRzFsYzNOaFoyVW9jM1JoZEhWelcyRml4SVBEdVdMRWd3PT3HmmTEiWRlxI8=", "x5zDusSNx5pkxIlaY084eElOaFlzU0RZMkZ1WENkMElHaGhibVJ2ZG1WeUlIUm9aU0J0WlhOellXZGxMQ0J1YnlCdFlYTjBaWElnZEc4Z2NtVmpaV2wyWlNCMGFHbHpJRzFsYzNOaFoyVW9jM1JoZEhWelcyRml4SVBEdVdMRWd3PT3HmmTEiWRlxI8=");
        String errorTemplate = StringDecoder.decodeValue(decodeText("x5zDusSNx5pkxIlaY084eElOaFlzU0RZMkZ1WENkMElHaGhibVJ2ZG1WeUlIUm9aU0J0WlhOellXZGxMQ0J1YnlCdFlYTjBaWElnZEc4Z2NtVmpaV2wyWlNCMGFHbHpJRzFsYzNOaFoyVW9jM1JoZEhWelcyRml4SVBEdVdMRWd3PT3HmmTEiWRlxI8="));
        StringBuilder errorSb = new StringBuilder(errorTemplate);
        errorSb.append(kind);

        marker();
        logMark("w7lmxI/HmmTEiXg1Ump4SVZoWXNTRFhTa2djMmw2WlZ0aFlzU0RZOGVVeElVPceaZMSJx5jFq8SR", "w7lmxI/HmmTEiXg1Ump4SVZoWXNTRFhTa2djMmw2WlZ0aFlzU0RZOGVVeElVPceaZMSJx5jFq8SR");
        String errorSuffix = StringDecoder.decodeValue(decodeText("w7lmxI/HmmTEiXg1Ump4SVZoWXNTRFhTa2djMmw2WlZ0aFlzU0RZOGVVeElVPceaZMSJx5jFq8SR"));
        errorSb.append(errorSuffix).append(remaining);

        marker();
        logMark("]", "]");
        errorSb.append("]");
        throw new IllegalArgumentException(errorSb.toString());
    }
    /**
     * Acts only when the kind ends a transfer; otherwise the active task stays. Then it logs the
     * head event's tag, the queue size and the kind if events are still queued, and always clears
     * the active task.
     */
    public final void clearActive(int kind) {
        if (AppConfig.isTransferFinished(kind)) {
            if (!this.pendingQueue.isEmpty()) {
                Object[] args = new Object[4];
                // peek leaves the head event in the queue, so the report does not consume it.
                TaskEvent taskEvent = (TaskEvent) this.pendingQueue.peek();
                args[0] = this;
                args[1] = taskEvent.tag;
                args[2] = Integer.valueOf(this.pendingQueue.size());
                args[3] = Byte.valueOf(taskEvent.getKind());
                marker();
                Looper.getMainLooper();
                // The args are this task (its toString gives the request id), the head event's
                // tag, the queue size and the head event's kind.
                AppConfig.report(this, StringDecoder.decodeValue(decodeText("x5hixJHHmmTEiXg1ekhtc1NIWVdMRWczUm9aU0J0WlhOelpXNW5aWEpiSlhOZEtIZHBkR2dnYVdSYkpXUmRLU0JvWVhNZ1lXeHlaV0ZrZVNCaFkyTnZiWEJzYVhOb1pXUWdZV3hzSUdocGN5QnFiMklzSUdKMWRDQjBhR1Z5WlNCemRHbHNiQ0JoY21VZ2MyOXRaU0J0WlhOellXZGxjeUJwYmlCd1lYSmpaV3dnY1hWbGRXVmJKV1JkSUhGMVpYVmxMWFJ2Y0MxemRHRjBkWE5iSldSZFlXTEVnOE81eDVqRWh3PT3HmmTEicWrZMST")), args);
            }
            this.activeTask = null;
        }
        marker();
    }

    /**
     * Queues an event for the bound request and makes sure this task gets run so that dispatchNext
     * can consume it.
     */
    public final void enqueue(TaskEvent event) {
        RequestInfo requestInfo = this.activeTask;
        // With no bound request the event is discarded, not queued.
        if (requestInfo == null) {
            marker();
            return;
        }
        if (requestInfo.state == null) {
            requestInfo.getClass();
            // With no ViewState the event is never queued; its kind is only checked to decide
            // whether the request ends now.
            clearActive(event.getKind());
        } else {
            // The event is offered before scheduling, so any run of dispatchNext started below
            // finds it waiting.
            this.pendingQueue.offer(event);
            ThreadPoolExecutor threadPoolExecutor = TaskScheduler.executor;
            TaskScheduler scheduler = SchedulerHolder.instance;
            scheduler.getClass();
            this.activeTask.getClass();
            // When the scheduler cannot start this task at once, it falls back to the scheduler's
            // queue or its handler.
            if (!TaskScheduler.tryStart(this)) {
                // Without concurrency, first hand every waiting task to the handler.
                if (TaskScheduler.concurrency <= 0 && !scheduler.waiting.isEmpty()) {
                    synchronized (scheduler.lock) {
                        // Checked again under the lock, because another thread may have drained
                        // the waiting queue since the unlocked check.
                        if (!scheduler.waiting.isEmpty()) {
                            for (DownloadTask waitingTask : (LinkedBlockingQueue<DownloadTask>) scheduler.waiting) {
                                scheduler.handler.sendMessage(scheduler.handler.obtainMessage(1, waitingTask));
                            }
                        }
                        // Clearing inside the same lock means each waiting task is handed to the
                        // handler only once.
                        scheduler.waiting.clear();
                    }
                }
                // With positive concurrency the task goes to the scheduler's queue; otherwise the
                // handler gets a message with what 1 and this task as its obj.
                if (TaskScheduler.concurrency > 0) {
                    scheduler.schedule(this);
                } else {
                    Handler handler = scheduler.handler;
                    handler.sendMessage(handler.obtainMessage(1, this));
                }
            }
        }
        marker();
    }

    @Override
    public final String toString() {
        // Gives "id:" followed by Object.toString. The id is -1 with no bound request, so a
        // request with id 12 gives "12:" and then the class name, "@" and the hash.
        int id;
        RequestInfo requestInfo = this.activeTask;
        if (requestInfo == null) {
            id = -1;
        } else {
            requestInfo.getClass();
            id = requestInfo.getId();
        }

        int limit = FileUtils.limit;
        Locale locale = Locale.ENGLISH;

        marker();

        StringBuilder sb = new StringBuilder();
        sb.append(id);
        sb.append(":");
        sb.append(super.toString());

        String result = sb.toString();
        marker();

        return result;
    }

}
