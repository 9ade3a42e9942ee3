/*
 * Static helpers for reading a binary header: a little-endian 16-bit reader over a DataInput, and
 * a byte-for-byte comparison against the fixed magic array.
 */
package comment;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class HeaderUtils {
    public static final byte[] magic = {108, 116, 108, 111, 118, 101, 122, 104};

    public static short readLittleEndianShort(DataInput in) throws IOException {
        byte[] buf = new byte[2];
        // readFully blocks until both bytes arrive and throws EOFException if the stream ends
        // first; the bytes 0x01, 0x02 yield 0x0201 = 513.
        in.readFully(buf);
        return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    public static boolean matchesMagic(byte[] buf) {
        // A length mismatch returns false before any byte is compared, and a null buf throws
        // NullPointerException here.
        if (buf.length != magic.length) {
            return false;
        }
        int i = 0;
        while (true) {
            byte[] expected = magic;
            if (i >= expected.length) {
                return true;
            }
            if (buf[i] != expected[i]) {
                return false;
            }
            i++;
        }
    }
}
