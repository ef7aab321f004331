package androidx.lifecycle;

// Stand-in for an obfuscated androidx.lifecycle registry, compile-only (TaskRunner kind 5).
public class r_2 {

    public void d(j_2 event) {
    }
}
