package tasks;

// Stand-in for a pull-to-refresh library's layout, compile-only (TaskRunner kind 0).
public class RefreshLayout {

    public int status;
    public Scroller scroller;

    public boolean isAutoRefresh() {
        return false;
    }

    public void notifyRefreshComplete() {
    }

    public static class Scroller {

        public boolean running;
    }
}
