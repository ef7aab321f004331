package androidx.appcompat.widget;

// Stand-in for androidx.appcompat's Toolbar, compile-only: the menu view TaskRunner kind 13 reads.
public class Toolbar {

    public ActionMenuView a;
}
