/*
 * Shows a privacy consent dialog over the given activity and reports the user's choice through a
 * listener set with setListener before the dialog is shown. onCreate inflates the layout and
 * stretches the window to full width. It puts the app label into the content text and builds the
 * hint text, whose two bracketed titles get click spans from initContentClick. The agree and close
 * buttons both dismiss the dialog and pass true to the listener. The disagree button dismisses it
 * and finishes the host activity without calling the listener.
 */
package com.velvidex.a.privacy

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.velvidex.a.R
import com.velvidex.a.activity.WebViewActivity

class PrivacyDialogA(private val activity: Activity) : Dialog(activity) {

    private val tag = "PrivacyDialog"
    /**
     * Stays null until setListener is called; in that case agreeing or closing only dismisses the
     * dialog.
     */
    private var listener: ((Boolean) -> Unit)? = null

    @SuppressLint("QueryPermissionsNeeded", "InflateParams", "SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_privacy_dialog_a)
        // With cancelling disabled, back presses and outside taps cannot close the dialog, so one
        // of the three buttons must be used.
        setCancelable(false)
        window?.apply {
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = lp
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        val tvAgree: TextView = findViewById(R.id.tv_agree)
        val tvDisAgree: Button = findViewById(R.id.tv_disagree)

        tvAgree.setOnClickListener {
            dismiss()
            listener?.invoke(true)
        }

        findViewById<Button>(R.id.privacy_close).setOnClickListener {
            dismiss()
            listener?.invoke(true)
        }

        tvDisAgree.setOnClickListener {
            dismiss()
            activity.finish()
        }

        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
        findViewById<TextView>(R.id.tv_privacy_content).text =
            context.getString(R.string.privacy_content,
                context.packageManager.getApplicationLabel(applicationInfo).toString())
        val privacyHintTextView = findViewById<TextView>(R.id.tv_privacy_hint)
        // Without this movement method, taps on the hint text would not reach the click spans set
        // in initContentClick.
        privacyHintTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyHintTextView.text =
            initContentClick(context.getString(R.string.privacy_hint_a))
    }

    /**
     * 添加点击事件
     *
     * @param content 字符串
     */
    private fun initContentClick(content: String): SpannableString {
        val agreementText = "《用户协议》"
        val agreementStart = content.indexOf(agreementText, 0)

        val userSpannableString = SpannableString(content)
        // One Intent instance aimed at WebViewActivity is passed to both spans.
        val intent = Intent(context, WebViewActivity::class.java)
        userSpannableString.setSpan(
            UserAgreementClickSpan(intent, this),
            agreementStart,
            agreementStart + 6,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val privacyText = "《隐私政策》"
        val privacyStart = content.indexOf(privacyText, 0)
        userSpannableString.setSpan(
            PrivacyPolicyClickSpan(intent, this),
            privacyStart,
            privacyStart+ 6,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return userSpannableString
    }

    /**
     * Returns the dialog itself so the call can be chained, as in
     * PrivacyDialogA(activity).setListener { ... }.show().
     */
    fun setListener(listener: (Boolean) -> Unit): PrivacyDialogA {
        this.listener = listener
        return this
    }
}
