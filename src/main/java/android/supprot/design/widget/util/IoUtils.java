/*
 * Static file and stream helpers. copyStreamToFile is the one that throws IOException to its
 * caller. The others report failure with null or false, or, in copyAsset's case, only with a
 * printed stack trace.
 */
package android.supprot.design.widget.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * getExternalCacheDir returns null when external storage is unavailable, and the internal
     * cache is used then.
     */
    public static File getCacheDirectory(Context ctx) {
        File cacheDir = ctx.getExternalCacheDir();
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir = ctx.getCacheDir();
        }
        return cacheDir;
    }

    /**
     * Returns null for a null file, an I/O error, or content over the size limit.
     */
    public static String readFileToString(File file, String charsetName) {
        if (file == null) return null;

        byte[] buffer = new byte[4096];

        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(4096);

        String result = null;

        try {
            inputStream = new FileInputStream(file);
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                // The check runs after each chunk of up to 4096 bytes, so a 1,024,001-byte file
                // already returns null.
                if (outputStream.size() > 1024000) {
                    Log.e("IoUtils", "File too large, maybe not a string. " + file.getAbsolutePath());
                    //文件过大，可能二进制，停止读取
                    return null;
                }
            }
            // An unknown charset name throws UnsupportedEncodingException, an IOException, so the
            // result stays null.
            result = outputStream.toString(charsetName);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * Failures are only printed, so the caller cannot tell whether the copy happened. An existing
     * file is truncated by the FileOutputStream.
     */
    public static void copyAsset(AssetManager assetManager, File filename, String asset) {
        InputStream inputStream = null;
        FileOutputStream out = null;
        try {
            inputStream = assetManager.open(asset);
            filename.createNewFile();
            // This rejects a path that is a directory or cannot be written.
            if (!filename.isFile() || !filename.canWrite()) {
                throw new IOException();
            }
            out = new FileOutputStream(filename);
            byte[] buffer = new byte[2048];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites dstFile. ins is read to its end but left open for the caller to close.
     */
    public static void copyStreamToFile(InputStream ins, File dstFile) throws IOException {
        if (dstFile == null || ins == null) {
            throw new IOException("NullPointer");
        }

        OutputStream outs = null;

        try {
            outs = new FileOutputStream(dstFile);
            int numRead;
            byte[] byteBuffer = new byte[1024 * 4];
            // read returns -1 at end of stream, which ends the loop.
            while ((numRead = ins.read(byteBuffer)) >= 0) {
                outs.write(byteBuffer, 0, numRead);
            }
        } finally {
            if (outs != null) {
                try {
                    outs.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns false when the source is missing or any step throws. The target is overwritten.
     */
    public static boolean copyFile(File sourceFile, File targetFile) {

        InputStream input = null;
        OutputStream output = null;

        try {
            if (!sourceFile.exists()) {
                return false;
            }

            input = new FileInputStream(sourceFile);
            output = new FileOutputStream(targetFile);

            byte[] buffer = new byte[4096];
            int len;
            int amount = 0;
            while ((len = input.read(buffer)) != -1) {
                amount += len;
                System.out.println(amount);
                output.write(buffer, 0, len);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed even when the copy fails partway.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }

        }
    }

    /**
     * Neither stream is flushed or closed here; the caller owns both.
     */
    public static boolean copyStream(InputStream ins, OutputStream outs) {
        if (outs == null || ins == null) {
            return false;
        }

        try {
            int numRead;
            byte[] byteBuffer = new byte[1024 * 4];
            while ((numRead = ins.read(byteBuffer)) >= 0) {
                outs.write(byteBuffer, 0, numRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Replaces any existing content. An unsupported charset name surfaces as an IOException and
     * returns false.
     */
    public static boolean writeStringToFile(String src, File dstFile, String charsetName) {
        if (dstFile == null || src == null) return false;

        OutputStream outs = null;
        try {
            outs = new FileOutputStream(dstFile);
            outs.write(src.getBytes(charsetName));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outs != null) {
                try {
                    outs.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * An existing plain file with isDir false gives true. A missing path, or a directory checked
     * with isDir false, gives false.
     */
    public static boolean pathMatchesType(String filePath, boolean isDir) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && isDir == file.isDirectory();
    }
}
