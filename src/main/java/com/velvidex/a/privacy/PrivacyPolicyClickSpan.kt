/*
 * On each click, the privacy policy URL is added to the caller's intent, which is then started
 * from the dialog's context.
 */
package com.velvidex.a.privacy

import android.app.Dialog
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.velvidex.a.activity.WebViewActivity

/** Opens the privacy policy in WebViewActivity over the consent dialog. */
class PrivacyPolicyClickSpan(private val intent: Intent, private val dialog: Dialog) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Each click sets the extra again, replacing any URL the shared intent held before.
        intent.putExtra(WebViewActivity.EXTRA_URL, PrivacyUrlOnlyA.userPrivacyUrl())
        dialog.context.startActivity(intent)
    }
}
