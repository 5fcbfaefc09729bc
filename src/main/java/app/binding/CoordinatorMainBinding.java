package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.telnetro.reader.main.controls.SyncMediaPlaybackControls;
import com.telnetro.reader.utils.AccessibilityOverlay;
import com.telnetro.readingsystem.base.TelnetroReadingSystemView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Main screen views under a CoordinatorLayout root, including the reading system view, playback
 * controls and three floating action buttons; getRoot returns rootCoordinator.
 */
public final class CoordinatorMainBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout rootCoordinator;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final MaterialButton button;

    /**
     * This is a nested binding rather than a view; its own getRoot gives the ConstraintLayout
     * holding the two fragment containers.
     */
    @NonNull
    public final ConstraintFragmentsBinding fragmentContainer;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialTextView subtitleText;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TelnetroReadingSystemView readingSystemView;

    @NonNull
    public final ConstraintLayout overlayLayout;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final AccessibilityOverlay accessibilityOverlay;

    @NonNull
    public final FloatingActionButton fabSecond;

    @NonNull
    public final SyncMediaPlaybackControls playbackControls;

    /**
     * A second CoordinatorLayout, distinct from rootCoordinator; getRoot never returns it.
     */
    @NonNull
    public final CoordinatorLayout coordinatorSecond;

    @NonNull
    public final FloatingActionButton fabThird;

    /**
     * Arguments follow field order; the three buttons, two texts, two ConstraintLayouts and two
     * CoordinatorLayouts of the same types are told apart only by position.
     */
    public CoordinatorMainBinding(
            @NonNull CoordinatorLayout rootCoordinator,
            @NonNull FloatingActionButton fab,
            @NonNull MaterialButton button,
            @NonNull ConstraintFragmentsBinding fragmentContainer,
            @NonNull MaterialTextView titleText,
            @NonNull MaterialTextView subtitleText,
            @NonNull ConstraintLayout contentLayout,
            @NonNull TelnetroReadingSystemView readingSystemView,
            @NonNull ConstraintLayout overlayLayout,
            @NonNull FrameLayout frameLayout,
            @NonNull AccessibilityOverlay accessibilityOverlay,
            @NonNull FloatingActionButton fabSecond,
            @NonNull SyncMediaPlaybackControls playbackControls,
            @NonNull CoordinatorLayout coordinatorSecond,
            @NonNull FloatingActionButton fabThird) {
        this.rootCoordinator = rootCoordinator;
        this.fab = fab;
        this.button = button;
        this.fragmentContainer = fragmentContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.readingSystemView = readingSystemView;
        this.overlayLayout = overlayLayout;
        this.frameLayout = frameLayout;
        this.accessibilityOverlay = accessibilityOverlay;
        this.fabSecond = fabSecond;
        this.playbackControls = playbackControls;
        this.coordinatorSecond = coordinatorSecond;
        this.fabThird = fabThird;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootCoordinator;
    }
}
