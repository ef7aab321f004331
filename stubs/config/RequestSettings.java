package config;

// Stand-in for a library settings holder, compile-only (TaskRunner kind 17).
public class RequestSettings {

    public Object value;
}
