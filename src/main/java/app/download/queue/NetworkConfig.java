/*
 * Holds one shared static ViewState reference, which stays null until something assigns it.
 */
package app.download.queue;

import app.task.ViewState;

/** Compile-only: read by tasks.TaskRunner kind 16, which nothing builds. */
public final class NetworkConfig {

    public static ViewState state;
}
