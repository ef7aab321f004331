/*
 * The constructor ignores both arguments and getResponse always returns null.
 */
package app.dialog;

import app.task.NetworkResponse;

// Compile-only: the payload of TaskRunner kind 0; nothing builds that kind.
public class NetworkOptions {

    public NetworkOptions(int code, boolean flag) {
    }

    public NetworkResponse getResponse() {
        return null;
    }
}
