package views;

import java.util.WeakHashMap;

// Stand-in for an androidx view registry, compile-only (TaskRunner kind 1).
public class ViewRegistry {

    public static WeakHashMap views;
}
