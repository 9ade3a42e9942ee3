/*
 * RSA helpers: decrypt Base64 data with an X.509-encoded public key in 128-byte blocks, and
 * Base64-encode keys. The static initializer creates a new 1024-bit key pair each time the class
 * loads and stores its encoded forms in publicKey and privateKey. DEFAULT_PUBLIC_KEY is a fixed
 * Base64 key string that callers can pass to decryptString.
 */
package decode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class RsaUtils {
    /*默认公钥*/
    public static String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCepRHtlMJ6JbjqeSYaQTtBi1wfbX50+91SWc7JnFhAQoOBGMhYi+zG51wocBnI7DsBCgk2un3irEO3n38zgYNL0BbRg3ljLq4uynw1vkRTRiYphVI5T/LJk/xhxheDWtLej3jHY5z64KGF1sTWm+ASiXJx+qLZsFXj6WSO7psEVwIDAQAB";
    /**
     * Set by the static block. Stays null if key generation threw, because that exception is only
     * printed.
     */
    public static String publicKey;
    public static String privateKey;

    static {    //生成密钥对

        try {
            Map<String, Object> keyMap = generateKeyMap();

            publicKey = encodePublicKey(keyMap);

            privateKey = encodePrivateKey(keyMap);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 公钥解密
     *
     * @param encryptedData 已加密数据
     * @param publicKey     公钥
     * @throws IOException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] rsaDecryptByPublicKey(byte[] encryptedData, String publicKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // publicKey must be the Base64 text of an X.509 SubjectPublicKeyInfo encoding.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64Utils.decode(publicKey));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key publicK = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.DECRYPT_MODE, publicK);

        // Cuts the input into 128-byte blocks, the size of a 1024-bit modulus, decrypts each block
        // and joins the outputs. Example: 300 bytes are read as blocks of 128, 128 and 44 bytes at
        // offsets 0, 128 and 256.
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > 128) {
                cache = cipher.doFinal(encryptedData, offSet, 128);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block count, not by adding the block's length.
            offSet = i * 128;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * 公钥解密
     *
     * @throws NoSuchPaddingException
     */
    public static String decryptString(String encryptedData, String publicKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The input is Base64-decoded first, and the result is built with the platform default
        // charset.
        return new String(rsaDecryptByPublicKey(Base64Utils.decode(encryptedData), publicKey));
    }


    /**
     * 生成密钥对
     *
     * @throws NoSuchAlgorithmException
     */
    public static Map<String, Object> generateKeyMap() throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives the 128-byte blocks used in rsaDecryptByPublicKey.
        keyPairGenerator.initialize(1024);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // The two keys are stored under fixed names, and encodePublicKey and encodePrivateKey read
        // them back by the same names.
        Map<String, Object> map = new HashMap<>(2);
        map.put("RSAPublicKey", publicKey);
        map.put("RSAPrivateKey", privateKey);
        return map;
    }

    /**
     * 获得私钥
     */
    public static String encodePrivateKey(Map<String, Object> keyMap) {
        Key key = (Key) keyMap.get("RSAPrivateKey");
        return Base64Utils.encode(key.getEncoded());
    }

    /**
     * 获得公钥
     */
    public static String encodePublicKey(Map<String, Object> keyMap) {
        Key key = (Key) keyMap.get("RSAPublicKey");
        return Base64Utils.encode(key.getEncoded());
    }
}
