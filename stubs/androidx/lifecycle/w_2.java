package androidx.lifecycle;

// Stand-in for an obfuscated androidx.lifecycle class, compile-only: the counters and registry
// TaskRunner kind 5 reads.
public class w_2 {

    public int a, b;
    public boolean c, d;
    public r_2 f;
}
