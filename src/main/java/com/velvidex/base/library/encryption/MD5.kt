/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters,
 * returning null or blank input unchanged.
 */
package com.velvidex.base.library.encryption

import java.security.MessageDigest

object MD5 {
    fun md5(input: String?): String? {
        if (input.isNullOrBlank()) return input
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }  // 转换为十六进制字符串
    }
}
