/*
 * A small tagged object whose int kind selects the role it plays, with holder carrying that role's
 * target. All instances share one cached thread pool for submitted work. Download starts are
 * forwarded as a TaskRunner of kind 2 to the shared runner, and permission results are routed to
 * the held request.
 */
package app.task;

import com.tencent.smtt.sdk.DownloadListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dialog.AppUtils;

/**
 * Kind 23 is the shared background runner (AppUtils.getCallback); 17 is the X5 view's download
 * listener for the BrowserActivity it holds; 18 and 19 answer the page's permission request they hold
 * (system and X5) with a permission check's result.
 */
public final class ViewState implements DownloadListener {

    /**
     * Static, so every ViewState shares this one pool; a cached pool makes threads on demand,
     * reuses idle ones and has no upper bound.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public final int kind;
    /**
     * Typed by kind: a BrowserActivity for 17, a system or X5 PermissionRequest for 18 and 19, and
     * null when the one-argument constructor is used.
     */
    public final Object holder;

    public ViewState(int kind) {
        this(kind, null);
    }

    public ViewState(int kind, Object holder) {
        this.kind = kind;
        this.holder = holder;
    }

    /** Runs the task off the UI thread. */
    public void submit(Runnable task) {
        executor.execute(task);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only the URL is passed on, and the other download details are dropped; the work goes to
        // the runner from AppUtils.getCallback rather than to this instance.
        AppUtils.getCallback().submit(new TaskRunner(this, 2, url));
    }

    public void onResult(boolean granted) {
        // Other kinds ignore the result; a holder of the wrong type for 18 or 19 fails at the
        // cast.
        if (kind == 18) {
            android.webkit.PermissionRequest request = (android.webkit.PermissionRequest) holder;
            if (granted) {
                // Grants exactly the resources the page asked for.
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        } else if (kind == 19) {
            com.tencent.smtt.export.external.interfaces.PermissionRequest request = (com.tencent.smtt.export.external.interfaces.PermissionRequest) holder;
            if (granted) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }
    }

    public void dispatch(int id) {
    }
}
