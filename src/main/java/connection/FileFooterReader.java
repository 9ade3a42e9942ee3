package connection;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads an optional UTF-8 footer stored at the end of a file, laid out as content, a 2-byte
 * little-endian length, then the marker bytes below.
 */
public abstract class FileFooterReader {
    // Marker bytes expected at the very end of the file
    public static final byte[] magic = new byte[]{108, 116, 108, 111, 118, 101, 122, 104};

    /**
     * Returns the footer text, "" when the marker is absent or the length is not positive, or null
     * if any exception occurs while reading.
     */
    public static String readFooter(File apkFile) {
        RandomAccessFile raf = null;
        String footerInfo = null;

        try {
            // Open a random access file to read the file in read-only mode
            raf = new RandomAccessFile(apkFile, "r");
            long fileLength = raf.length();

            // Define the expected length of the magic bytes
            byte[] tail = new byte[magic.length];
            // For a 100-byte file the marker occupies bytes 92 to 99; a file shorter than the
            // marker gives a negative seek and ends with null.
            long curPosition = fileLength - magic.length;

            // Read the last few bytes corresponding to the magic bytes
            raf.seek(curPosition);
            raf.readFully(tail);

            // Check if the magic bytes match the expected value
            if (matchesMagic(tail)) {
                // Read the 2 bytes immediately before the magic bytes which represent the footer length
                curPosition -= 2;
                raf.seek(curPosition);
                // With the length at bytes 90 and 91, a value of 30 means the content spans bytes
                // 60 to 89.
                short len = readLittleEndianShort(raf);

                // Check if the footer length is valid (greater than 0)
                if (len > 0) {
                    // Move the current position back by the footer length to the starting point of the footer content
                    curPosition -= len;
                    raf.seek(curPosition);

                    // Read the footer content as a byte array
                    byte[] contents = new byte[len];
                    raf.readFully(contents);

                    // Convert the byte array to a UTF-8 string representation
                    footerInfo = new String(contents, "UTF-8");
                } else {
                    footerInfo = "";
                }
            } else {
                footerInfo = "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stays null when an exception was caught, as opposed to "" for a file without a footer.
        return footerInfo;
    }

    /**
     * Read a little-endian short value from the input.
     *
     * @param in the input to read from
     * @return the short value read from the input
     * @throws IOException if an I/O error occurs while reading from the input
     */
    public static short readLittleEndianShort(DataInput in) throws IOException {
        // Create a buffer to store the bytes read from the input
        ByteBuffer buffer = ByteBuffer.wrap(new byte[2]);
        // Read 2 bytes from the input into the buffer
        in.readFully(buffer.array());

        // Set the byte order of the buffer to little-endian
        // Get the short value from the buffer
        return buffer.order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    /**
     * Check if the given byte array matches the expected magic bytes.
     *
     * @param tail the byte array to check for magic bytes
     * @return true if the byte array matches the expected magic bytes, false otherwise
     */
    public static boolean matchesMagic(byte[] tail) {
        if (tail.length != magic.length) {
            return false;
        }

        // Compares byte by byte and stops at the first mismatch.
        for (int i = 0; i < magic.length; i++) {
            if (tail[i] != magic[i]) {
                return false;
            }
        }
        return true;
    }
}
