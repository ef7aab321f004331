package net;

// Stand-in for a library activity base class, compile-only (TaskRunner kind 3).
public class BaseActivity {
}
