/*
 * One untyped public callback field, null until it is set.
 */
package app.request;

// Compile-only: the payload of TaskRunner kind 14, holding a FontCallback; nothing builds that kind.
public class RequestSettings {

    public Object callback;
}
