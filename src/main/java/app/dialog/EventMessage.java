/*
 * A mutable event value: an int code set at construction and an optional URL.
 */
package app.dialog;

public class EventMessage {

    public int code;
    public String url;

    public EventMessage(int code) {
        this.code = code;
    }
}
