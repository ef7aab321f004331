/*
 * Plain holder of one public, mutable identifier string, with no behavior.
 */
package app.task;

// Compile-only: the tab a TabBinding holds; nothing builds one.
public class SessionHelper {

    public String id;
}
