/*
 * Extension helpers for Android views: a hover action, a 500 ms debounced click, 200 ms alpha
 * fades, a labelled accessibility click and GONE/VISIBLE toggling. The ViewUtils object exposes
 * the same operations under the names its callers use. setAccessibilityActionLabel,
 * bindAccessibilityDelegate and setOnAccessibilityClickListener each install a whole accessibility
 * delegate, so only the last one set on a view stays in effect. The fades change alpha through the
 * update listeners, and fadeIn makes the view VISIBLE as its animation starts.
 */
package app.reader.support

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar

internal fun View.setOnHoverAction(action: Runnable) {
    // Replaces any hover listener already on the view; HoverActionListener receives the view, the
    // action and 1000L.
    setOnHoverListener(HoverActionListener(this, action, 1000L))
}

/** [setOnHoverAction] under the name the voice list (VoiceAdapter) calls. */
internal fun View.applyAccessibility(action: Runnable) = setOnHoverAction(action)

internal fun View.setDebouncedClickListener(action: () -> Unit) {
    // Each call builds a new listener, so its last-click time starts at 0 and the first click
    // after binding always fires.
    val listener = DebouncedClickListener(intervalMillis = 500L, action = action)
    setOnClickListener(listener)
}

internal fun View.fadeIn(onFinished: () -> Unit) {
    // Runs only when alpha is exactly 0. At alpha 0.4 or 1 nothing animates and onFinished is
    // never called, so callers waiting on it must start from a transparent view.
    if (alpha == 0.0f) {
        val animator = ValueAnimator.ofFloat(alpha, 1.0f)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 200L
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {
                // A GONE or INVISIBLE view becomes VISIBLE as the fade begins, while alpha is
                // still 0.
                visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {}
        })
        animator.addUpdateListener(FadeInUpdateListener(view = this))
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Runs when the animator ends, including after a cancel, because ValueAnimator
                // sends onAnimationEnd after onAnimationCancel.
                onFinished.invoke()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        animator.start()
    }
}

internal fun View.fadeOut(
    visibility: Int = View.GONE,
    onFinished: () -> Unit = {}
) {
    // Skips only a view that is both not VISIBLE and fully transparent; then onFinished is not
    // called. An INVISIBLE view at alpha 0.5 still fades.
    if (this.visibility == View.VISIBLE || alpha > 0.0f) {
        // Starts from the current alpha, so a half-faded view takes the full 200 ms to cover the
        // remaining half.
        val animator = ValueAnimator.ofFloat(alpha, 0.0f)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 200L
        animator.addUpdateListener(FadeOutUpdateListener(view = this))
        animator.addListener(
            FadeOutEndListener(
                view = this,
                targetVisibility = visibility,
                onFinished = onFinished
            )
        )
        animator.start()
    }
}

internal val RecyclerView.ViewHolder.holderContext: Context
    get() = itemView.context

internal fun View.setAccessibilityActionLabel(@StringRes labelRes: Int) {
    // Replaces any delegate on the view. The base call keeps the default node info before the
    // labelled click action is added.
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // The string is resolved on each node-info build, so it follows the context's current
            // configuration.
            val label = this@setAccessibilityActionLabel.context.getString(labelRes)
            info.addAction(
                AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfoCompat.ACTION_CLICK,
                    label
                )
            )
        }
    })
}

internal fun View.setVisible(visible: Boolean) {
    // GONE, not INVISIBLE, so a hidden view takes no layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/* The helpers above under the names the book list (BookListAdapter) calls. */
internal fun RecyclerView.ViewHolder.contextOf(): Context = holderContext

internal fun View.setClickListener(action: () -> Unit) = setDebouncedClickListener(action)

/**
 * Sets no contentDescription; it installs the labelled click action of
 * setAccessibilityActionLabel.
 */
internal fun View.setContentDescriptionRes(@StringRes label: Int) = setAccessibilityActionLabel(label)

internal fun View.setVisibleIf(visible: Boolean) = setVisible(visible)

/**
 * The helpers above under the names their callers use.
 */
object ViewUtils {
    // Same as showAnimated; both fade in only from alpha 0.
    fun show(view: View, onFinished: () -> Unit) = view.fadeIn(onFinished)

    // onFinished keeps its empty default here.
    fun hide(view: View, visibility: Int) = view.fadeOut(visibility)

    fun showAnimated(view: View, onFinished: () -> Unit) = view.fadeIn(onFinished)

    fun hideAnimated(view: View, visibility: Int = View.GONE, onEnd: () -> Unit = {}) = view.fadeOut(visibility, onEnd)

    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    fun contextOf(holder: RecyclerView.ViewHolder): Context = holder.holderContext

    fun setOnClickDebounced(view: View, action: () -> Unit) = view.setDebouncedClickListener(action)

    // A plain listener without the 500 ms debounce of setOnClickDebounced, so every tap runs
    // action.
    fun bindClick(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    fun withContentDescription(view: View, @StringRes description: Int) {
        // Unlike setContentDescriptionRes, this sets the text screen readers announce for the
        // view.
        view.contentDescription = view.context.getString(description)
    }

    // Replaces any delegate set by the other accessibility helpers on this view.
    fun bindAccessibilityDelegate(view: View, delegate: AccessibilityDelegateCompat) =
        ViewCompat.setAccessibilityDelegate(view, delegate)

    /**
     * Runs action when an accessibility service clicks the view; a touch click keeps the view's
     * own click listener.
     */
    fun setOnAccessibilityClickListener(view: View, action: () -> Unit) {
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun performAccessibilityAction(host: View, actionId: Int, args: Bundle?): Boolean {
                // Returning true marks the click as handled; any other action, such as focus or
                // scroll, goes to the base delegate.
                if (actionId == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                    action()
                    return true
                }
                return super.performAccessibilityAction(host, actionId, args)
            }
        })
    }

    fun showSnackbar(view: View, @StringRes message: Int) =
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()

    /**
     * Colours a text view's text and compound drawables; any other view gets the colour as its
     * background tint, which leaves a view without a background as it is.
     */
    fun applyTint(view: View, @ColorInt color: Int) {
        val tint = ColorStateList.valueOf(color)
        if (view is TextView) {
            view.setTextColor(color)
            TextViewCompat.setCompoundDrawableTintList(view, tint)
        } else {
            ViewCompat.setBackgroundTintList(view, tint)
        }
    }
}
