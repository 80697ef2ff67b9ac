package app.io;

import java.io.IOException;

public interface FileSink {
    void setLength(long length) throws IOException, IllegalAccessException;

    void seek(long position) throws IOException, IllegalAccessException;

    void close() throws IOException;

    void write(byte[] buffer, int offset, int count) throws IOException;

    void sync() throws IOException;
}
