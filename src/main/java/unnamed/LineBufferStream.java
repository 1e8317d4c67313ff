package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

final class LineBufferStream extends ByteArrayOutputStream {
    private LineReader owner;
    LineBufferStream(LineReader reader, int size) {
        super(size);
        this.owner = reader;
    }

    /**
     * Returns the contents of the {@code ByteArrayOutputStream} as a string in the reader's charset.
     * A trailing carriage return is omitted from the result string.
     */
    @Override
    public final String toString() {
        // Covers "\r\n" split across two fills, with '\r' as the last byte here, e.g. "ab\r" with
        // count 3 gives "ab".
        int length = (this.count > 0 && this.buf[this.count - 1] == '\r') ? this.count - 1 : this.count;
        try {
            return new String(this.buf, 0, length, this.owner.charset.name());
        } catch (UnsupportedEncodingException e) {
            // The name comes from an existing Charset, so this exception is not expected.
            throw new AssertionError(e);
        }
    }
}
