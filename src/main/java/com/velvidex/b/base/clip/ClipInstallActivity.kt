/*
 * Shows an install-progress screen: a Lottie animation plays for 1.5 s, then a check icon scales
 * in beside a button group and the status text changes. Both buttons close the screen. The right
 * one also calls the JS function "restLoadCocos" and opens the login screen.
 * ClipConfig.isShowAppName decides whether the app-name label is shown.
 */
package com.velvidex.b.base.clip

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import com.velvidex.b.base.R
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp

class ClipInstallActivity : BaseActivity() {


    /**
     * Every view field is nullable and every use goes through ?., so a view missing from the
     * layout is skipped instead of crashing.
     */
    private fun initView() {
        lottieView = findViewById(R.id.lottie_view)
        ivRight = findViewById(R.id.iv_right)
        group = findViewById(R.id.group)
        tvStatus = findViewById(R.id.tv_status)
        tvLeft = findViewById(R.id.tv_left)
        tvRight = findViewById(R.id.tv_right)
        tvName = findViewById(R.id.tv_app_name)

        lottieView?.playAnimation()

        // The no-argument Handler posts to the current thread's looper. That is the main thread
        // here, so the delayed block can touch views. After 1500 ms the animation is hidden and
        // the finished state is shown.
        Handler().postDelayed({
            lottieView?.cancelAnimation()
            lottieView?.visibility = View.INVISIBLE
            ivRight?.visibility = View.VISIBLE
            group?.visibility = View.VISIBLE
            // The returned Animator is not kept, so the scale-in cannot be cancelled from here.
            showRight(ivRight)
            tvStatus?.text = "安装完成"
        }, 1500)

        tvLeft?.setOnClickListener {
            finish()
        }
        // The activity is finished first, then the JS side is told to reload, then login is opened
        // with this activity as the context.
        tvRight?.setOnClickListener {
            finish()
            NativeCallJs.G1710.callJsFunction("restLoadCocos", "")
            BaseApp.appFunc.openLoginActivity(this)
        }
        if (ClipConfig.isShowAppName) {
            tvName?.visibility = View.VISIBLE
        } else {
            tvName?.visibility = View.GONE
        }
    }

    private var lottieView: LottieAnimationView? = null

    private var ivRight: ImageView? = null

    private var group: Group? = null

    private var tvStatus: TextView? = null

    private var tvLeft: TextView?= null

    private var tvRight: TextView?= null

    private var tvName: TextView?= null

    /**
     * Returns null when there is no view, otherwise the already started animator. Scale runs
     * linearly from 0 to 1 over 500 ms, so at 250 ms the view is at half size.
     */
    private fun showRight(view: View?): Animator? {
        view ?: return null
        //设置缩放动画
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
        scaleAnimator.duration = 500
        scaleAnimator.interpolator = LinearInterpolator()
        scaleAnimator.start()
        return scaleAnimator

    }



    override fun setLayoutId() = R.layout.activity_clip_install

    override fun setImmersionToolbar(): Toolbar? = findViewById(R.id.immersion_toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

    }


    /**
     * start adds no extras and needs an Activity context, so no new-task flag is required.
     */
    companion object{
            @JvmStatic
            fun start(context: Activity) {
                val intent = Intent(context, ClipInstallActivity::class.java)
                context.startActivity(intent)
            }
    }
}
