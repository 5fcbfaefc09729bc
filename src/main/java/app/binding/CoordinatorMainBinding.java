/*
 * View binding for a CoordinatorLayout screen with fourteen required parts, one of which is itself
 * bound through ConstraintFragmentsBinding. bind looks the views up in field order inside a
 * labeled block. A null result breaks out with id set to that view's id, and the code after the
 * block turns it into a NullPointerException message. The bottom_sheet view goes to
 * ConstraintFragmentsBinding.bind as soon as it is found, so its two fragment containers are
 * checked before title_text and the rest.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnetro.reader.main.controls.SyncMediaPlaybackControls;
import com.telnetro.reader.utils.AccessibilityOverlay;
import com.telnetro.readingsystem.base.TelnetroReadingSystemView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.telnetro.reader.R;

public final class CoordinatorMainBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout rootCoordinator;

    /**
     * From R.id.bookmark_fab.
     */
    @NonNull
    public final FloatingActionButton fab;

    /**
     * From R.id.page_button.
     */
    @NonNull
    public final MaterialButton button;

    /**
     * Nested binding built from the R.id.bottom_sheet view; its getRoot returns that view.
     */
    @NonNull
    public final ConstraintFragmentsBinding fragmentContainer;

    /**
     * From R.id.title_text.
     */
    @NonNull
    public final MaterialTextView titleText;

    /**
     * From R.id.subtitle_text.
     */
    @NonNull
    public final MaterialTextView subtitleText;

    /**
     * From R.id.header_layout.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * From R.id.reading_system_view.
     */
    @NonNull
    public final TelnetroReadingSystemView readingSystemView;

    /**
     * From R.id.overlay_layout.
     */
    @NonNull
    public final ConstraintLayout overlayLayout;

    /**
     * From R.id.fullscreen_video_frame.
     */
    @NonNull
    public final FrameLayout frameLayout;

    /**
     * From R.id.highlight_overlay.
     */
    @NonNull
    public final AccessibilityOverlay accessibilityOverlay;

    /**
     * From R.id.play_pause_fab.
     */
    @NonNull
    public final FloatingActionButton fabSecond;

    /**
     * From R.id.playback_controls.
     */
    @NonNull
    public final SyncMediaPlaybackControls playbackControls;

    /**
     * From R.id.snackbar_coordinator; held in a field separate from rootCoordinator.
     */
    @NonNull
    public final CoordinatorLayout coordinatorSecond;

    /**
     * From R.id.settings_fab.
     */
    @NonNull
    public final FloatingActionButton fabThird;

    /**
     * Takes fifteen arguments, many sharing a type, so the order must match bind's call exactly;
     * swapping two FloatingActionButtons would still compile.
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

    @NonNull
    public static CoordinatorMainBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.bookmark_fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.page_button;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.bottom_sheet;
            // Looked up as a plain View because only the nested binding needs its type.
            View fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerView == null) {
                break missingId;
            }
            // Failures inside this call throw their own NullPointerException naming
            // fragmentContainer or slider_container, or a ClassCastException if bottom_sheet is
            // not a ConstraintLayout. They do not pass through the missingId block below.
            ConstraintFragmentsBinding fragmentContainer = ConstraintFragmentsBinding.bind(fragmentContainerView);

            id = R.id.title_text;
            MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.header_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The generic lookup casts on assignment, so a view with the right id but another
            // class throws ClassCastException here rather than reaching the missing-view message.
            id = R.id.reading_system_view;
            TelnetroReadingSystemView readingSystemView = ViewBindings.findChildViewById(rootView, id);
            if (readingSystemView == null) {
                break missingId;
            }

            id = R.id.overlay_layout;
            ConstraintLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) {
                break missingId;
            }

            id = R.id.fullscreen_video_frame;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.highlight_overlay;
            AccessibilityOverlay accessibilityOverlay = ViewBindings.findChildViewById(rootView, id);
            if (accessibilityOverlay == null) {
                break missingId;
            }

            id = R.id.play_pause_fab;
            FloatingActionButton fabSecond = ViewBindings.findChildViewById(rootView, id);
            if (fabSecond == null) {
                break missingId;
            }

            id = R.id.playback_controls;
            SyncMediaPlaybackControls playbackControls = ViewBindings.findChildViewById(rootView, id);
            if (playbackControls == null) {
                break missingId;
            }

            id = R.id.snackbar_coordinator;
            CoordinatorLayout coordinatorSecond = ViewBindings.findChildViewById(rootView, id);
            if (coordinatorSecond == null) {
                break missingId;
            }

            id = R.id.settings_fab;
            FloatingActionButton fabThird = ViewBindings.findChildViewById(rootView, id);
            if (fabThird == null) {
                break missingId;
            }

            // All fourteen parts are non-null here; the root cast throws ClassCastException if
            // rootView is not a CoordinatorLayout.
            return new CoordinatorMainBinding((CoordinatorLayout) rootView, fab, button, fragmentContainer, titleText, subtitleText, contentLayout, readingSystemView, overlayLayout, frameLayout, accessibilityOverlay, fabSecond, playbackControls, coordinatorSecond, fabThird);
        }
        // id holds the last id tried, which is the one that failed; for example, it is
        // R.id.page_button when bookmark_fab exists but page_button does not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
