/*
 * Encrypts or decrypts bytes with AES/CBC/PKCS5Padding using a string key, hex-encoding encrypted
 * output through toHex. Encryption prepends a fresh random 16-byte IV to the ciphertext.
 * Decryption expects raw bytes, not hex, that start with that IV. Any failure returns an empty
 * string.
 */
package code;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * AES 对称加密解密类
 *
 */
public abstract class AesCipher {
    public static final byte[] IV = "0000000000000000".getBytes();

    /**
     * AES 对称加密
     *
     * @param encrypt 是否加密
     * @param data    数据
     * @param key     密钥
     * @return 加密/解密后的数据（每次加密用随机 IV，放在密文前一起转为16进制；解密时 data 以该 IV 开头）
     */
    public static String transform(boolean encrypt, byte[] data, String key) {
        // The key's bytes must be 16, 24 or 32 long, or init throws and the result is empty.
        byte[] kb = key.getBytes();
        try {
            SecretKeySpec sks = new SecretKeySpec(kb, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] ivb = new byte[16];
            if (encrypt)
                new SecureRandom().nextBytes(ivb);
            else
                System.arraycopy(data, 0, ivb, 0, 16);
            IvParameterSpec iv = new IvParameterSpec(ivb);
            if (encrypt)
                cipher.init(Cipher.ENCRYPT_MODE, sks, iv);
            else
                cipher.init(Cipher.DECRYPT_MODE, sks, iv);
            // Example: 5 plaintext bytes pad to one 16-byte block, giving 32 hex characters of IV
            // followed by 32 of ciphertext.
            byte[] b = encrypt ? cipher.doFinal(data) : cipher.doFinal(data, 16, data.length - 16);
            if (encrypt)
                return toHex(ivb) + toHex(b);
            return new String(b);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 数据转换为16进制字符串格式
     *
     * @param data 原始数据
     * @return 16进制字符串
     */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking turns negative bytes into 0 to 255, so -1 becomes ff, and a single-digit
            // value gets a leading zero.
            String s = Integer.toHexString(b & 0XFF);
            if (s.length() == 1)
                sb.append('0');
            sb.append(s);
        }
        return sb.toString();
    }

}
