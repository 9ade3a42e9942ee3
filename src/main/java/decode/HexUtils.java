/*
 * Encodes bytes as lower-case hex and produces MD5 digests of strings in that hex form.
 */
package decode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HexUtils {
  /**
   * 定义全局HEX值
   */
  public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
      'b', 'c', 'd', 'e', 'f'};

  /**
   * Writes the high nibble, then the low nibble, for each byte, so 0xA5 becomes 'a', '5' and the
   * output has twice as many characters as input bytes.
   */
  public static char[] toHexChars(byte[] digest) {
    int length = digest.length;
    char[] out = new char[length << 1];
    //two characters from the hex value
    for (int indexI = 0, index = 0; indexI < length; indexI++) {
      // Masking before the unsigned shift keeps the index between 0 and 15 for negative bytes.
      out[index++] = HEX_DIGITS[(0xF0 & digest[indexI]) >>> 4];
      out[index++] = HEX_DIGITS[0x0F & digest[indexI]];
    }
    return out;
  }

  /**
   * Returns 32 hex characters. The input bytes use the platform default charset, and the result is
   * an empty string if MD5 is not available.
   */
  public static String md5(String key) {
    String str;
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.reset();
      messageDigest.update(key.getBytes());
      byte[] digest = messageDigest.digest();
      String keyDigest = new String(HexUtils.toHexChars(digest));
      messageDigest.reset();
      return keyDigest;
    } catch (NoSuchAlgorithmException e) {
    }
    return "";
  }
}
