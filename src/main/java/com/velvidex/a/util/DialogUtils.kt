/*
 * Builds and shows a two-button confirmation dialog on an Activity, sized to 85% of the screen
 * width, and forwards the button taps to a caller-supplied DialogInterface. commonDialog checks
 * the context, inflates the layout, fills in the texts, calls setupDialogSize and then shows the
 * dialog. Each click handler and the final show first check that the activity is still alive.
 * Exceptions during sizing or building are logged rather than thrown to the caller.
 */
package com.velvidex.a.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.widget.TextView
import android.view.WindowManager
import com.velvidex.a.R

object DialogUtils {

    private const val TAG = "DialogUtils"
    private const val DIALOG_WIDTH_RATIO = 0.85

    /**
     * Callback pair for commonDialog; each method runs only after the dialog has been dismissed.
     */
    interface DialogInterface {
        fun cancel()
        fun confirm()
    }

    /**
     * 设置对话框尺寸
     * 根据屏幕宽度的 85% 设置对话框宽度
     */
    private fun setupDialogSize(dialog: Dialog, context: Context) {
        try {
            // A missing window or window service makes the sizing a silent no-op, leaving the
            // width unchanged.
            val dialogWindow = dialog.window ?: return
            
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return
            val screenWidth = DisplayMetrics().apply {
                windowManager.defaultDisplay.getMetrics(this)
            }.widthPixels
            
            // On a 1080-pixel-wide screen the width becomes (1080 * 0.85).toInt() = 918 pixels.
            val lp = dialogWindow.attributes
            // 设置宽度为屏幕宽度的 85%
            lp.width = (screenWidth * DIALOG_WIDTH_RATIO).toInt()
            // 高度根据内容自适应
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = lp
        } catch (e: Exception) {
            Log.e(TAG, "设置对话框尺寸失败: ${e.message}", e)
        }
    }

    /**
     * 通用对话框
     *
     * @param title 标题
     * @param msg 提示文字
     * @param no 取消
     * @param yes 确定
     * @param context Context
     * @param dialogInterface 确定和取消事件
     */
    fun commonDialog(title: String, msg: String, no: String, yes: String,
                     context: Context, dialogInterface: DialogInterface) {
        // 确保 Context 是 Activity 类型
        if (context !is Activity) {
            // Only an Activity carries the window token a dialog needs, so any other context logs
            // an error and returns.
            Log.e(TAG, "Context 必须是 Activity 类型")
            return
        }
        
        // 检查 Activity 是否已销毁
        if (context.isFinishing || context.isDestroyed) {
            Log.w(TAG, "Activity 已销毁或正在销毁，无法显示对话框")
            return
        }
        
        try {
            val dialog = Dialog(context, R.style.custom_dialog)
            dialog.setContentView(R.layout.dialog_view_a)
            dialog.window?.setBackgroundDrawableResource(R.drawable.white_round_bg)
            
            val dTitle = dialog.findViewById<TextView>(R.id.d_title)
            val dMsg = dialog.findViewById<TextView>(R.id.dialog_txt)
            val dOk = dialog.findViewById<TextView>(R.id.d_ok)
            val dNo = dialog.findViewById<TextView>(R.id.d_no)
            
            // 设置宽度为屏幕的 85%
            setupDialogSize(dialog, context)
            dialog.setCancelable(false)
            dTitle.text = title
            dMsg.text = msg
            dOk.text = yes
            dNo.text = no

            // Taps are ignored once the activity has started finishing, so the callback never runs
            // against a finishing or destroyed activity.
            dOk.setOnClickListener {
                if (!context.isFinishing && !context.isDestroyed) {
                    dialog.dismiss()
                    dialogInterface.confirm()
                }
            }
            dNo.setOnClickListener {
                if (!context.isFinishing && !context.isDestroyed) {
                    dialog.dismiss()
                    dialogInterface.cancel()
                }
            }
            
            // Checked again right before show, since the activity may have begun finishing while
            // the dialog was being built.
            if (!context.isFinishing && !context.isDestroyed) {
                dialog.show()
            }
        } catch (e: Exception) {
            Log.e(TAG, "显示对话框失败: ${e.message}", e)
        }
    }
}
