package androidx.appcompat.widget;

import widget.MenuPresenter;

// Stand-in for androidx.appcompat's ActionMenuView, compile-only: the presenter TaskRunner kind 13 reads.
public class ActionMenuView {

    public MenuPresenter t;
}
