package app.files;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class FileHelper {

    public final Activity activity;

    public FileHelper(Activity activity) {
        this.activity = activity;
    }

    /** The extension, without the dot, that the file's leading bytes show; "" when they show none. */
    public static String getExtension(File file) throws IOException {
        byte[] head = new byte[12];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(head);
        }
        String s = new String(head, StandardCharsets.ISO_8859_1);
        if (s.startsWith("\u0089PNG")) return "png";
        if (s.startsWith("\u00ff\u00d8\u00ff")) return "jpg";
        if (s.startsWith("GIF8")) return "gif";
        if (s.startsWith("RIFF") && s.startsWith("WEBP", 8)) return "webp";
        if (s.startsWith("BM")) return "bmp";
        if (s.startsWith("%PDF")) return "pdf";
        if (s.startsWith("PK\u0003\u0004")) return "zip";
        return "";
    }
}
