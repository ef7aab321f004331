/*
 * Two static Method slots that stay null until something assigns them.
 */
package app.permission;

import java.lang.reflect.Method;

// Compile-only: the methods TaskRunner kind 11 invokes; nothing builds that kind or sets them.
public class ReflectionCache {

    public static Method threeArgMethod, twoArgMethod;
}
