/*
 * Base activity whose onCreate runs a fixed order: set the layout from setLayoutId, call
 * onInitView, apply the status bar setup, then call onInitData. Subclasses supply the layout and
 * an optional toolbar; before anything else, attachBaseContext hands the superclass the context
 * returned by UIUtils.applyFixedFontScale.
 */
package com.velvidex.base.business.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.velvidex.base.business.utlis.UIUtils

abstract class BaseActivity : AppCompatActivity() {

    /**
     * 设置布局
     */
    abstract fun setLayoutId(): Int

    /**
     * 设置沉浸式标题栏
     */
    abstract fun setImmersionToolbar(): Toolbar?

    /**
     * 是否为黑色字体
     */
    open fun setStatusBarFontDark(): Boolean = true

    /**
     * 初始化View，如果不实现，则不需要调用
     */
    open fun onInitView() {

    }

    /**
     * 初始化数据，如果不实现，则不需要调用
     */
    open fun onInitData() {}


    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(UIUtils.applyFixedFontScale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(setLayoutId())

        //视图初始化
        onInitView()

        // Runs after onInitView, so the toolbar returned by setImmersionToolbar can be one found
        // in the inflated layout.
        initImmersionBar()

        //调用数据的初始化
        onInitData()

    }

    /**
     * 沉浸式状态栏
     */
    open fun initImmersionBar() {
        // setImmersionToolbar is called again in the else branch, so it should return the same
        // view both times.
        if (setImmersionToolbar() == null) {
            ImmersionBar.with(this).transparentBar().init()
        } else {
            ImmersionBar.with(this).titleBar(setImmersionToolbar(), false)
                .statusBarDarkFont(setStatusBarFontDark()).navigationBarDarkIcon(setStatusBarFontDark()).transparentBar()
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init()
        }
    }

}
