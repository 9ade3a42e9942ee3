package com.velvidex.b.base.tool

import android.util.Base64
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Encrypts in PKCS#1 v1.5 chunks of at most the key length in bytes minus 11 (117 for a 1024-bit
 * key) and base64-encodes the result to build a request signature.
 */
object SignUtils {
    private var rsaPublicKeyEcpm =
        "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJdnTpz18fvcwL/7hPQVQKnM1T/BXmejKjFlPo/Nbc7rKmSugAC3RaytVNoFzuo+inaU3udc/CleV/BLK88fG/cCAwEAAQ=="

    @Throws(Exception::class)
    fun encryptByPublicKey(data: ByteArray, publicKey: String?): ByteArray {
        val decoded = Base64.decode(publicKey, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(decoded)
        val keyFactory = KeyFactory.getInstance("RSA")
        val pk = keyFactory.generatePublic(keySpec)

        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, pk)
        val maxBlock = (pk as RSAPublicKey).modulus.bitLength() / 8 - 11
        val inputLen = data.size
        val out = ByteArrayOutputStream()
        var offSet = 0
        var cache: ByteArray
        var i = 0
        // 对数据分段加密，每个block最多可加密的字节数是 密钥长度（如1024）/8-11(必须去除的部分)，否则越界
        while (inputLen - offSet > 0) {
            // maxBlock is 117 (128 - 11) for a 1024-bit key and 53 for a 512-bit one. Each doFinal
            // emits one full key-length block, so 200 bytes of input give 117 + 83 and, with a
            // 1024-bit key, 256 bytes of output.
            cache = if (inputLen - offSet > maxBlock) {
                cipher.doFinal(data, offSet, maxBlock)
            } else {
                cipher.doFinal(data, offSet, inputLen - offSet)
            }
            out.write(cache, 0, cache.size)
            i++
            offSet = i * maxBlock
        }
        val encryptedData = out.toByteArray()
        out.close()
        return encryptedData
    }

    fun getCommonSign(ecpm: String = ""): String {
        // A blank publicKeyG1 keeps whatever key is already stored. A non-blank one replaces it
        // for all later calls.
        if (BaseApp.appInfo.publicKeyG1().isNotBlank()) {
            rsaPublicKeyEcpm = BaseApp.appInfo.publicKeyG1()
        }
        // Builds "userId_millis_appId", plus "_ecpm" only when ecpm is not blank.
        val data =
            "${AppCache.User.userId}_${System.currentTimeMillis()}_${BaseApp.appInfo.appId()}" + if (ecpm.isBlank()) "" else {
                "_$ecpm"
            }
        try {
            // URL_SAFE plus NO_WRAP leave no '+', '/' or line breaks, so the value can sit in a
            // URL or header.
            return Base64.encodeToString(
                encryptByPublicKey(data.toByteArray(), rsaPublicKeyEcpm),
                Base64.URL_SAFE or Base64.NO_WRAP
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On any failure the literal text "null" is returned, never a Kotlin null.
        return "null"
    }
}
