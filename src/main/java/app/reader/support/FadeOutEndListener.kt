/*
 * Applies a view's final visibility when an animation ends, then runs a completion action.
 */
package app.reader.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

// When the fade ends the view takes its target visibility, then onFinished runs.
internal class FadeOutEndListener(
    private val view: View,
    private val targetVisibility: Int,
    private val onFinished: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // The visibility is set first, so onFinished already sees the view in its final state.
        view.visibility = targetVisibility
        onFinished.invoke()
    }
}
