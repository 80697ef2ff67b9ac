/*
 * FileDownloader output stream contract with an explicit sync step; the default flushAndSync
 * simply calls sync, so implementations supply sync only.
 */
package app.io;

import com.liulishuo.filedownloader.stream.FileDownloadOutputStream;

import java.io.IOException;

/** FileDownloader's output stream, whose flushAndSync is sync here. */
public interface FileSink extends FileDownloadOutputStream {
    void setLength(long length) throws IOException, IllegalAccessException;

    void seek(long position) throws IOException, IllegalAccessException;

    void close() throws IOException;

    void write(byte[] buffer, int offset, int count) throws IOException;

    void sync() throws IOException;

    @Override
    default void flushAndSync() throws IOException {
        sync();
    }
}
