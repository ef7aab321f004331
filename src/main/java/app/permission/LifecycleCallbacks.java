/*
 * An abstract ActivityLifecycleCallbacks that leaves every callback to subclasses and adds an
 * untyped activity field.
 */
package app.permission;

import android.app.Application;

// Compile-only: the lifecycle callbacks TaskRunner kinds 9 and 10 touch; nothing builds those kinds.
public abstract class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public Object activity;
}
