/*
 * Holder for a ScrollView root and fourteen child views: a background View, five
 * AccessibilityOverlays and eight MaterialTextViews. There is no inflate or bind, so the caller
 * finds every view and passes it to the constructor; getRoot returns the scroll view.
 */
package app.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telnetro.reader.utils.AccessibilityOverlay;
import com.google.android.material.textview.MaterialTextView;

public final class ScrollOverlayBinding implements ViewBinding {

    @NonNull
    public final ScrollView rootScroll;

    /**
     * Typed as a plain View, so any view class can fill it.
     */
    @NonNull
    public final View overlayBackground;

    @NonNull
    public final AccessibilityOverlay overlayFirst;

    @NonNull
    public final MaterialTextView textFirst;

    @NonNull
    public final MaterialTextView textSecond;

    @NonNull
    public final AccessibilityOverlay overlaySecond;

    @NonNull
    public final MaterialTextView textThird;

    @NonNull
    public final AccessibilityOverlay overlayThird;

    @NonNull
    public final MaterialTextView textFourth;

    @NonNull
    public final AccessibilityOverlay overlayFourth;

    @NonNull
    public final MaterialTextView textFifth;

    @NonNull
    public final MaterialTextView textSixth;

    @NonNull
    public final AccessibilityOverlay overlayFifth;

    @NonNull
    public final MaterialTextView textSeventh;

    @NonNull
    public final MaterialTextView textEighth;

    /**
     * Fifteen parameters interleave overlays and texts in a fixed order; arguments of the same
     * type can be swapped without a compile error, binding the wrong view to a field.
     */
    public ScrollOverlayBinding(
            @NonNull ScrollView rootScroll,
            @NonNull View overlayBackground,
            @NonNull AccessibilityOverlay overlayFirst,
            @NonNull MaterialTextView textFirst,
            @NonNull MaterialTextView textSecond,
            @NonNull AccessibilityOverlay overlaySecond,
            @NonNull MaterialTextView textThird,
            @NonNull AccessibilityOverlay overlayThird,
            @NonNull MaterialTextView textFourth,
            @NonNull AccessibilityOverlay overlayFourth,
            @NonNull MaterialTextView textFifth,
            @NonNull MaterialTextView textSixth,
            @NonNull AccessibilityOverlay overlayFifth,
            @NonNull MaterialTextView textSeventh,
            @NonNull MaterialTextView textEighth) {
        // References are stored as given; @NonNull is only an annotation and does not reject null
        // at runtime.
        this.rootScroll = rootScroll;
        this.overlayBackground = overlayBackground;
        this.overlayFirst = overlayFirst;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.overlaySecond = overlaySecond;
        this.textThird = textThird;
        this.overlayThird = overlayThird;
        this.textFourth = textFourth;
        this.overlayFourth = overlayFourth;
        this.textFifth = textFifth;
        this.textSixth = textSixth;
        this.overlayFifth = overlayFifth;
        this.textSeventh = textSeventh;
        this.textEighth = textEighth;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Returns the ScrollView, the top of the bound hierarchy, for callers that attach or
        // display it.
        return rootScroll;
    }
}
