package com.velvidex.base.business.utlis;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM 加密解密工具类
 */
public class AesGcmUtil {
    private static final String TAG = "AesGcmUtil";
    private static final int AES_KEY_SIZE_BITS = 256;
    private static final int IV_LENGTH_BYTE = 12; // GCM 推荐使用 12 字节的 IV/Nonce
    private static final int TAG_LENGTH_BIT = 128; // GCM tag 长度，通常为 128 bits (16 bytes)
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * 使用 SHA-256 从给定的 key 生成一个 AES 密钥。
     * 注意：此方法适用于从固定长度字符串生成密钥，但更安全的方法是使用 PBKDF2 并包含盐和迭代次数。
     *
     * @param key 密钥字符串
     * @return 生成的 SecretKeySpec 对象
     * @throws Exception 如果密钥生成失败
     */
    private static SecretKeySpec getSecretKeySpec(String key) throws Exception {
        // 使用 SHA-256 哈希函数从密钥字符串生成固定长度的字节数组作为 AES 密钥
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        // A SHA-256 digest is always 32 bytes, so a key string of any length gives a 256-bit AES
        // key. The same string always gives the same key.
        byte[] keyBytes = sha256.digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(keyBytes, ALGORITHM);
    }

    /**
     * 使用 AES-GCM 加密数据。
     * 加密流程：随机生成 IV/Nonce -> 使用 Cipher 初始化为加密模式 -> 执行加密操作 -> 合并 IV/Nonce 和密文
     *
     * @param data 要加密的数据
     * @param aesKey 用于加密的密钥字符串
     * @return 将 IV/Nonce 和密文合并后进行 Base64 编码的字符串，如果加密失败则返回 null
     */
    public static String encrypt(String data, String aesKey) {
        try {
            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
            // 1. 获取 SecretKeySpec
            SecretKeySpec keySpec = getSecretKeySpec(aesKey);

            // 2. 生成随机 IV/Nonce (GCM 推荐 12 字节)
            byte[] iv = new byte[IV_LENGTH_BYTE];
            // A fresh random IV on every call matters because reusing an IV with the same key in
            // GCM breaks confidentiality.
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(iv);

            // 3. 初始化 Cipher
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(TAG_LENGTH_BIT, iv);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, gcmParameterSpec);

            // 4. 执行加密
            byte[] encryptedDataBytes = cipher.doFinal(dataBytes);

            // 5. 合并 IV/Nonce 和密文
            byte[] encryptedWithIv = new byte[IV_LENGTH_BYTE + encryptedDataBytes.length];
            System.arraycopy(iv, 0, encryptedWithIv, 0, IV_LENGTH_BYTE);
            System.arraycopy(encryptedDataBytes, 0, encryptedWithIv, IV_LENGTH_BYTE, encryptedDataBytes.length);

            // 6. Base64 编码返回，方便传输和存储
            return Base64.encodeToString(encryptedWithIv, Base64.NO_WRAP);

        } catch (Exception e) {
            // A null data or key string, or any provider failure, ends here, so callers must
            // handle a null result.
            Log.e(TAG, "Encryption failed", e);
            return null; // 加密失败
        }
    }

    /**
     * 使用 AES-GCM 解密数据。
     * 解密流程：Base64 解码 -> 分离 IV/Nonce 和密文 -> 使用 Cipher 初始化为解密模式 -> 执行解密操作
     *
     * @param encryptedDataWithIvBase64 包含 IV/Nonce 和密文的 Base64 编码字符串
     * @param aesKey 用于解密的密钥字符串
     * @return 解密后的明文字符串，如果解密失败则返回 null
     */
    public static String decrypt(String encryptedDataWithIvBase64, String aesKey) {
        try {
            // The NO_WRAP flag mirrors encrypt. Malformed Base64 throws IllegalArgumentException,
            // which the catch below turns into null.
            byte[] encryptedWithIv = Base64.decode(encryptedDataWithIvBase64, Base64.NO_WRAP);

            // 检查数据长度是否足够包含 IV
            if (encryptedWithIv.length < IV_LENGTH_BYTE) {
                Log.e(TAG, "Invalid encrypted data length");
                return null;
            }

            // 1. 分离 IV/Nonce 和密文
            byte[] iv = Arrays.copyOfRange(encryptedWithIv, 0, IV_LENGTH_BYTE);
            byte[] encryptedDataBytes = Arrays.copyOfRange(encryptedWithIv, IV_LENGTH_BYTE, encryptedWithIv.length);

            // 2. 获取 SecretKeySpec
            SecretKeySpec keySpec = getSecretKeySpec(aesKey);

            // 3. 初始化 Cipher
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(TAG_LENGTH_BIT, iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, gcmParameterSpec);

            // 4. 执行解密
            byte[] decryptedDataBytes = cipher.doFinal(encryptedDataBytes);

            // 5. 将解密后的字节数据转换为字符串
            return new String(decryptedDataBytes, StandardCharsets.UTF_8);

        } catch (Exception e) {
            Log.e(TAG, "Decryption failed", e);
            return null; // 解密失败
        }
    }
}
