package app.task;

// Compile-only: the response TaskRunner kind 0 passes on; nothing builds that kind.
public class NetworkResponse {
}
