package com.velvidex.b.base.clip

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.b.base.R
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.widget.customize.RadiusImageView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists cash records passed in as a JSON array string of objects with "time" and "money".
 */
class CashResultActivity : BaseActivity() {

    private val TAG = "CashResultActivity"

    private var recycler: RecyclerView? = null

    private var list: MutableList<MCash>? = null

    companion object {
        fun start(context: Activity, datas: String?) {
            val intent = Intent(context, CashResultActivity::class.java)
            intent.putExtra("datas", datas)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cash_result
    }

    override fun setImmersionToolbar(): Toolbar? {
        return findViewById<Toolbar>(R.id.immersion_toolbar)
    }

    private fun initView() {
        recycler = findViewById(R.id.recycler_cash)
        recycler?.layoutManager = LinearLayoutManager(this)

        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        list = ArrayList()

        val adapter: RecyclerView.Adapter<MyViewHolder> = object : RecyclerView.Adapter<MyViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_cash_holder, parent, false)
                return MyViewHolder(view)
            }

            override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
                val item = list!![position]
                item?.let {

                    val font: Typeface? = ResourcesCompat.getFont(holder.itemView.context, com.velvidex.base.R.font.cash)
                    holder.tvMoney!!.typeface = font

                    holder.tvTime!!.text = it.time
                    // Non-numeric money throws here. Amounts below 0.02 show as 0.01, so 0.015 and
                    // 0 both read "0.01".
                    var money = it.money.toDouble()
                    if (money < 0.02) money = 0.01
                    holder.tvMoney!!.text = "%.2f".format(money)

                    // The first match wins: the config flag adds the app name, and the listed
                    // groups also hide the avatar.
                    if (ClipConfig.isShowAppName) {
                        holder.tvTitle!!.text = BaseApp.appInfo.appName() + "游戏提现"
                    } else if (GroupUtils.isG5() || GroupUtils.isG7() || GroupUtils.isG10()) {
                        holder.ivHead?.visibility = View.GONE
                        holder.tvTitle!!.text = "游戏提现"
                    } else {
                        holder.tvTitle!!.text = "游戏提现"
                    }

                    // The detail screen gets dateTime and dateByLong, not the time shown in this
                    // row.
                    holder.tvDetail?.let {
                        it.setOnClickListener {
                            CashDetailActivity.start(this@CashResultActivity, item.money, item.dateTime, item.dateByLong)
                        }
                    }
                }

                holder.itemView.setOnLongClickListener { view ->
                    val popupMenu = PopupMenu(this@CashResultActivity, view)
                    popupMenu.menuInflater.inflate(R.menu.menu_item, popupMenu.menu)
                    popupMenu.setOnMenuItemClickListener { menuItem ->
                        // The bound position goes stale once earlier rows are removed
                        val current = holder.adapterPosition
                        if (menuItem.itemId == R.id.remove_item && current != RecyclerView.NO_POSITION) {
                            val item = list!![current]
                            // The row leaves the list before notifyItemRemoved so the adapter
                            // count already matches.
                            list!!.removeAt(current)
                            notifyItemRemoved(current)

                            // Sends the removed row's time and its index at removal.
                            removeHis(item.time, current)

                            // The stored record string is comma separated and kept in step with
                            // the list by index. Entries that are not numbers become null and are
                            // written back as "null".
                            if (!GroupUtils.isG1()) {
                                val savedString = MStore.getString(ClipNotification.KEY_ALL_RECORD)
                                var mutableList = savedString.split(",").map { it.trim().toDoubleOrNull() }.toTypedArray()
                                    .toMutableList()

                                // The stored list may be shorter than the adapter list, so the
                                // index is checked first.
                                if (mutableList.size > current) {
                                    mutableList.removeAt(current)
                                }

                                MStore.putString(
                                    ClipNotification.KEY_ALL_RECORD,
                                    mutableList.toTypedArray().joinToString(",")
                                )
                            }
                        }
                        // Returning false leaves the menu item unhandled by this listener.
                        false
                    }
                    popupMenu.show()
                    // Returning true consumes the long press.
                    true
                }

                // This runs after the block above on every bind, so it overrides the label and
                // avatar set there.
                if (!JsCallNative.isShowIcon() || !MStore.getBoolean("isShowIcon",true)) {
                    holder?.ivHead?.visibility = View.INVISIBLE
                    holder?.tvTitle?.text = "游戏提现"
                    holder?.tvCredited?.visibility = View.VISIBLE
                    holder?.tvWallet?.visibility = View.INVISIBLE
                }
            }

            override fun getItemCount(): Int {
                return list!!.size
            }
        }
        recycler!!.adapter = adapter

        try {
            val datas = intent.getStringExtra("datas")
            MLog.d(TAG, "数据: $datas")
            // Missing or malformed data throws and is only logged; the list stays empty or holds
            // only the rows parsed before the failure.
            val jsonArray = JSONArray(datas)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val time = jsonObject.optString("time")
                val money = jsonObject.optString("money")
                list!!.add(MCash(time, money))
            }
            recycler!!.adapter!!.notifyDataSetChanged()
            // Shows the last entry of the array first.
            recycler!!.scrollToPosition(recycler!!.adapter!!.itemCount - 1)
        } catch (e: Exception) {
            MLog.d(TAG, "数据异常: $e")
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    inner class MyViewHolder // 根据你的item布局来定义
        (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTime: TextView? = itemView.findViewById(R.id.tv_time)
        var tvMoney: TextView? = itemView.findViewById(R.id.tv_money)
        var tvTitle: TextView? = itemView.findViewById(R.id.tv_22)
        var ivHead: RadiusImageView? = itemView.findViewById(R.id.iv_head)
        var tvDetail: TextView? = itemView.findViewById(R.id.tv_xq)
        var tvWallet: TextView? = itemView.findViewById(R.id.tv_tt)
        var tvCredited: TextView? = itemView.findViewById(R.id.tv_tt_bei)
    }


    /**
     * Failures in the JS call are only printed and never reach the caller.
     */
    fun removeHis(time: String?, position: Int) {
        try {
            NativeCallJs.G1710.callJsFunction("removeHis", JSONObject().put("time",time).put("position",position).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
