/*
 * One static Hashtable, synchronized per call, shared across the app.
 */
package app.dialog;

import java.util.Hashtable;

public final class CacheStore {

    public static Hashtable cache = new Hashtable();
}
