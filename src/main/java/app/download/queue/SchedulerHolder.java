/*
 * Holds the one TaskScheduler instance, created when this class is first loaded.
 */
package app.download.queue;

public final class SchedulerHolder {

    public static final TaskScheduler instance = new TaskScheduler();
}
