/*
 * Turns animation progress into a hop: output is 0 at the start, peaks at 0.5 at the midpoint and
 * returns to 0 at the end.
 */
package com.ixnedex.banpeiuser.main

import android.view.animation.Interpolator

private object MainActivityJumpInterpolator: Interpolator {
    override fun getInterpolation(input: Float): Float {
        if (input <= 0.5) {
            return (0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
        } else {
            // For example, input 0.75 gives 0.5 - sqrt(0.1875) ≈ 0.067.
            return (0.5f - Math.sqrt(((input - 0.5f) * (1.5f - input)).toDouble())).toFloat()
        }
    }

}
