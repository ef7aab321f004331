package scheduling;

import java.util.ArrayList;

import app.download.queue.RequestInfo;
import events.TaskEvent;

// Stand-in for a download library's scheduler, compile-only (TaskRunner kind 16).
public class Scheduler {

    public ArrayList queue;

    public void schedule(RequestInfo info) {
    }

    public void fail(RequestInfo info, TaskEvent event) {
    }
}
