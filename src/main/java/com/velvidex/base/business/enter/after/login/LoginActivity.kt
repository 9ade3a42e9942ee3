/*
 * Shows the login screen and starts a WeChat or guest login once the privacy checkbox is ticked,
 * handing the result to StepLogin. onCreate first refuses entry when AppCache.Lock says so.
 * Otherwise it calls WXEntryActivity.add, builds the views, and defers statistics and a
 * notification until the main looper first goes idle. onDestroy pairs that add with
 * WXEntryActivity.remove. Every login tap goes through checkPrivacyAndLogin, which either calls
 * login directly or first asks for consent through LoginHintDialog. The WeChat outcome arrives
 * through the WXAPICallBack methods at the end. A looping pulse animation on the WeChat button
 * lives in anim until onDestroy cancels it.
 */
package com.velvidex.base.business.enter.after.login

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.after.StepLogin
import com.velvidex.base.business.notification.NotificationUtils
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.utlis.BgUtils
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.business.wechat.WXPlatform
import com.velvidex.base.business.wechat.wxapi.WXAPICallBack
import com.velvidex.base.business.wechat.wxapi.WXEntryActivity
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.WechatInstallCheck
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

class LoginActivity : BaseActivity(), View.OnClickListener, WXAPICallBack {

    /**
     * Stays null until initView finds the view, so code that runs before that sees privacy as not
     * agreed.
     */
    private var checkBox: CheckBox? = null

    /**
     * A missing checkbox counts as unticked, which sends a login tap to the consent dialog instead
     * of logging in.
     */
    private fun agreedPrivacy(): Boolean {
        return checkBox?.isChecked ?: false
    }

    private val tag = "LoginActivity"

    /**
     * guestLogin true skips WeChat entirely. If the dialog returns false, nothing happens: the box
     * stays unticked and no login starts.
     */
    private fun checkPrivacyAndLogin(guestLogin: Boolean) {
        if (agreedPrivacy()) { // 选框已勾选，直接登陆
            login(guestLogin)
        } else { // 选框未勾选，未同意，弹窗选择
            LoginHintDialog(this)
                .setListener(object : MCallBackResult<Boolean> {
                    override fun onResult(result: Boolean) {
                        if (result) {
                            // Ticking the box here means a later tap logs in without asking again.
                            checkBox?.setChecked(true)
                            login(guestLogin)
                        }
                    }
                })
                .show()
        }
    }

    override fun setImmersionToolbar(): Toolbar {
        return findViewById(R.id.immersion_toolbar)
    }

    override fun setStatusBarFontDark(): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // Finishing the caller keeps the back button from returning to the screen that opened
            // login.
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            activity.finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.login_activity
    }

    override fun onDestroy() {
        super.onDestroy()
        WXEntryActivity.remove(this)
        // The animator repeats forever, so it has to be cancelled here or it keeps running against
        // the destroyed view.
        cleanAnim()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning early skips registration and view setup, so a refused user never sees the
        // login controls.
        if (AppCache.Lock.refuseEnterGame()) {
            MLog.e("AppActivity", "拒绝进入游戏")
            MToast.show("服务器异常，请稍后再试")
            finish()
            return
        }
        WXEntryActivity.add(this)
        initView()
        // An idle handler that returns false runs once and is then removed, so these calls happen
        // a single time after the first layout work is done.
        Looper.myQueue().addIdleHandler {
            MStatOld.enterLogin()
            MStatNew.openLoginPage()
            NotificationUtils.show(this@LoginActivity)
            false
        }
    }

    private var anim: Animator? = null

    private fun cleanAnim() {
        // Listeners are detached before cancel so no end or cancel callback fires while the
        // animator is being torn down.
        anim?.removeAllListeners()
        anim?.cancel()
        anim = null
    }

    private fun initAnim(wechatLogin: View) {
        // Clearing first means a repeated call replaces the running animator instead of stacking a
        // second one.
        cleanAnim()
        // Each axis goes 1.0 to 1.1 and back to 1.0, and both run in one set so the button grows
        // and shrinks evenly.
        val scaleXAnim = ObjectAnimator.ofFloat(wechatLogin, "scaleX", 1.0f, 1.1f, 1.0f)
        val scaleYAnim = ObjectAnimator.ofFloat(wechatLogin, "scaleY", 1.0f, 1.1f, 1.0f)
        scaleXAnim.setRepeatCount(ObjectAnimator.INFINITE)
        scaleYAnim.setRepeatCount(ObjectAnimator.INFINITE)
        val animSet = AnimatorSet()
        animSet.playTogether(scaleXAnim, scaleYAnim)
        // On an AnimatorSet this duration applies to each child, so one 1.0 to 1.1 to 1.0 pulse
        // takes 1500 ms.
        animSet.setDuration(1500)//设置动画时间
        // Cubic Bezier with control points (0.32, 0.06) and (0.66, 0.9), giving a slow start and a
        // slow finish to each pulse.
        animSet.interpolator = PathInterpolator(0.32f, 0.06f, 0.66f, 0.9f) //设置插值器
        animSet.start()
        anim = animSet
    }

    private fun initBg() {
        // With the channel-background setting, BgUtils fills both images. Without it, the bundled
        // drawables are used.
        if (ShellConfigUtils.hasLockUseChannelBg()) {
            BgUtils.bgShow(
                findViewById<ImageView>(R.id.login_bg),
                findViewById<ImageView>(R.id.login_title)
            )
        } else {
            findViewById<ImageView>(R.id.login_bg).setImageResource(R.drawable.login_bg)
            findViewById<ImageView>(R.id.login_title).setImageResource(R.drawable.login_title)
        }
    }

    private fun initView() {
        initBg()
        if (GroupUtils.isG10() && FlavorUtils.isClipApp()) { // 隐藏相关提示文字
            findViewById<ImageView>(R.id.login_hint).visibility = View.GONE
            findViewById<ImageView>(R.id.login_16_up).visibility = View.GONE
            findViewById<ImageView>(R.id.login_title).visibility = View.GONE
        }

        if (GroupUtils.isG1() && FlavorUtils.isClipApp()) { // 检测组一，设置标题可见性
            // For group 1 the title follows the stored "isShowIcon" flag, which defaults to shown
            // when nothing has been stored.
            val isShowIcon = MStore.getBoolean("isShowIcon", true)
            if (isShowIcon) {
                findViewById<ImageView>(R.id.login_title).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.login_title).visibility = View.GONE
            }
        } else if (GroupUtils.isG7() && FlavorUtils.isClipApp()) {
            findViewById<ImageView>(R.id.login_title).visibility = View.GONE
        }

        val guestLogin = findViewById<Button>(R.id.guest_login)
        // The guest button gets a click listener only when it is shown, so a hidden button cannot
        // start a guest login.
        if (BaseApp.appInfo.showGuestLoginButton()) {
            guestLogin.visibility = View.VISIBLE
            guestLogin.setOnClickListener(this)
        } else {
            guestLogin.visibility = View.GONE
        }
        val wechatLogin = findViewById<ImageView>(R.id.wechat_login)
        // In this group and flavor the WeChat button shows the visitor image and the guest button
        // is hidden. Its tap still goes to the wechat_login branch of onClick, where isShenHeApp
        // makes it a guest login.
        if (GroupUtils.isG5() && FlavorUtils.isShenHeApp()) {
            wechatLogin.setImageResource(R.drawable.login_btn_visitor)
            guestLogin.visibility = View.GONE
        }
        wechatLogin.setOnClickListener(this)
        initAnim(wechatLogin)
        findViewById<TextView>(R.id.agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.privacy).setOnClickListener(this)
        checkBox = findViewById<CheckBox>(R.id.checkbox_login)
        // The first matching branch sets the default. The box starts unticked for the Oppo market
        // with isLockTwo, for every ShenHe flavor, and for TouFang with isLockTwo. Otherwise
        // checkBoxIsSelected() decides whether the checkBoxIsSelected property is used, and the
        // fallback is ticked.
        if (ChannelUtils.isMarketOppo() && BaseApp.appInfo.isLockTwo()) { // oppo 渠道，不勾选
            checkBox?.setChecked(false)
        } else if (FlavorUtils.isShenHeApp()) {
            checkBox?.setChecked(false)
        } else if (FlavorUtils.isTouFangApp() && BaseApp.appInfo.isLockTwo()) {
            checkBox?.setChecked(false)
        } else if (ShellConfigUtils.checkBoxIsSelected()) {
            checkBox?.setChecked(ShellConfigUtils.checkBoxIsSelected)
        } else {
            checkBox?.setChecked(true)
        }
        findViewById<TextView>(R.id.textView2).setOnClickListener(this)
        initViewHint()
    }

    /**
     * Every branch sets both hint views, so this method decides their final visibility. The
     * priority is: a forced setting first, then the shell's own flag, then whether the game is
     * locked.
     */
    private fun initViewHint() {
        val loginHint = findViewById<ImageView>(R.id.login_hint)
        val login16Up = findViewById<ImageView>(R.id.login_16_up)
        if (ShellConfigUtils.hasForceShowOrHideLoginHint()) {//有强制显示或者隐藏设置
            val show = ShellConfigUtils.forceShowOrHideLoginHint()
            loginHint.visibility = if (show) View.VISIBLE else View.GONE
            login16Up.visibility = if (show) View.VISIBLE else View.GONE
        } else {//无强制显示或隐藏设置
            if (ShellConfigUtils.isShowLoginHint()) {//壳子中有设置是否显示提示
                val show = ShellConfigUtils.showLoginHint
                loginHint.visibility = if (show) View.VISIBLE else View.GONE
                login16Up.visibility = if (show) View.VISIBLE else View.GONE
            } else {
                if (AppCache.Lock.isLock()) {//被锁游戏
                    loginHint.visibility = View.VISIBLE
                    login16Up.visibility = View.VISIBLE
                } else {
                    loginHint.visibility = View.GONE
                    login16Up.visibility = View.GONE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        DebugPlugin.getInstance().showDebugPlugin()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.wechat_login) {
            // Every click branch except textView2 bails out on a repeated tap. Guest login passes
            // 2000 to DoubleClick, while the others use its default.
            if (DoubleClick.doubleClick()) {
                return
            }
            // This records when WeChat login was tapped, on the elapsed-realtime clock.
            MStatNew.clickWechatLoginTimestamp = MTime.elapsedRealtime
            MStatNew.hitLoginEvent("ClickWechatLogin", "点击微信登陆")
            // Example: in a Clip or ShenHe flavor this passes true, so tapping the WeChat button
            // performs a guest login and never calls WeChat.
            checkPrivacyAndLogin(FlavorUtils.isClipApp() || FlavorUtils.isShenHeApp())
        } else if (v.id == R.id.guest_login) {
            if (DoubleClick.doubleClick(2000)) {
                return
            }
            MStatNew.hitLoginEvent("ClickGuestLogin", "点击游客登陆")
            checkPrivacyAndLogin(true)
        } else if (v.id == R.id.privacy) {
            if (DoubleClick.doubleClick()) {
                return
            }
            MLog.d(tag, "点击隐私政策: ${MUrlGet.userPrivacyUrl()}")
            BrowserActivity.start(this@LoginActivity, MUrlGet.userPrivacyUrl())
        } else if (v.id == R.id.agreement) {
            if (DoubleClick.doubleClick()) {
                return
            }
            MLog.d(tag, "点击用户协议: ${MUrlGet.userAgreementUrl()}")
            BrowserActivity.start(this@LoginActivity, MUrlGet.userAgreementUrl())
        } else if (v.id == R.id.textView2) { // 处理点击文字切换选框选中切换的逻辑
            // Tapping the label flips the box the same way tapping the box itself would.
            checkBox?.let {
                it.isChecked = !it.isChecked
            }
        }
    }

    private fun login(guestLogin: Boolean) {
        if (guestLogin) {
            // A guest login reports success straight away, with true and no code.
            StepLogin.onLoginSuccess(WeakReference(this), true)
        } else {
            // A null platform instance counts the same as a failed wxLogin. In either case the
            // install check picks which message the user sees.
            val hasWxApi = WXPlatform.instance()?.wxLogin() ?: false
            if (hasWxApi) {
                MStatNew.hitLoginEvent("StartWechatLogin", "发起微信登陆")
            } else {
                val hasInstall = WechatInstallCheck.check(this)
                if (!hasInstall) {
                    MStatNew.hitLoginEvent("WechatNotInstalled", "尚未安装微信")
                    Toast.makeText(this, "您尚未安装微信，请先安装微信", Toast.LENGTH_SHORT).show()
                } else {
                    MStatNew.hitLoginEvent("StartWechatLoginFailed", "发起微信登陆失败")
                    Toast.makeText(this, "发起微信登陆失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onReq(req: BaseReq?) {
        // Both overrides only defer to the WXAPICallBack defaults.
        super.onReq(req)
    }

    override fun onResp(resp: BaseResp?) {
        super.onResp(resp)
    }

    override fun onSuccess(code: String?) {
        super.onSuccess(code)
        // A null or blank code counts as a failure, so StepLogin only receives a non-empty code.
        if (code.isNullOrBlank()) {
            MLog.e("微信登陆-失败：token code empty")
            MToast.show("登陆失败，请重新登陆")
            MStatNew.hitLoginEvent("WechatLoginFailedTokenEmpty", "微信登陆-失败", "token code empty")
        } else {
            MStatNew.hitLoginEvent("WechatLoginSuccess", "微信登陆-成功", code)
            MStatOld.wxLoginSuccess()
            // false marks this as a WeChat login, and the code is passed on for the next step.
            StepLogin.onLoginSuccess(WeakReference(this), false, code)
        }
    }

    override fun onFailed(code: Int?, msg: String?) {
        super.onFailed(code, msg)
        MLog.e("微信登陆-失败")
        Toast.makeText(this, "微信登陆失败", Toast.LENGTH_SHORT).show()
        // The code can be null, so the statistic receives null rather than a string in that case.
        MStatNew.hitLoginEvent("WechatLoginFailed", "微信登陆-失败", null, code?.toString(), msg)
    }

    override fun onCancel() {
        super.onCancel()
        MLog.e("微信登陆-取消")
        Toast.makeText(this, "微信登陆取消", Toast.LENGTH_SHORT).show()
        MStatNew.hitLoginEvent("WechatLoginCancel", "微信登陆-取消")
    }
}
