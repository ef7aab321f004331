package androidx.fragment.app;

// Stand-in for an obfuscated androidx.fragment class, compile-only (TaskRunner kind 4).
public class o_2 {

    public void e(boolean value) {
    }
}
