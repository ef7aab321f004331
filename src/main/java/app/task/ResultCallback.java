/*
 * Single-method interface through which a NetworkResponse is delivered to its receiver.
 */
package app.task;

// Compile-only: what TaskRunner kind 0 hands a response to; nothing builds that kind.
public interface ResultCallback {

    void onResponse(NetworkResponse response);
}
