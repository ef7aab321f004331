package kotlinx.coroutines.scheduling;

// Stand-in for an obfuscated kotlinx.coroutines task type, compile-only (app.task.TaskRunner kind 12).
public class h_2 {
}
