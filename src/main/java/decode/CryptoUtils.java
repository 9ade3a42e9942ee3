/*
 * Decrypts hex-encoded DES data with a key that the static initializer builds once. decrypt turns
 * the hex text into bytes, runs them through the shared decryptCipher and builds a string with the
 * platform default charset. If setup throws, the exception is only printed and the ciphers stay
 * null.
 */
package decode;

import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils {

  public static Cipher encryptCipher = null; //加密Cipher

  public static Cipher decryptCipher = null;//解密Cipher

  //初始化加密、解密Cipher
  static {
    String key = "ADX_GET";
    try {
      Key desKey = toDesKey(key.getBytes());
      encryptCipher = Cipher.getInstance("DES");
      encryptCipher.init(Cipher.ENCRYPT_MODE, desKey);
      decryptCipher = Cipher.getInstance("DES");
      decryptCipher.init(Cipher.DECRYPT_MODE, desKey);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }




  public static String decrypt(String str) throws BadPaddingException, IllegalBlockSizeException {
    return new String(doFinal(hexToBytes(str)));
  }


  public static byte[] doFinal(byte[] bytes) throws BadPaddingException, IllegalBlockSizeException {
    return decryptCipher.doFinal(bytes);
  }

  /**
   * Takes the first 8 key bytes, padding with zeros if there are fewer: a 7-byte input gives a
   * last key byte of 0. Any bytes past the eighth are ignored.
   */
  public static Key toDesKey(byte[] key) {
    byte[] bytes = new byte[8];
    for (int index = 0; index < key.length && index < bytes.length; index++) {
      bytes[index] = key[index];
    }
    return new SecretKeySpec(bytes, "DES");
  }

  /**
   * Every two characters become one byte, so "0aff" gives 0x0a and then (byte) 0xff, which is -1.
   * With an odd length, the last two-character read runs past the end and throws.
   */
  public static byte[] hexToBytes(String input) {
    byte[] bytes = input.getBytes();
    int bytesLength = bytes.length;
    byte[] output = new byte[bytesLength / 2];
    for (int i = 0; i < bytesLength; i += 2) {
      String hex = new String(bytes, i, 2);
      output[(i / 2)] = ((byte) Integer.parseInt(hex, 16));
    }
    return output;
  }
}
