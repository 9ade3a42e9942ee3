package code;

import command.ChannelParseException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block, which sits just before the zip's central directory: a length, the
 * ID-value pairs (each a length, an int ID and the value), the length again and a 16-byte magic.
 */
public final class SigningBlockParser {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    // "APK Sig Block 42", read as two little-endian longs
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;

    public static final class SigningBlock {
        /** The whole block, from its first length to the end of its magic, little-endian. */
        public final ByteBuffer buffer;

        SigningBlock(ByteBuffer buffer) {
            this.buffer = buffer;
        }
    }

    public static SigningBlock findSigningBlock(FileChannel channel) throws IOException, ChannelParseException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            throw new ChannelParseException("not a zip file");
        }
        // The end of central directory record ends the file, but for its comment (up to 65535 bytes).
        int tailSize = (int) Math.min(fileSize, EOCD_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        int eocd = -1;
        for (int pos = tailSize - EOCD_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == tailSize - EOCD_SIZE - pos) {
                eocd = pos;
                break;
            }
        }
        if (eocd < 0) {
            throw new ChannelParseException("no end of central directory record");
        }
        long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;
        if (centralDirOffset < 32 || centralDirOffset > fileSize - tailSize + eocd) {
            throw new ChannelParseException("no APK signing block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new ChannelParseException("no APK signing block");
        }
        long size = footer.getLong(0);
        // The length counts everything after the leading length field.
        if (size < 24 || size > centralDirOffset - 8) {
            throw new ChannelParseException("APK signing block size out of range: " + size);
        }
        ByteBuffer block = read(channel, centralDirOffset - size - 8, (int) (size + 8));
        if (block.getLong(0) != size) {
            throw new ChannelParseException("APK signing block sizes differ");
        }
        return new SigningBlock(block);
    }

    /** The block's ID-value pairs; each value is a slice of the block's array. */
    public static Map<Integer, ByteBuffer> parseIdValuePairs(ByteBuffer block) throws ChannelParseException {
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        pairs.limit(block.capacity() - 24);
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new ChannelParseException("truncated ID-value pair");
            }
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new ChannelParseException("ID-value pair length out of range: " + length);
            }
            int id = pairs.getInt();
            ByteBuffer value = pairs.duplicate();
            value.limit(pairs.position() + (int) length - 4);
            values.put(id, value.slice());
            pairs.position(value.limit());
        }
        return values;
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.clear();
        return buffer;
    }
}
