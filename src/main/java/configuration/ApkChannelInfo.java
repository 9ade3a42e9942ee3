/*
 * Extracts up to three channel strings from the app's own APK and keeps them in the static
 * channelInfo array. loadChannelInfo finds the APK through the context's sourceDir, reads the
 * ID-value pairs of the signing block and decodes the values for three fixed IDs as UTF-8. If
 * slots 0 and 1 both end up empty, it fills slot 0 from length-prefixed data placed just before a
 * marker at the end of the file. getChannel runs the load once, guarded by the loaded flag, and
 * returns the first non-empty value of slots 0 and 1.
 */
package configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import code.SigningBlockParser;
import comment.HeaderUtils;
import command.ChannelParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * APK 渠道信息解析工具类。
 *
 * <p>该类通过解析 APK 签名块中特定 ID-Value 对以及文件末尾带魔数标记的数据，
 * 获取多种渠道标识。调用 {@link #loadChannelInfo(Context)} 载入渠道信息，然后
 * 通过 {@link #getChannel(Context)} 获取渠道号。</p>
 *
 */
public abstract class ApkChannelInfo {

    /** 保存已解析的三类渠道信息。 */
    public static String[] channelInfo = new String[3];
    /**
     * Only getChannel sets this, after a load finishes; calling loadChannelInfo directly leaves it
     * unchanged.
     */
    public static volatile boolean loaded;

    /**
     * 解析 APK 文件并加载渠道列表。
     *
     * @param context 上下文对象，用于定位 APK 文件路径。
     */
    public static void loadChannelInfo(Context context) {
        final int CHANNEL_INFO_FIRST_ID = 1903654775;
        final int CHANNEL_INFO_FIRST_ID_SEC = 1903654776;

        final int CHANNEL_INFO_CHANNEL_ORDER_ID_ALIAS = -1721342362;
        // Position i in this array decides the slot: the value for ids[i] ends up in
        // channelInfo[i].
        final int[] ids = {CHANNEL_INFO_CHANNEL_ORDER_ID_ALIAS, CHANNEL_INFO_FIRST_ID, CHANNEL_INFO_FIRST_ID_SEC};
        String sourceDir = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                sourceDir = applicationInfo.sourceDir;
            }
        } catch (Throwable ignore) {
        }
        // With no APK path, all three slots become empty and the tail fallback is skipped;
        // getChannel still marks the load as done, so it is not retried.
        if (TextUtils.isEmpty(sourceDir)) {
            channelInfo = new String[]{"", "", ""};
            return;
        }
        File file = new File(sourceDir);
        Map<Integer, ByteBuffer> channelInfoPairs = null;
        byte[][] channelData = null;
        // A ChannelParseException or IOException leaves channelInfoPairs null, so channelInfo
        // keeps its earlier contents, which start as three nulls.
        try {
            RandomAccessFile randomAccessFile = null;
            FileChannel apkChannel = null;
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
                apkChannel = randomAccessFile.getChannel();
                channelInfoPairs = SigningBlockParser.parseIdValuePairs(SigningBlockParser.findSigningBlock(apkChannel).buffer);
            } catch (IOException e) {
            } finally {
                if (apkChannel != null) {
                    try {
                        apkChannel.close();
                    } catch (IOException ignore) {
                    }
                }
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        } catch (ChannelParseException ignore) {
        }

        if (null != channelInfoPairs) {
            channelData = new byte[3][];
            for (int i = 0; i < 3; i++) {
                ByteBuffer byteBuffer = channelInfoPairs.get(ids[i]);
                if (null != byteBuffer) {
                    // Copies only the bytes between position and limit, shifted by arrayOffset, so
                    // a value that is a slice of a larger array yields just its own bytes. For
                    // example, offset 0, position 4 and limit 10 copy bytes 4 to 9. The buffer
                    // must be array-backed because array() is used.
                    channelData[i] = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.arrayOffset() + byteBuffer.limit());
                }
            }
        }
        String[] channelTexts = null;
        if (null != channelData) {
            channelTexts = new String[3];
            for (int i = 0; i < 3; i++) {
                try {
                    if (null != channelData[i]) {
                        channelTexts[i] = new String(channelData[i], "UTF-8");
                    } else {
                        // An ID missing from the signing block gives an empty string, not null.
                        channelTexts[i] = "";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        // channelInfo is replaced only when the signing block was parsed; otherwise the earlier
        // array stays in place.
        if (null != channelTexts) {
            channelInfo = channelTexts;
        }
        if (channelInfo.length >= 2) {
            String channelInfoFirst = channelInfo[0];
            String channelInfoSec = channelInfo[1];
            // The tail fallback runs only when slots 0 and 1 are both empty or null; it writes
            // slot 0 and leaves slot 1 as it was.
            if (TextUtils.isEmpty(channelInfoFirst) && TextUtils.isEmpty(channelInfoSec)) {
                // 签名块中没有渠道信息时，从文件末尾读取：魔数之前是 2 字节长度，再之前是渠道内容
                String channelSourceBySec = null;
                RandomAccessFile rf = null;
                try {
                    rf = new RandomAccessFile(file, "r");
                    long fileLength = rf.length();
                    byte[] tail = new byte[HeaderUtils.magic.length];
                    // If the file is shorter than the marker, this seek goes negative and throws
                    // an IOException, and the result is an empty channel.
                    rf.seek(fileLength - tail.length);
                    rf.readFully(tail);
                    if (HeaderUtils.matchesMagic(tail)) {
                        rf.seek(fileLength - tail.length - 2);
                        short len = HeaderUtils.readLittleEndianShort(rf);
                        // The length is a signed short, so zero or a negative value gives an empty
                        // channel without reading. With the 8-byte marker and len 10, the content
                        // starts at fileLength - 20.
                        if (len > 0) {
                            // A length larger than the data before it gives a negative seek or a
                            // short read; either one throws and is caught below.
                            rf.seek(fileLength - tail.length - 2 - len);
                            byte[] channelbytes = new byte[len];
                            rf.readFully(channelbytes);
                            channelSourceBySec = new String(channelbytes, "UTF-8");
                        } else {
                            channelSourceBySec = "";
                        }
                    } else {
                        channelSourceBySec = "";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    channelSourceBySec = "";
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    channelSourceBySec = "";
                } catch (IOException e) {
                    e.printStackTrace();
                    channelSourceBySec = "";
                } catch (Exception e) {
                    e.printStackTrace();
                    channelSourceBySec = "";
                } finally {
                    try {
                        if (rf != null) {
                            rf.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // In this branch slot 0 is always overwritten, with an empty string after any
                // failure.
                channelInfo[0] = channelSourceBySec == null ? "" : channelSourceBySec;
            }
        }

        if (channelInfo.length >= 3) {
            // Removes two characters from each end when the string is longer than four, so
            // "ab1234cd" (length 8) becomes "1234"; a length of four or less gives an empty
            // string. Null or empty values stay as they are.
            if (!TextUtils.isEmpty(channelInfo[2])) {
                int length = channelInfo[2].length();
                if (length > 4) {
                    channelInfo[2] = channelInfo[2].substring(2, length - 2);
                } else {
                    channelInfo[2] = "";
                }
            }
        }

    }

    /**
     * 获取渠道号。
     * 解析顺序:
     * 1. 如果 channelInfo[0] 非空，返回它
     * 2. 否则如果 channelInfo[1] 非空，返回它
     * 3. 否则返回空字符串
     */
    public static String getChannel(Context context) {
        // The first call loads and caches; later calls read the static array without reparsing.
        // Slot 2 is never used for the return value.
        if (!loaded) {
            loadChannelInfo(context);
            loaded = true;
        }
        // 解析顺序（优先级从高到低）:
        // 1. channelInfo[0]：签名块 ID -1721342362 或文件末尾数据
        // 2. channelInfo[1]：签名块 ID 1903654775

        // 1. 获取 channelInfo[0]
        if (!TextUtils.isEmpty(channelInfo[0])) {
            // Slot 0 holds either the signing-block alias ID value or the data read from the end
            // of the file.
            return channelInfo[0];
        }

        // 2. 获取 channelInfo[1]
        if (!TextUtils.isEmpty(channelInfo[1])) {
            return channelInfo[1];
        }

        // 3. 返回空字符串
        return "";
    }

}
