package code;

import command.CommandException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an APK's signing block: the block that stands right before the ZIP central directory and
 * ends with its size and the magic "APK Sig Block 42", holding length-prefixed ID-value pairs.
 */
public abstract class SigningBlockParser {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;

    /** The block's pairs section (without its leading size and trailing size and magic). */
    public static class SigningBlock {
        public final ByteBuffer buffer;
        public final long offset;

        SigningBlock(ByteBuffer buffer, long offset) {
            this.buffer = buffer;
            this.offset = offset;
        }
    }

    public static SigningBlock findSigningBlock(FileChannel channel) throws IOException, CommandException {
        long centralDirOffset = centralDirectoryOffset(channel);
        if (centralDirOffset < 32) {
            throw new CommandException("no room for a signing block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new CommandException("no signing block");
        }
        long size = footer.getLong(0);
        long start = centralDirOffset - size - 8;
        if (size < 24 || size > Integer.MAX_VALUE - 8 || start < 0) {
            throw new CommandException("bad signing block size " + size);
        }
        ByteBuffer block = read(channel, start, (int) (size + 8));
        if (block.getLong(0) != size) {
            throw new CommandException("signing block sizes differ");
        }
        block.position(8);
        block.limit(block.capacity() - 24);
        return new SigningBlock(block.slice().order(ByteOrder.LITTLE_ENDIAN), start);
    }

    public static Map<Integer, ByteBuffer> parseIdValuePairs(ByteBuffer pairs) throws CommandException {
        ByteBuffer in = pairs.slice().order(ByteOrder.LITTLE_ENDIAN);
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        while (in.hasRemaining()) {
            if (in.remaining() < 8) {
                throw new CommandException("truncated pair length");
            }
            long length = in.getLong();
            if (length < 4 || length > in.remaining()) {
                throw new CommandException("bad pair length " + length);
            }
            int id = in.getInt();
            int end = in.position() + (int) length - 4;
            ByteBuffer value = in.duplicate();
            value.limit(end);
            values.put(id, value.slice());
            in.position(end);
        }
        return values;
    }

    /** Finds the end of central directory record (after up to 64 KiB of comment) and reads its offset field. */
    private static long centralDirectoryOffset(FileChannel channel) throws IOException, CommandException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            throw new CommandException("not a zip file");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        for (int pos = tailSize - EOCD_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == tailSize - EOCD_SIZE - pos) {
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        throw new CommandException("no end of central directory");
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
