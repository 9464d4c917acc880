/*
 * Reads at most the first eight bytes and writes them as uppercase hex. It then tries each
 * signature pattern in table order, and the first match wins.
 */
package app.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Tells a file's type from its leading bytes. */
public final class FileHasher {
    private static final String[][] SIGNATURES = {
            {"FFD8FF", "jpg"}, {"89504E47", "png"}, {"47494638", "gif"}, {"424D", "bmp"},
            {"25504446", "pdf"}, {"504B0304", "zip"}, {"52617221", "rar"}, {"1F8B08", "gz"},
            {"494433", "mp3"}, {"........66747970", "mp4"}};

    /** The extension for the file's leading bytes, or "bin" when they name no known type. */
    public static String getFileType(File file) throws IOException {
        byte[] head = new byte[8];
        int read;
        try (FileInputStream in = new FileInputStream(file)) {
            read = Math.max(in.read(head), 0);
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < read; i++) hex.append(String.format("%02X", head[i]));
        for (String[] signature : SIGNATURES) {
            // Patterns are regular expressions, so a dot matches any hex digit. An empty file
            // gives empty hex, matches nothing and yields bin.
            if (hex.toString().matches(signature[0] + ".*")) return signature[1];
        }
        return "bin";
    }
}
