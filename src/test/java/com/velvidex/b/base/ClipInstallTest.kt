/*
 * Walks ClipInstallActivity from creation to its hand-off: right after create it shows its
 * installing status, after resume and 1.5 seconds on the main looper it shows the completed status
 * with the right-hand icon and label visible, and tapping that label finishes the screen and
 * starts LoginActivity.
 */
package com.velvidex.b.base

import android.view.View
import android.widget.TextView
import com.velvidex.b.base.clip.ClipInstallActivity
import com.velvidex.base.business.enter.after.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ClipInstallTest {

    @Test
    fun showsProgressThenInstalledAndGoesOnToLogin() {
        // Only create runs first, so the initial status is read before the looper is advanced.
        val controller = Robolectric.buildActivity(ClipInstallActivity::class.java).create()
        val screen = controller.get()
        val status = screen.findViewById<TextView>(R.id.tv_status)
        assertEquals("正在安装...", status.text.toString())

        controller.start().resume()
        // Advancing the looper by 1.5 seconds runs the delayed status update.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals("安装完成", status.text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_right).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_right).visibility)

        screen.findViewById<View>(R.id.tv_right).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
