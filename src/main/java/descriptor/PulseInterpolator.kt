package descriptor

import android.animation.TimeInterpolator
import kotlin.math.PI
import kotlin.math.cos

/** Eases each pulse in and out: slow at both ends, fastest in the middle. */
class PulseInterpolator : TimeInterpolator {
    override fun getInterpolation(input: Float): Float = ((1 - cos(input * PI)) / 2).toFloat()
}
