/*
 * Tests small helpers one at a time: AesGcmUtil and MD5 by round trips and known values,
 * SignUtils' RSA sign against key pairs made in the test, MWebView's user agent,
 * RadiusRelativeLayout's clip path, MDevice's reading and caching of ids, and MToast.
 * withPublicKey swaps BaseApp.appInfo for a delegate that changes only publicKeyG1 and puts the
 * original back in a finally block. The KeyPair.decrypt extension undoes the sign's block-by-block
 * RSA encryption with the private key. Several tests set static or private fields through
 * ReflectionHelpers so that each starts from a known state.
 */
package com.velvidex.base

import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.widget.TextView
import com.velvidex.b.base.tool.SignUtils
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.info.IAppInfo
import com.velvidex.base.business.utlis.AesGcmUtil
import com.velvidex.base.library.callback.MCallBackProcess
import com.velvidex.base.library.encryption.MD5
import com.velvidex.base.library.tool.MDevice
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.MWebView
import com.velvidex.base.library.widget.customize.RadiusRelativeLayout
import message.OaidState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import javax.crypto.Cipher

/** AES-GCM, MD5 and the common sign; the device ids; the toast helpers. */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {

    @Test
    fun aesGcmAndMd5RoundTrip() {
        val sealed = AesGcmUtil.encrypt("账号 42", "key")
        assertEquals("账号 42", AesGcmUtil.decrypt(sealed, "key"))
        // a fresh IV each time; the wrong key or a changed byte fails
        assertNotEquals(sealed, AesGcmUtil.encrypt("账号 42", "key"))
        // A wrong key makes decrypt return null rather than throw.
        assertNull(AesGcmUtil.decrypt(sealed, "other"))
        // Adding one to the final byte keeps the length the same, so only the GCM authentication
        // check can reject the data.
        val bytes = Base64.decode(sealed, Base64.NO_WRAP).also { it[it.size - 1] = (it.last() + 1).toByte() }
        assertNull(AesGcmUtil.decrypt(Base64.encodeToString(bytes, Base64.NO_WRAP), "key"))

        // The well-known MD5 of "abc", as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"))
        // Blank input comes back unchanged, not hashed.
        assertEquals(" ", MD5.md5(" "))
    }

    private fun withPublicKey(key: String, run: () -> Unit) {
        val app = BaseApp.appInfo
        // Kotlin's "by" delegation forwards every other member to the real app info, so only the
        // key differs.
        BaseApp.appInfo = object : IAppInfo by app {
            override fun publicKeyG1() = key
        }
        try {
            run()
        } finally {
            // Restores the original even when an assertion inside run fails.
            BaseApp.appInfo = app
        }
    }

    private fun KeyPair.decrypt(data: ByteArray): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, private) }
        // Each ciphertext block is as long as the modulus in bytes, 128 for a 1024-bit key and 64
        // for a 512-bit key. Each block is decrypted on its own, and the text pieces are joined
        // back in order.
        return data.toList().chunked((public as RSAPublicKey).modulus.bitLength() / 8).joinToString("") { String(cipher.doFinal(it.toByteArray())) }
    }

    @Test
    fun commonSignRoundTripsWithTheAppsKey() {
        // With PKCS#1 padding a 1024-bit key holds 128 − 11 = 117 bytes of data per block.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        AppCache.User.save("u7", "k7")
        withPublicKey(publicKey) {
            // The sign is URL-safe Base64 of the ciphertext. Decrypted, its parts are joined by
            // "_": user id, time in ms, app id, then ecpm.
            val parts = keys.decrypt(Base64.decode(SignUtils.getCommonSign("12.5"), Base64.URL_SAFE)).split("_")
            assertEquals(listOf("u7", BaseApp.appInfo.appId(), "12.5"), listOf(parts[0], parts[2], parts[3]))
            // The time part must be the current millisecond clock, at most a minute old.
            assertTrue(System.currentTimeMillis() - parts[1].toLong() in 0..60_000)
        }
        // a blank key keeps the last one; without ecpm the sign has three parts
        withPublicKey("") {
            // Decrypting with the test key works, which shows that the blank key was ignored and
            // the previous one used.
            assertEquals(3, keys.decrypt(Base64.decode(SignUtils.getCommonSign(), Base64.URL_SAFE)).split("_").size)
        }
        // data longer than one RSA block goes in blocks of 117 bytes
        val long = "x".repeat(200)
        // 200 bytes split as 117 + 83, so the result is two blocks, 256 bytes of ciphertext.
        assertEquals(long, keys.decrypt(SignUtils.encryptByPublicKey(long.toByteArray(), publicKey)))
        // a 512-bit key, like the built-in one, takes 53 bytes a block
        val small = KeyPairGenerator.getInstance("RSA").apply { initialize(512) }.genKeyPair()
        // 64 − 11 = 53 bytes per block for a 512-bit key.
        withPublicKey(Base64.encodeToString(small.public.encoded, Base64.NO_WRAP)) {
            // A 40-character ecpm pushes the sign past 53 bytes, so it must survive being split
            // across blocks.
            val ecpm = "12.5".repeat(10)
            assertEquals(ecpm, small.decrypt(Base64.decode(SignUtils.getCommonSign(ecpm), Base64.URL_SAFE)).split("_")[3])
        }
        // a key that does not parse gives the text "null"
        withPublicKey("bm90IGEga2V5") { assertEquals("null", SignUtils.getCommonSign()) }
    }

    @Test
    fun userAgentIsReadOnTheMainThreadToo() {
        // An empty cached agent makes ua() read it again.
        ReflectionHelpers.setStaticField(MWebView::class.java, "ua", "")
        // a call stuck for 10 s is interrupted, which leaves the agent blank
        val main = Thread.currentThread()
        // If ua() blocks for more than 10 s, this thread interrupts the test thread.
        val watchdog = Thread {
            try {
                Thread.sleep(10_000)
                main.interrupt()
            } catch (e: InterruptedException) {
            }
        }.apply { start() }
        val ua = MWebView.ua()
        // Wakes the watchdog from its sleep once ua() has returned; the empty catch absorbs that
        // interrupt.
        watchdog.interrupt()
        watchdog.join()
        // Clears any interrupt the watchdog may have set on the test thread, so later blocking
        // calls do not throw.
        Thread.interrupted()
        assertFalse(ua.isNullOrBlank())
    }

    @Test
    fun roundedLayoutClipsToItsLatestSize() {
        // Clipping on, with a 10 px corner radius.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.rv_clip, "true").addAttribute(R.attr.rv_radius, "10px").build()
        val layout = RadiusRelativeLayout(BaseApp.instance, attrs)
        // Laid out at 200 px first and then at 100 px, so the path must follow the later size.
        layout.layout(0, 0, 200, 200)
        layout.layout(0, 0, 100, 100)
        val bounds = RectF()
        // computeBounds with exact = true measures the private clip path itself.
        ReflectionHelpers.getField<Path>(layout, "clipPath").computeBounds(bounds, true)
        assertEquals(RectF(0f, 0f, 100f, 100f), bounds)
    }

    @Test
    fun deviceIdsAreReadOnceAndCached() {
        val resolver = BaseApp.instance.contentResolver
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // Clears any OAID held from an earlier test.
        OaidState.oaid = null
        var done = 0
        // Counts completions, so each MDevice.init call must report exactly once, even when the
        // ids are already cached.
        val count = object : MCallBackProcess {
            override fun onProcessComplete() {
                done++
            }
        }
        // Calls init, then polls the main looper for up to 10 s until the count reaches the
        // expected total.
        val init = { expected: Int ->
            MDevice.init(count)
            val end = System.currentTimeMillis() + 10_000
            while (done < expected && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(10)
            }
            assertEquals(expected, done)
        }
        // this device has no OAID service: after its retries the init completes with the android id alone
        init(1)
        assertEquals("a1b2c3", MDevice.getAndroidId())
        // An empty OAID means none was found.
        assertEquals("", MDevice.getOaid())
        // Without an OAID, the device id falls back to the android id.
        assertEquals("a1b2c3", BaseApp.appInfo.deviceId())

        // on a Xiaomi the system's id provider answers; the ids are kept, and not read again
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "Xiaomi")
        // Changing Build.MANUFACTURER steers MDevice to the manufacturer's provider path.
        init(2)
        val oaid = MDevice.getOaid()
        assertTrue(oaid.isNotEmpty())
        // Once an OAID exists, the device id prefers it over the android id.
        assertEquals(oaid, BaseApp.appInfo.deviceId())
        // Both sources change after the read, so the next values show whether init reads them
        // again.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "changed")
        OaidState.oaid = "other"
        init(3)
        assertEquals("a1b2c3", MDevice.getAndroidId())
        assertEquals(oaid, MDevice.getOaid())
    }

    @Test
    fun toastHelpersShow() {
        // On the main thread the toast shows at once.
        MToast.show("一")
        assertEquals("一", ShadowToast.getTextOfLatestToast())
        // From a worker thread the toast is posted to the main looper, so it appears only after
        // the looper idles.
        val fromWorker = Thread { MToast.showLong("二") }.apply { start() }
        fromWorker.join()
        ShadowLooper.idleMainLooper()
        assertEquals("二", ShadowToast.getTextOfLatestToast())
        // blank text, and debug text while logging is off, show nothing
        MToast.show(" ")
        MToast.showDebug("三")
        // Two counts only the toasts above; neither of these last calls added one.
        assertEquals(2, ShadowToast.shownToastCount())

        val view = TextView(BaseApp.instance)
        MToast.showView(view)
        assertEquals(view, ShadowToast.getLatestToast().view)
        MToast.cancelView()
        // cancelView cancels the latest view toast.
        assertTrue(org.robolectric.Shadows.shadowOf(ShadowToast.getLatestToast()).isCancelled)
    }
}
