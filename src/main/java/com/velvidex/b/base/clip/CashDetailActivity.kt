package com.velvidex.b.base.clip

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.velvidex.b.base.R
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import kotlin.random.Random

class CashDetailActivity : BaseActivity() {

    private val TAG = "CashResultActivity"

    override fun setLayoutId(): Int {
        return R.layout.activity_cash_detail
    }

    override fun setImmersionToolbar(): Toolbar? {
        return findViewById<Toolbar>(R.id.immersion_toolbar)
    }

    /**
     * Builds a fixed digit prefix, then the date, then a line break and 11 random digits, so the
     * text differs on every call.
     */
    private fun createOrderStr(date:String): String {
        var digits = "";
        for (i in 0 until 11) {
            // The upper bound is exclusive, so each digit is 0 to 8.
            val digit = Random.nextInt(0, 9);
            digits+=digit;
        }
        return "78567125645112751567291$date\n$digits"
    }

    companion object {
        fun start(context: Activity, money: String?, time: String?, dateLong: String?) {
            val intent = Intent(context, CashDetailActivity::class.java)
            intent.putExtra("money", money)
            intent.putExtra("time", time)
            intent.putExtra("dateLong", dateLong)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        findViewById<ImageView>(R.id.ac_close).setOnClickListener {
            finish()
        }
        try {
            val money = intent.getStringExtra("money")
            val time = intent.getStringExtra("time")
            val dateLong = intent.getStringExtra("dateLong")
            Log.e(TAG, "money: $money, time: $time, dateLong: $dateLong")

            // For example money "1.5" shows "+1.50"; text that is not a number throws and leaves
            // the later fields unset.
            findViewById<TextView>(R.id.ac_cash).text = "+" + "%.2f".format(money?.toDouble())

            // The shell config value, when its key is present, takes precedence over the company
            // name.
            if (BaseApp.appInfo.appShellConfig.has("about_company_name")) {
                findViewById<TextView>(R.id.ac_r2).text = BaseApp.appInfo.appShellConfig.optString("about_company_name")
            } else {
                findViewById<TextView>(R.id.ac_r2).text = BaseApp.appInfo.companyName()
            }
            findViewById<TextView>(R.id.ac_r4).text = time
            // A missing dateLong puts the line break straight after the prefix.
            findViewById<TextView>(R.id.ac_r5).text = createOrderStr(dateLong ?: "")
            findViewById<TextView>(R.id.ac_r6).text = getString(R.string.ac_tip, BaseApp.appInfo.appName())
        } catch (e: Exception){
            Log.e(TAG, "数据异常: $e")
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView();
    }
}
