/*
 * A static helper that joins a folder and a file name into one path.
 */
package util;

import java.io.File;

public final class FileUtils {

    public static int limit;

    /** The file {@code name} in the folder {@code dir}. */
    public static String resolvePath(String dir, String name) {
        // File inserts the separator; for example, dir /a and name b give /a/b.
        return new File(dir, name).getPath();
    }
}
