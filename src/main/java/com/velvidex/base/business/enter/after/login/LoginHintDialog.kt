/*
 * Modal consent dialog for the user agreement and privacy policy. Its agree and refuse buttons
 * both dismiss the dialog and report true or false to the listener given through setListener,
 * which has to be set before show for the answer to reach anyone. The body text comes from
 * R.string.login_privacy, with the two bracketed titles turned into red links that open their
 * pages in BrowserActivity.
 */
package com.velvidex.base.business.enter.after.login

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.velvidex.base.R
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.log.MLog

class LoginHintDialog(private val activity: Activity) : Dialog(activity) {

    private val tag = "LoginHintDialog"

    /**
     * While this is null, both buttons only dismiss the dialog.
     */
    private var listener: MCallBackResult<Boolean>? = null

    private fun initContentClick(content: String): SpannableString {
        // Each link spans six characters, the title plus its brackets. For example, a start of 10
        // covers indices 10 to 15.
        val userAgreementStart = content.indexOf("《用户协议》")

        val clickTextContent = SpannableString(content)
        clickTextContent.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击用户协议: ${MUrlGet.userAgreementUrl()}")
                    BrowserActivity.start(activity, MUrlGet.userAgreementUrl())
                }
            }

            // Draws the link as red bold text without the default underline.
            override fun updateDrawState(textPaint: TextPaint) {
                //设置文字颜色
                textPaint.color = context.getColor(R.color.color_EE1212)
                textPaint.isFakeBoldText = true
                textPaint.isUnderlineText = false
            }
        }, userAgreementStart, userAgreementStart + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val privacyStart = content.indexOf("《隐私政策》")

        clickTextContent.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击隐私政策: ${MUrlGet.userPrivacyUrl()}")
                    BrowserActivity.start(activity, MUrlGet.userPrivacyUrl())
                }
            }

            override fun updateDrawState(textPaint: TextPaint) {
                //设置文字颜色
                textPaint.color = context.getColor(R.color.color_EE1212)
                textPaint.isFakeBoldText = true
                textPaint.isUnderlineText = false
            }
        }, privacyStart, privacyStart + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return clickTextContent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_login_hint_dialog)
        // Back presses and outside taps do not close the dialog, so the user has to choose agree
        // or refuse.
        setCancelable(false)
        window?.let {
            val params = it.attributes
            // Full width, height fitted to the content, and a transparent window background so
            // only the layout's own shape shows.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }

        val agree: TextView = findViewById(R.id.tv_agree)
        val refuse: Button = findViewById(R.id.tv_disagree)
        agree.setOnClickListener {
            dismiss()
            listener?.onResult(true)
        }
        refuse.setOnClickListener {
            dismiss()
            listener?.onResult(false)
        }

        findViewById<TextView>(R.id.tv_login_privacy_content).let {
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans,
            // and the links would do nothing.
            it.movementMethod = LinkMovementMethod.getInstance()
            val content: String = context.getString(R.string.login_privacy)
            it.text = initContentClick(content)
        }
    }

    /**
     * Returns the dialog so setListener can be chained with show, as LoginActivity does.
     */
    fun setListener(listener: MCallBackResult<Boolean>): LoginHintDialog {
        this.listener = listener
        return this
    }
}
