/*
 * Copies a file byte for byte through a fixed buffer, first creating any folders the target lacks;
 * both streams close when the copy ends or fails.
 */
package common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileHelper {
    private FileHelper() {
    }

    /**
     * Copies the file's bytes to target, making target's folder if needed.
     */
    public static void copy(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes just read are written, so a last short read of 100 bytes adds
                // 100, not 8192.
                out.write(buffer, 0, read);
            }
        }
    }
}
