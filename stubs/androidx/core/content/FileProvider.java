package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

// Stand-in for androidx.core's FileProvider (androidx is not served here): hands out
// content://authority/<file path> for a file. No provider is declared to answer it.
public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Unlike androidx, no configured root is looked up or enforced; the absolute path becomes
        // the URI path.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
