package code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AesCipherTest {

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void encryptedHexDecryptsBackToTheText() {
        String key = "0123456789abcdef";
        String hex = AesCipher.transform(true, "hello 你好".getBytes(), key);
        // a random 16-byte IV, then the 16 bytes of cipher text
        assertTrue(hex.matches("[0-9a-f]{64}"));
        assertEquals("hello 你好", AesCipher.transform(false, fromHex(hex), key));
        // the same text under the same key gives another cipher text each time
        assertNotEquals(hex, AesCipher.transform(true, "hello 你好".getBytes(), key));
    }

    @Test
    public void aBadKeyOrBadDataGivesAnEmptyString() {
        assertEquals("", AesCipher.transform(true, "x".getBytes(), "short"));
        assertEquals("", AesCipher.transform(false, new byte[]{1, 2, 3}, "0123456789abcdef"));
    }
}
