/*
 * Drives LoginActivity under Robolectric against a local BusinessServer that answers from a JSON
 * stub and listens at the first entry of the app's net_hosts array. Each test opens the screen
 * through open(), which keeps the ActivityController so tearDown can destroy it, and may start the
 * server, which tearDown stops. Clicks go through tap(), which idles the main looper first. setUp
 * resets the tap guard's static time, and setUp and tearDown both clear AppCache's lock flags, so
 * no test inherits another's lock. awaitGame polls for the activity the screen starts, and
 * assertEntersGame checks that it is the game entry and that the user's credentials were cached.
 */
package com.velvidex.base

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.after.StepLogin
import com.velvidex.base.business.enter.after.login.LoginActivity
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.wechat.wxapi.WXEntryActivity
import com.velvidex.base.library.tool.DoubleClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import server.BusinessServer
import java.util.concurrent.TimeUnit

/** The B side's login screen: guest and WeChat login through the server stand-in, the lock its data gives, consent and links. */
// WeChat's OpenSDK ships without stack maps (fine on Android); instrumenting it gives the JVM classes it verifies
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Held so tearDown can destroy the screen the test opened last; it stays null when a test
     * opens none.
     */
    private var controller: ActivityController<LoginActivity>? = null
    /**
     * Stays null for tests that never call startServer, so tearDown has nothing to stop for them.
     */
    private var server: BusinessServer? = null

    @Before
    fun setUp() {
        // Clears both flags so a lock saved earlier, as the locked-account test saves one, cannot
        // make open() finish the screen at once.
        AppCache.Lock.save(false, false)
        // the tap guard keeps its last tap across tests, while the test clock starts over
        DoubleClick::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    @After
    fun tearDown() {
        // The null-aware calls cover tests that opened no screen or started no server.
        controller?.destroy()
        server?.stop()
        // Cleared again so a lock saved during this test does not outlast it.
        AppCache.Lock.save(false, false)
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and respond
     * to clicks when this returns.
     */
    private fun open(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).also { controller = it }.setup().get()

    private fun startServer() {
        // Each entry has the form host:port, and the destructuring uses the first two parts of the
        // split.
        val (host, port) = BaseApp.instance.resources.getStringArray(R.array.net_hosts)[0].split(":")
        // The server listens at the first host, where the app's calls go first.
        server = BusinessServer(host, port.toInt(), "stubs/server/business-server.json").apply { start() }
    }

    private fun tap(screen: LoginActivity, id: Int) {
        // Idling also runs anything the previous click posted, such as showing a dialog, before
        // the next click.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS) // past the tap guards
        screen.findViewById<View>(id).performClick()
    }

    private fun dialogButton(id: Int) {
        // Clicks a view in the dialog shown last, which in these tests is the consent dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    private fun awaitGame(screen: LoginActivity): Intent {
        // Replies come back on other threads, so the loop waits up to 20 s of wall time, idling
        // the main looper so posted callbacks run and sleeping 20 ms between checks.
        val end = System.currentTimeMillis() + 20_000
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // peek leaves the intent queued and this call removes it. If the deadline passed with
        // nothing started it returns null, and the caller's next use of it fails.
        return shadowOf(screen).nextStartedActivity
    }

    private fun assertEntersGame(screen: LoginActivity) {
        val next = awaitGame(screen)
        assertEquals(StepLogin.ACTION_ENTER_GAME, next.action)
        // The intent names only an action, so the activity it reaches is found through the package
        // manager; if nothing resolves it, the !! throws.
        assertEquals("com.velvidex.b.base.js.base.AppActivity", screen.packageManager.resolveActivity(next, 0)!!.activityInfo.name)
        // The login screen closes itself once it hands over to the game.
        assertTrue(screen.isFinishing)
        // A completed login stores both the user id and the access key.
        assertTrue(AppCache.User.userId.isNotEmpty() && AppCache.User.accesskey.isNotEmpty())
    }

    @Test
    fun anAccountThatTheServerLocksIsRefusedTheGameAtTheNextStart() {
        startServer()
        // The guest login sends this id, and the server's reply to it sets the lock flags that are
        // checked once the game starts.
        Settings.Secure.putString(BaseApp.instance.contentResolver, Settings.Secure.ANDROID_ID, "locked-1")
        val login = open()
        // The flags start clear, so this first screen stays open and shows the WeChat button.
        assertFalse(login.isFinishing)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.wechat_login).visibility)
        // Gives consent through the text first, so the guest tap goes straight to the login with
        // no dialog.
        tap(login, R.id.textView2)
        tap(login, R.id.guest_login)
        // Waits only for the reply to be stored; which activity starts is checked in the other
        // tests.
        awaitGame(login)
        assertTrue(AppCache.Lock.isLock() && AppCache.Lock.refuseEnterGame())
        // Destroyed by hand, because the second open() replaces the controller that tearDown will
        // destroy.
        controller!!.destroy()

        val refused = open()
        // With the lock saved, the new screen finishes during setup and shows this toast instead
        // of offering a login.
        assertTrue(refused.isFinishing)
        assertEquals("服务器异常，请稍后再试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun guestLoginGoesThroughTheServerToTheGame() {
        startServer()
        // The id that deviceId() must give back later.
        Settings.Secure.putString(BaseApp.instance.contentResolver, Settings.Secure.ANDROID_ID, "a-1")
        val login = open()
        tap(login, R.id.textView2) // the text beside the box ticks it
        assertTrue(login.findViewById<CheckBox>(R.id.checkbox_login).isChecked)
        tap(login, R.id.guest_login)
        // Consent was given through the text, so no dialog has been shown in this test at all.
        assertNull(ShadowDialog.getLatestDialog())
        assertEntersGame(login)
        // the login read the device's ids, and keeps them
        assertEquals("a-1", BaseApp.appInfo.deviceId())
    }

    @Test
    fun wechatLoginAsksConsentThenSendsTheRequestAndLogsInWithWechatsCode() {
        startServer()
        val login = open()
        val box = login.findViewById<CheckBox>(R.id.checkbox_login)
        // The box starts unticked, so the WeChat tap opens the consent dialog, and agreeing ticks
        // the box and carries on to the WeChat request.
        assertFalse(box.isChecked)
        tap(login, R.id.wechat_login)
        dialogButton(R.id.tv_agree)
        assertTrue(box.isChecked)
        // WeChat is not installed here, so the request cannot go out
        assertEquals("您尚未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast())

        // WeChat answers at <applicationId>.wxapi.WXEntryActivity
        val alias = ComponentName(login.packageName, login.packageName + ".wxapi.WXEntryActivity")
        // getActivityInfo throws if the manifest declares no activity under this alias name, and
        // the alias must point its targetActivity at WXEntryActivity.
        assertEquals(WXEntryActivity::class.java.name, login.packageManager.getActivityInfo(alias, 0).targetActivity)
        // Only create() runs, which is enough to call onResp directly, as WeChat's reply would.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        // An OK answer with a code finishes the login started on the screen opened above, which
        // then starts the game.
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-1" })
        assertTrue(entry.isFinishing)
        assertEntersGame(login)
    }

    @Test
    fun consentRefusedDoesNothingAndWechatsOtherAnswersDoNotLogIn() {
        val login = open()
        // The box is unticked here, so the guest tap opens the consent dialog.
        tap(login, R.id.guest_login)
        dialogButton(R.id.tv_disagree)
        // Refusing closes the dialog without ticking the box, starting an activity or showing a
        // toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(login.findViewById<CheckBox>(R.id.checkbox_login).isChecked)
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())

        // No server runs in this test, so none of the answers below could complete a login even if
        // one were attempted.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        // A blank code is refused even though errCode is ERR_OK.
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = " " })
        assertEquals("登陆失败，请重新登陆", ShadowToast.getTextOfLatestToast())
        // Each error code gets its own toast.
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals("微信登陆取消", ShadowToast.getTextOfLatestToast())
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED })
        assertEquals("微信登陆失败", ShadowToast.getTextOfLatestToast())
        // Runs anything the answers posted before checking that nothing started.
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun privacyAndAgreementLinksOpenTheBrowserWithTheirPages() {
        val login = open()
        // The privacy link starts BrowserActivity by its class.
        tap(login, R.id.privacy)
        val privacy = shadowOf(login).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, privacy.component?.className)
        // Running the browser from that very intent shows that it loads the URL the intent
        // carries.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, privacy).setup().get()
        assertEquals(MUrlGet.userPrivacyUrl(), (shadowOf(browser.webView) as ShadowWebView).lastLoadedUrl)
        assertTrue(MUrlGet.userPrivacyUrl().startsWith("https://"))

        tap(login, R.id.agreement)
        // The agreement link passes its page in the EXTRA_URL extra.
        assertEquals(MUrlGet.userAgreementUrl(), shadowOf(login).nextStartedActivity.getStringExtra(BrowserActivity.EXTRA_URL))

        // the consent dialog links its two titles to the same pages
        tap(login, R.id.guest_login)
        // The consent text must be a Spanned, or the cast throws.
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_login_privacy_content).text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The assertion fixes the order, agreement title first and privacy title second, so
        // spans[1] below is the privacy link.
        assertEquals(listOf("《用户协议》", "《隐私政策》"), spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // A span is not a view, so its onClick is called directly, with the decor view as the
        // clicked view.
        spans[1].onClick(login.window.decorView)
        assertEquals(MUrlGet.userPrivacyUrl(), shadowOf(login).nextStartedActivity.getStringExtra(BrowserActivity.EXTRA_URL))
    }
}
