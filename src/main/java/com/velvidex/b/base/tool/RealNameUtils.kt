package com.velvidex.b.base.tool

import android.app.Activity
import android.app.AlertDialog
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

/** The real-name check before play: name and ID card number, asked until both are given. */
object RealNameUtils {
    private val ID_CARD = Regex("\\d{17}[\\dXx]")

    fun showRealNameDialog(activity: Activity) {
        if (activity.isFinishing) return
        val name = EditText(activity).apply { hint = "姓名" }
        val idCard = EditText(activity).apply {
            hint = "身份证号"
            inputType = InputType.TYPE_CLASS_TEXT
        }
        val form = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(idCard)
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle("实名认证")
            .setMessage("根据国家防沉迷要求，请完成实名认证")
            .setView(form)
            .setCancelable(false)
            .setPositiveButton("提交", null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (name.text.isBlank() || !ID_CARD.matches(idCard.text.trim())) {
                Toast.makeText(activity, "请填写正确的姓名和身份证号", Toast.LENGTH_SHORT).show()
            } else {
                dialog.dismiss()
            }
        }
    }
}
