/*
 * Builds the endlessly repeating scale pulse used on the native ad's action button, and cancels
 * animators, skipping any that are null.
 */
package descriptor

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

object AnimatorHelper {

    /**
     * Both axes step through the frames 1.0, 0.92, 1.0, 0.92, 0.92, 0.92: the button shrinks,
     * recovers, shrinks again and then holds, with timing shaped by PulseInterpolator over each
     * 2250 ms cycle. The set is started before it is returned, so the caller must cancel it.
     */
    fun createPulse(btnAction: View): Animator {
        val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(btnAction, "scaleX", 1.0f, 0.92f, 1.0f, 0.92f, 0.92f, 0.92f)
            .apply {
                repeatCount = ValueAnimator.INFINITE
            }
        val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(btnAction, "scaleY", 1.0f, 0.92f, 1.0f, 0.92f, 0.92f, 0.92f)
            .apply {
                repeatCount = ValueAnimator.INFINITE
            }
        return AnimatorSet().apply {
            interpolator = PulseInterpolator()
            duration = 2250
            playTogether(scaleX, scaleY)
            start()
        }
    }

    /**
     * Null entries are skipped, so fields that were never assigned can be passed straight in.
     */
    fun cancelAnimators(vararg animators: Animator?) {
        animators.forEach {
            it?.cancel()
        }
    }
}
