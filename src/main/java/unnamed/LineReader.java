package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads lines from a stream in UTF-8 only; at end of input it throws EOFException instead of
 * returning null.
 */
final class LineReader implements Closeable {
    final Charset charset;
    /** The underlying stream to read from. */
    private final InputStream stream;
    /**
     * Buffered data is stored in {@code buffer}. The data in the range [pos, end) is buffered for reading.
     * While an unterminated line is being collected, end is set to -1. If the underlying {@code InputStream}
     * has been closed, buffer == null.
     */
    private byte[] buffer;

    private int pos;

    private int end;

    public LineReader(InputStream stream, Charset charset) {
        this(stream, charset, 8192);
    }

    private LineReader(InputStream in,
                      Charset charset,
                      int capacity) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        // Searching raw bytes for '\n' is sound for UTF-8, because that byte never occurs inside a
        // multibyte sequence.
        if (!charset.equals(CharsetConstants.UTF_8)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = in;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    /**
     * Closes the reader by closing the underlying {@code InputStream} and marking this reader as closed.
     *
     * @throws IOException
     *             for errors when closing the underlying {@code InputStream}.
     */
    @Override
    public final void close() throws IOException {
        // Locking on the stream orders close against readLine; a second close does nothing because
        // buffer is already null.
        synchronized (this.stream) {
            if (this.buffer != null) {
                this.buffer = null;
                this.stream.close();
            }
        }
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"}, this end of line marker is not included in
     * the result.
     *
     * @return the next line from the input.
     * @throws IOException
     *             for underlying {@code InputStream} errors.
     * @throws EOFException
     *             for the end of source stream.
     */
    public final String readLine() throws IOException {
        synchronized (this.stream) {
            if (this.buffer == null) {
                throw new IOException("LineReader is closed");
            }
            // Read more data if we are at the end of the buffered data.
            if (this.pos >= this.end) {
                fillBuffer();
            }
            // Try to find LF in the buffered data and return the line if successful.
            for (int i = this.pos; i != this.end; ++i) {
                if (this.buffer[i] == '\n') {
                    // A '\r' just before '\n' is dropped, e.g. bytes "ab\r\n" give "ab".
                    int substringLength = i > this.pos && this.buffer[i - 1] == '\r' ? i - 1 : i;
                    String res = new String(this.buffer, this.pos, substringLength - this.pos, this.charset.name());
                    this.pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out = new LineBufferStream(this, (this.end - this.pos) + 80);

            while (true) {
                // The buffered tail is copied out first because fillBuffer overwrites the buffer
                // from index 0.
                out.write(this.buffer, this.pos, this.end - this.pos);
                // Mark unterminated line in case fillBuffer throws EOFException or IOException.
                this.end = -1;
                // If this throws, end stays -1, so the next readLine refills and the partly
                // collected line is not returned.
                fillBuffer();
                // Try to find LF in the buffered data and return the line if successful.
                for (int i = this.pos; i != this.end; ++i) {
                    if (this.buffer[i] == '\n') {
                        // A '\n' at the start of the new fill ends the line with nothing left to
                        // copy; a '\r' carried over is trimmed in LineBufferStream.
                        if (i != this.pos) {
                            out.write(this.buffer, this.pos, i - this.pos);
                        }
                        this.pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    private void fillBuffer() throws IOException {
        // A short read is fine, since only [pos, end) is scanned; -1 means end of stream.
        int result = this.stream.read(this.buffer, 0, this.buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.end = result;
    }

}
