package code;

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
     * @return 加密/解密后的数据
     */
    public static String transform(boolean encrypt, byte[] data, String key) {
        byte[] kb = key.getBytes();
        try {
            SecretKeySpec sks = new SecretKeySpec(kb, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(IV);
            if (encrypt)
                cipher.init(Cipher.ENCRYPT_MODE, sks, iv);
            else
                cipher.init(Cipher.DECRYPT_MODE, sks, iv);
            byte[] b = cipher.doFinal(data);
            if (encrypt)
                return toHex(b);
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
            String s = Integer.toHexString(b & 0XFF);
            if (s.length() == 1)
                sb.append('0');
            sb.append(s);
        }
        return sb.toString();
    }

}
