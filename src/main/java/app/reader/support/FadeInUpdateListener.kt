/*
 * Copies each animated Float to the view's alpha; the cast requires an animator built with
 * ofFloat.
 */
package app.reader.support

import android.animation.ValueAnimator
import android.view.View

internal class FadeInUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        this.view.alpha = animation.animatedValue as Float
    }
}
