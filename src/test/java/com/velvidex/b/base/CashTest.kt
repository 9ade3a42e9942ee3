/*
 * Exercises the cash flow. A game screen pops a cash banner, each banner's amount is appended to a
 * comma-separated record in MStore under ClipNotification.KEY_ALL_RECORD, and tapping the banner
 * opens CashResultActivity with the records as a JSON array of money and time. The list shows each
 * row with two decimals, opens CashDetailActivity from a row, and removes a row from a long-press
 * menu. Removal tells the game and, outside the g1 group, rewrites the stored record. Stored
 * amounts are integers in ten-thousandths of the displayed money, so 12000 lists as 1.2.
 */
package com.velvidex.b.base

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.b.base.clip.CashDetailActivity
import com.velvidex.b.base.clip.CashResultActivity
import com.velvidex.b.base.clip.ClipNotification
import com.velvidex.b.base.js.base.AppActivity
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/** The cash banner, the cash list and the cash detail. */
@RunWith(RobolectricTestRunner::class)
class CashTest {

    /**
     * The list reads its rows only from the datas extra, parsed as a JSON array.
     */
    private fun list(datas: String): CashResultActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CashResultActivity::class.java).putExtra("datas", datas)
        return Robolectric.buildActivity(CashResultActivity::class.java, intent).setup().get()
    }

    /**
     * A measure and layout pass at a fixed 1080 by 1920 makes the adapter create view holders, so
     * positions can be looked up right away.
     */
    private fun rows(activity: CashResultActivity): RecyclerView =
        activity.findViewById<RecyclerView>(R.id.recycler_cash).also {
            it.measure(1080, 1920)
            it.layout(0, 0, 1080, 1920)
        }

    @Test
    fun bannerAppendsTheAmountToTheRecordAndOpensTheCashListOnTap() {
        // The seeded record already holds one amount, so the banner's amount is appended after a
        // comma.
        MStore.putString(ClipNotification.KEY_ALL_RECORD, "5000")
        val game = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // The banner is posted to the main thread, hence the idle before reading the record.
        JsCallNative.popWxTip("12000")
        ShadowLooper.idleMainLooper()
        assertEquals("5000,12000", MStore.getString(ClipNotification.KEY_ALL_RECORD))

        val content = game.findViewById<ViewGroup>(android.R.id.content)
        // The banner is added as the last child of the content view.
        val banner = content.getChildAt(content.childCount - 1)
        // past the double-tap guard of earlier taps
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        banner.performClick()
        val next = shadowOf(game).nextStartedActivity
        assertEquals(CashResultActivity::class.java.name, next.component?.className)
        // Both stored amounts become records; the newest, 12000, shows as money 1.2 with today's
        // date.
        val records = JSONArray(next.getStringExtra("datas"))
        assertEquals(2, records.length())
        assertEquals("1.2", records.getJSONObject(1).getString("money"))
        assertEquals(MTime.getCurrentDate(), records.getJSONObject(1).getString("time"))
        // Tapping takes the banner off the screen at once.
        assertEquals(-1, content.indexOfChild(banner))
        // once its time is up the banner is let go
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertFalse(ClipNotification.list.contains(banner))
    }

    @Test
    fun theG10BannerKeepsTheRecordInTheUnitsOfTheOtherBanner() {
        MStore.putString(ClipNotification.KEY_ALL_RECORD, "5000")
        val game = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // The G10 banner takes its amount already in money, 0.3, and stores it as 3000, the units
        // the other banner uses.
        JsCallNative.popWxTipG10("0.3")
        JsCallNative.popWxTip("12000")
        ShadowLooper.idleMainLooper()
        assertEquals("5000,3000,12000", MStore.getString(ClipNotification.KEY_ALL_RECORD))

        val content = game.findViewById<ViewGroup>(android.R.id.content)
        // the double-tap guard is cleared around this tap, for the taps of other tests
        ReflectionHelpers.setStaticField(DoubleClick::class.java, "lastClickTime", 0L)
        content.getChildAt(content.childCount - 1).performClick()
        ReflectionHelpers.setStaticField(DoubleClick::class.java, "lastClickTime", 0L)
        val records = JSONArray(shadowOf(game).nextStartedActivity.getStringExtra("datas"))
        // The earlier 5000 reads back as 0.5, so all three records share one scale.
        assertEquals(listOf("0.5", "0.3", "1.2"), (0 until records.length()).map { records.getJSONObject(it).getString("money") })
    }

    @Test
    fun aBannerWithAnEmptyRangeTakesItsLowerBound() {
        MStore.putString(ClipNotification.KEY_ALL_RECORD, "")
        val game = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // With equal lower and upper bounds the amount is that bound, 500; with both bounds null
        // it is recorded as 0.
        ClipNotification.popWxTip(game, 1, arrayOf(500L, 500L)) { }
        ClipNotification.popWxTip(game, 1, arrayOf(null, null)) { }
        assertEquals("500,0", MStore.getString(ClipNotification.KEY_ALL_RECORD))
    }

    @Test
    fun listShowsTheRecordsOpensADetailAndRemovesARowOnLongPress() {
        MStore.putString(ClipNotification.KEY_ALL_RECORD, "3000,5000")
        // The list takes its rows from the JSON extra; the stored record is seeded separately.
        val activity = list("[{\"time\":\"2024-05-01\",\"money\":\"0.3\"},{\"time\":\"2024-05-02\",\"money\":\"0.005\"}]")
        val recycler = rows(activity)
        assertEquals(2, recycler.adapter!!.itemCount)
        val first = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        // 0.3 is shown with two decimals.
        assertEquals("0.30", first.findViewById<TextView>(R.id.tv_money).text.toString())
        assertEquals("2024-05-01", first.findViewById<TextView>(R.id.tv_time).text.toString())
        // below 0.02 reads 0.01
        val second = recycler.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("0.01", second.findViewById<TextView>(R.id.tv_money).text.toString())

        first.findViewById<View>(R.id.tv_xq).performClick()
        // The detail gets the row's money as given and its date with the dashes dropped,
        // 2024-05-01 becoming 20240501.
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(CashDetailActivity::class.java.name, detail.component?.className)
        assertEquals("0.3", detail.getStringExtra("money"))
        assertEquals("20240501", detail.getStringExtra("dateLong"))

        // A game screen is set up before the removal, whose script call is read from the bridge's
        // list of evaluated scripts; it names removeHis and carries the removed row's date.
        Robolectric.buildActivity(AppActivity::class.java).setup()
        first.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.remove_item))
        assertEquals(1, recycler.adapter!!.itemCount)
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.last().contains("removeHis"))
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.last().contains("2024-05-01"))
    }

    @Test
    fun removingARowDropsItsStoredRecordByIndex() {
        // The app's group decides whether the stored record follows the list (all groups but g1).
        MStore.putString(ClipNotification.KEY_ALL_RECORD, "3000,5000,bad")
        // Removing the row at index 1 drops the stored entry at index 1, 5000.
        val activity = list("[{\"time\":\"t\",\"money\":\"0.3\"},{\"time\":\"t\",\"money\":\"0.5\"}]")
        val row = rows(activity).findViewHolderForAdapterPosition(1)!!.itemView
        row.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.remove_item))
        val stored = MStore.getString(ClipNotification.KEY_ALL_RECORD)
        if (com.velvidex.base.business.utlis.GroupUtils.isG1()) {
            assertEquals("3000,5000,bad", stored)
        } else {
            // The remaining entries are written back as parsed values: 3000 as 3000.0 and the
            // entry that does not parse as null.
            assertEquals("3000.0,null", stored)
        }
    }

    @Test
    fun badDataLeavesTheListEmpty() {
        // Data that is not a JSON array leaves an empty adapter rather than failing the screen.
        assertEquals(0, rows(list("not json")).adapter!!.itemCount)
    }

    @Test
    fun detailShowsTheAmountTimeAndOrder() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CashDetailActivity::class.java)
            .putExtra("money", "1.5").putExtra("time", "2024-05-01").putExtra("dateLong", "20240501")
        val detail = Robolectric.buildActivity(CashDetailActivity::class.java, intent).setup().get()
        // The amount shows with a plus sign and two decimals.
        assertEquals("+1.50", detail.findViewById<TextView>(R.id.ac_cash).text.toString())
        assertEquals("2024-05-01", detail.findViewById<TextView>(R.id.ac_r4).text.toString())
        // The order line is a run of digits, the dateLong value, a line break, then eleven digits.
        assertTrue(detail.findViewById<TextView>(R.id.ac_r5).text.matches(Regex("\\d+20240501\\n\\d{11}")))
        detail.findViewById<View>(R.id.ac_close).performClick()
        assertTrue(detail.isFinishing)
    }
}
