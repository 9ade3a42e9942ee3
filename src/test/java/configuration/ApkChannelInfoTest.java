package configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import code.SigningBlockParser;
import command.CommandException;
import comment.HeaderUtils;
import com.velvidex.base.business.base.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkChannelInfoTest {
    private static final int FIRST_ID = 1903654775;
    private static final int SECOND_ID = 1903654776;
    private static final int ALIAS_ID = -1721342362;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApkChannelInfo.loaded = false;
        ApkChannelInfo.channelInfo = new String[3];
    }

    /** A zip with one entry; with pairs (id, value, id, value...) a signing block before its central directory; with footer that channel after the marker as its comment. */
    private String apk(String footer, Object... pairs) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{1, 2, 3});
        }
        byte[] bytes = zipped.toByteArray();
        ByteBuffer eocd = ByteBuffer.wrap(bytes, bytes.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int cdOffset = eocd.getInt(16);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < pairs.length; i += 2) {
            byte[] value = ((String) pairs[i + 1]).getBytes(StandardCharsets.UTF_8);
            body.write(ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(4 + value.length).putInt((Integer) pairs[i]).put(value).array());
        }
        byte[] block = new byte[0];
        if (pairs.length > 0) {
            long size = body.size() + 24;
            block = ByteBuffer.allocate(body.size() + 32).order(ByteOrder.LITTLE_ENDIAN).putLong(size).put(body.toByteArray())
                    .putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII)).array();
        }
        eocd.putInt(16, cdOffset + block.length);
        ByteArrayOutputStream comment = new ByteArrayOutputStream();
        if (footer != null) {
            byte[] channel = footer.getBytes(StandardCharsets.UTF_8);
            comment.write(channel);
            comment.write(new byte[]{(byte) channel.length, (byte) (channel.length >> 8)});
            comment.write(HeaderUtils.magic);
        }
        eocd.putShort(20, (short) comment.size());
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes, 0, cdOffset);
            out.write(block);
            out.write(bytes, cdOffset, bytes.length - cdOffset);
            out.write(comment.toByteArray());
        }
        return file.getPath();
    }

    private String channelOf(String path) {
        app.getApplicationInfo().sourceDir = path;
        setUp();
        return ApkChannelInfo.getChannel(app);
    }

    @Test
    public void theAppsChannelComesFromItsApkElseFromTheSetting() throws Exception {
        app.getApplicationInfo().sourceDir = apk(null, FIRST_ID, "huawei_store");
        assertEquals("huawei_store", BaseApp.appInfo.channel());
        setUp();
        app.getApplicationInfo().sourceDir = apk(null);
        assertEquals("velvidex_oppo", BaseApp.appInfo.channel());
    }

    @Test
    public void theAliasPairWinsAndTheThirdIsTrimmed() throws Exception {
        assertEquals("alias", channelOf(apk("footer", FIRST_ID, "first", ALIAS_ID, "alias", SECOND_ID, "ab1234cd")));
        assertEquals("1234", ApkChannelInfo.channelInfo[2]);
        assertEquals("first", channelOf(apk("footer", FIRST_ID, "first", SECOND_ID, "abcd")));
        assertEquals("", ApkChannelInfo.channelInfo[2]);
    }

    @Test
    public void withoutAChannelPairTheMarkerAtTheEndGivesIt() throws Exception {
        assertEquals("渠道_footer", channelOf(apk("渠道_footer", SECOND_ID, "xx")));
        // no signing block at all
        assertEquals("plain", channelOf(apk("plain")));
        assertEquals("", channelOf(apk(null)));
        assertEquals("", channelOf(apk("")));
    }

    @Test
    public void aBrokenSigningBlockIsRefused() {
        ByteBuffer badLength = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putLong(40).putInt(FIRST_ID);
        badLength.flip();
        assertThrows(CommandException.class, () -> SigningBlockParser.parseIdValuePairs(badLength));
        ByteBuffer truncated = ByteBuffer.allocate(5);
        assertThrows(CommandException.class, () -> SigningBlockParser.parseIdValuePairs(truncated));
    }
}
