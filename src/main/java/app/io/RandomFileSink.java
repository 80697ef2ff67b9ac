/*
 * File-backed FileSink for FileDownloader that buffers writes and supports seeking and presizing.
 * A RandomAccessFile and a BufferedOutputStream share one file descriptor, so buffered bytes go to
 * the shared file position. The Factory creates one sink per file and reports seek support.
 */
package app.io;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileSink implements FileSink {
    private final RandomAccessFile randomAccessFile;
    private final FileDescriptor descriptor;
    private final BufferedOutputStream buffer;

    RandomFileSink(File file) throws IOException {
        this.randomAccessFile = new RandomAccessFile(file, "rw");
        this.descriptor = randomAccessFile.getFD();
        // Because the stream shares the descriptor's position, call sync before seek, or bytes
        // still in the buffer land at the new position.
        this.buffer = new BufferedOutputStream(new FileOutputStream(randomAccessFile.getFD()));
    }

    @Override
    public void sync() throws IOException {
        // Flushes first so that buffered bytes reach the descriptor before the fsync.
        buffer.flush();
        descriptor.sync();
    }

    @Override
    public void setLength(long length) throws IOException {
        randomAccessFile.setLength(length);
    }

    @Override
    public void seek(long position) throws IOException {
        randomAccessFile.seek(position);
    }

    @Override
    public void close() throws IOException {
        // The buffer closes first so that its pending bytes are written before the file closes.
        buffer.close();
        randomAccessFile.close();
    }

    @Override
    public void write(byte[] data, int offset, int count) throws IOException {
        buffer.write(data, offset, count);
    }

    public static class Factory implements FileDownloadHelper.OutputStreamCreator {
        @Override
        public FileSink create(File file) throws IOException {
            return new RandomFileSink(file);
        }

        @Override
        public boolean supportSeek() {
            return true;
        }
    }
}
