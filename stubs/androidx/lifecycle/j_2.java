package androidx.lifecycle;

// Stand-in for an obfuscated androidx.lifecycle event type, compile-only (TaskRunner kind 5).
public enum j_2 {
    ON_PAUSE, ON_STOP
}
