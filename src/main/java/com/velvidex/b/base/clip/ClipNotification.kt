/*
 * Shows a notification banner that slides down over an activity's content view. Each amount is
 * appended to a comma-separated history kept in MStore under KEY_ALL_RECORD. The whole history
 * becomes a JSON array string that is passed to callBack.onClickOpen when the banner is tapped.
 * Both functions share that history and parsing. They differ in how the amount is obtained, in how
 * long the banner stays, and in whether it is tracked in list. Banners are removed by a coroutine
 * timer on the main thread.
 */
package com.velvidex.b.base.clip

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvidex.b.base.R
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MScreen
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

object ClipNotification {
    /**
     * Every banner from popWxTip is added here until its timer removes it. Clicking a banner
     * detaches whichever of these are still attached.
     */
    val list = mutableListOf<View>()
    val KEY_ALL_RECORD = "KEY_ALL_RECORD"
    fun popWxTip(
        activity: Activity,
        amount: Long,
        randoms: Array<Long?>?,
        callBack: OpenClipCash
    ) {
        // nextLong excludes its upper bound, so [1000, 5000] gives 1000..4999. A null bound
        // becomes 0, and an upper bound not above the lower one gives the lower one.
        val randomValue =
            if (randoms?.size == 2) Random.nextLong(randoms[0] ?: 0L, maxOf(randoms[1] ?: 0L, (randoms[0] ?: 0L) + 1)) else amount
        Log.d("Name@randomValue", randomValue.toString())
        // An empty history means the first record is written without a leading comma.
        val allRecord = MStore.getString(KEY_ALL_RECORD)
        val newRecords = if (allRecord.isEmpty()) {
            randomValue.toString()
        } else {
            "$allRecord,$randomValue"
        }
        val date = MTime.getCurrentDate()
        var hintsNew = ""
        // Entries that do not parse as numbers are dropped, and every entry gets today's date, not
        // the date it was stored. Example: the history "20000,abc,5000" gives money "2.0" and
        // "0.5".
        newRecords.split(",").map { it.trim().toDoubleOrNull() }.forEach {
            it?.let {
                if (hintsNew.isBlank()) {
                    hintsNew = "{\"time\":\"$date\",\"money\":\"${it / 10000}\"}"
                } else {
                    hintsNew += ",{\"time\":\"$date\",\"money\":\"${it / 10000}\"}"
                }
            }
        }
        // If no entry parses, the result is "[]".
        hintsNew = "[$hintsNew]"
        // 获取activity的根视图
        val contentView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // 使用LayoutInflater从XML布局文件中获取view实例
        val view = LayoutInflater.from(activity).inflate(R.layout.clip_notification, contentView, false)

        // 设置view的位置和大小
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.TOP
        // The view is not laid out yet, so this puts its translationY at -100 dp. The animation
        // below then slides it from there down to 30 dp.
        view.y = MScreen.dp2px(-100).toFloat()
        view.layoutParams = layoutParams

        // 将view提升到顶层
        view.bringToFront()
        // 设置elevation属性，使view位于顶层
        view.elevation = 10000f

        view.setOnClickListener {
            // A tap is ignored when DoubleClick.doubleClick() returns true.
            if (DoubleClick.doubleClick()) return@setOnClickListener
            callBack.onClickOpen(hintsNew)
            contentView.removeView(view)
            // Clicking only detaches the banners. They stay in list until each one's own timer
            // calls remove.
            list.forEach {
                if (contentView.indexOfChild(it) != -1) {
                    contentView.removeView(it)
                }
            }
        }

        // The timer still runs if a click already removed the view, so the removal is repeated and
        // the entry then leaves list.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1700)
            contentView.removeView(view)
            list.remove(view)
        }
        // 将view添加到contentView中
        contentView.addView(view)
        list.add(view)
        view.animate()
            .translationY(MScreen.dp2px(30).toFloat())
            .start()

        // The history is written last, so the hintsNew captured by the click listener already
        // holds this amount.
        MStore.putString(KEY_ALL_RECORD, newRecords)
    }

    /**
     * Same banner as popWxTip, but the amount is given in money and stored times 10000, in the
     * units of popWxTip. It stays for 10 s and is not tracked in list.
     */
    fun popWxTipG10(
        activity: Activity,
        amount: String,
        callBack: OpenClipCash
    ) {
        Log.d("Name@randomValue", amount)
        val allRecord = MStore.getString(KEY_ALL_RECORD)
        // Examples: "1.5" is stored as "15000" and "0.00005" as "0.5". An amount that does not
        // parse is stored unchanged, and the parsing loop later skips it.
        val record = amount.trim().toBigDecimalOrNull()?.movePointRight(4)?.toPlainString() ?: amount
        val newRecords = if (allRecord.isEmpty()) {
            record
        } else {
            "$allRecord,$record"
        }
        val date = MTime.getCurrentDate()
        var hintsNew = ""
        // History is shared with popWxTip, so money is divided by 10000 here too.
        newRecords.split(",").map { it.trim().toDoubleOrNull() }.forEach {
            it?.let {
                if (hintsNew.isBlank()) {
                    hintsNew = "{\"time\":\"$date\",\"money\":\"${it / 10000}\"}"
                } else {
                    hintsNew += ",{\"time\":\"$date\",\"money\":\"${it / 10000}\"}"
                }
            }
        }
        hintsNew = "[$hintsNew]"
        // 获取activity的根视图
        val contentView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // 使用LayoutInflater从XML布局文件中获取view实例
        val view = LayoutInflater.from(activity).inflate(R.layout.clip_notification, contentView, false)

        // 设置view的位置和大小
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.TOP
        view.y = MScreen.dp2px(-100).toFloat()
        view.layoutParams = layoutParams

        // 将view提升到顶层
        view.bringToFront()
        // 设置elevation属性，使view位于顶层
        view.elevation = 10000f

        // Only this banner is removed; popWxTip banners tracked in list are left in place.
        view.setOnClickListener {
            if (DoubleClick.doubleClick()) return@setOnClickListener
            callBack.onClickOpen(hintsNew)
            contentView.removeView(view)
        }

        // Fires after 10 s whether or not the banner was already tapped away.
        GlobalScope.launch(Dispatchers.Main) {
            delay(10000)
            contentView.removeView(view)
        }
        // 将view添加到contentView中
        contentView.addView(view)
        view.animate()
            .translationY(MScreen.dp2px(30).toFloat())
            .start()

        MStore.putString(KEY_ALL_RECORD, newRecords)
    }
}
