/*
 * Converts dp to pixels at the system display's density.
 */
package com.velvidex.base.library.tool

import android.content.res.Resources

object MScreen {
    /**
     * Adding 0.5 before truncating rounds: 10 dp at density 2.75 is 27.5, giving 28.
     */
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
