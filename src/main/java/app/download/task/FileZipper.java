/*
 * Compresses one source file into a zip archive that holds a single entry named after that file,
 * and reports success as a boolean.
 */
package app.download.task;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipper {
    /**
     * A null or missing source returns false without touching logDest; a directory source fails
     * when opened and also returns false.
     */
    public boolean zipFile(File logDir, File logDest) {
        boolean result = false;
        if (logDir != null && logDir.exists()) {
            try {
                BufferedInputStream origin = null;
                FileInputStream dest = null;
                ZipOutputStream out = null;
                try {
                    int BUFFER = 8192;
                    byte data[] = new byte[BUFFER];

                    dest = new FileInputStream(logDir);
                    origin = new BufferedInputStream(dest, BUFFER);
                    out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(logDest)));

                    ZipEntry entry = new ZipEntry(logDir.getName());
                    out.putNextEntry(entry);

                    int count;

                    // Copies in 8192-byte chunks: a 20,000-byte file is read as 8192, 8192 and
                    // 3616 bytes.
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }

                    result = true;
                } finally {
                    // Closing the zip stream finishes the entry and writes the archive's
                    // directory, so the output is a complete zip only after this.
                    if (out != null) {
                        out.close();
                    }
                    if (dest != null) {
                        dest.close();
                    }
                    if (origin != null) {
                        origin.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
