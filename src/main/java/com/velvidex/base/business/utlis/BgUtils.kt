package com.velvidex.base.business.utlis

import android.view.View
import android.widget.ImageView
import com.velvidex.base.R

object BgUtils {
    /** The game's own background in place of the login art, with no title. */
    fun bgShow(bg: ImageView, title: ImageView) {
        bg.setImageResource(R.drawable.login_bg_game)
        title.visibility = View.GONE
    }
}
