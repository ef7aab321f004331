package queue;

import scheduling.Scheduler;

// Stand-in for a download library's scheduler holder, compile-only (TaskRunner kind 16).
public class SchedulerHolder {

    public static Scheduler instance;
}
