/*
 * A single static helper that callers route string values through.
 */
package app.browser;

/**
 * The project's strings stay hidden: this hands its input back unchanged.
 */
public class StringDecoder {

    public static String decodeValue(String value) {
        return value;
    }
}
