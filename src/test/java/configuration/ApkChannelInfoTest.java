/*
 * Builds small APKs in memory and checks where ApkChannelInfo.getChannel finds the channel. zip()
 * makes a one-entry archive, signed() inserts an APK Signing Block of id-value pairs before its
 * central directory, and marked() appends the channel, its length and HeaderUtils.magic as the zip
 * comment. channelOf() writes the bytes to a temporary file, points the app's sourceDir at it and
 * reads the channel. setUp() runs around every test to clear the static cache, so each read parses
 * its own file.
 */
package configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import code.SigningBlockParser;
import comment.HeaderUtils;
import command.ChannelParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.velvidex.base.business.base.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkChannelInfoTest {
    /**
     * When both pairs are present the ALIAS_ID value wins over the FIRST_ID one; the SECOND_ID
     * value lands, trimmed, in channelInfo[2].
     */
    private static final int ALIAS_ID = -1721342362;
    private static final int FIRST_ID = 1903654775;
    private static final int SECOND_ID = 1903654776;
    private static final int V2_SIGNATURE_ID = 0x7109871a;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;

    /** The channel is kept in statics: later tests read the app's own again. */
    @After
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // With loaded false the next getChannel parses the file again instead of returning the
        // cached values.
        ApkChannelInfo.loaded = false;
        ApkChannelInfo.channelInfo = new String[3];
    }

    /** A zip with one entry, as an unsigned APK starts. */
    private static byte[] zip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing writes the central directory and a 22-byte end record with an empty comment, the
        // layout that signed() and marked() assume when they index from the file's end.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest/>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Puts an APK Signing Block with the pairs (id, value, id, value, ...) before the central directory. */
    private static byte[] signed(byte[] zip, Object... pairs) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A pair is an 8-byte length, a 4-byte id and the value; the length counts id and value,
        // so "store-b" gets 11.
        for (int i = 0; i < pairs.length; i += 2) {
            byte[] value = pairs[i + 1] instanceof String ? ((String) pairs[i + 1]).getBytes(StandardCharsets.UTF_8) : (byte[]) pairs[i + 1];
            body.write(le(12).putLong(4 + value.length).putInt((Integer) pairs[i]).array());
            body.write(value);
        }
        // The size counts the body, the trailing size and the 16-byte magic but not the leading
        // size, hence the + 8: one "store-a" pair gives a 19-byte body, size 43 and a 51-byte
        // block.
        long size = body.size() + 24;
        ByteBuffer block = le((int) size + 8).putLong(size).put(body.toByteArray()).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = zip.length - 22;
        int centralDir = in.getInt(eocd + 16);
        ByteBuffer out = le(zip.length + block.capacity());
        out.put(zip, 0, centralDir).put(block.array()).put(zip, centralDir, zip.length - centralDir);
        // The end record has moved by the block's length, so its directory offset is raised by the
        // same amount and now points just past the block's magic.
        out.putInt(eocd + block.capacity() + 16, centralDir + block.capacity());
        return out.array();
    }

    /** Ends the file with the channel, its length and the marker, as the zip's comment. */
    private static byte[] marked(byte[] zip, String channel) {
        byte[] text = channel.getBytes(StandardCharsets.UTF_8);
        int comment = text.length + 2 + HeaderUtils.magic.length;
        ByteBuffer out = le(zip.length + comment).put(zip).put(text).putShort((short) text.length).put(HeaderUtils.magic);
        // zip.length - 2 is the original end record's comment length; updating it makes the
        // appended bytes the archive comment.
        out.putShort(zip.length - 2, (short) comment);
        return out.array();
    }

    private String channelOf(byte[] apk) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), apk);
        context.getApplicationInfo().sourceDir = file.getPath();
        return ApkChannelInfo.getChannel(context);
    }

    @Test
    public void theAppsChannelIsTheApksElseTheSetting() throws Exception {
        channelOf(marked(zip(), "store-c"));
        assertEquals("store-c", BaseApp.appInfo.channel());
        setUp();
        channelOf(zip());
        assertEquals("velvidex_oppo", BaseApp.appInfo.channel());
    }

    @Test
    public void theChannelIsReadFromTheApksSigningBlock() throws Exception {
        // ALIAS_ID's value is taken although FIRST_ID's pair comes earlier, and the 40-byte
        // signature pair is passed over.
        assertEquals("store-a", channelOf(signed(zip(), V2_SIGNATURE_ID, new byte[40], FIRST_ID, "store-b", ALIAS_ID, "store-a")));
    }

    @Test
    public void theFirstIdStandsInForTheAliasAndTheThirdValueLosesTwoCharactersEachEnd() throws Exception {
        // The eight-character value "ab1234cd" loses "ab" and "cd".
        assertEquals("store-b", channelOf(signed(zip(), FIRST_ID, "store-b", SECOND_ID, "ab1234cd")));
        assertEquals("1234", ApkChannelInfo.channelInfo[2]);
    }

    @Test
    public void withoutAChannelInTheBlockTheMarkerAtTheFileEndGivesIt() throws Exception {
        assertEquals("huawei", channelOf(marked(signed(zip(), V2_SIGNATURE_ID, new byte[8]), "huawei")));
        setUp();
        assertEquals("vivo", channelOf(marked(zip(), "vivo")));
        setUp();
        assertEquals("", channelOf(zip()));
    }

    @Test
    public void aMalformedBlockIsRejectedAndTheMarkerIsReadInstead() throws Exception {
        byte[] unsigned = zip();
        byte[] apk = marked(signed(unsigned, ALIAS_ID, "store-a"), "oppo");
        // the block starts where the central directory was; its first pair's length now runs past it
        int blockStart = ByteBuffer.wrap(unsigned).order(ByteOrder.LITTLE_ENDIAN).getInt(unsigned.length - 22 + 16);
        // blockStart + 8 is the first pair's length field, after the block's leading size; 500
        // replaces 11 and runs far past the 43-byte block.
        ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN).putLong(blockStart + 8, 500);
        File file = folder.newFile();
        Files.write(file.toPath(), apk);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            SigningBlockParser.parseIdValuePairs(SigningBlockParser.findSigningBlock(raf.getChannel()).buffer);
            fail();
        } catch (ChannelParseException expected) {
        }
        // getChannel does not pass the parse exception on; it falls back to the marker.
        assertEquals("oppo", channelOf(apk));
    }
}
