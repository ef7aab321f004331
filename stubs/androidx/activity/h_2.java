package androidx.activity;

import net.BaseActivity;

// Stand-in for an obfuscated androidx.activity helper, compile-only (TaskRunner kind 3).
public class h_2 {

    public static void d(BaseActivity activity) {
    }
}
