/*
 * View binding for the constraint_buttons layout: a ConstraintLayout root with five required
 * MaterialButtons. inflate creates the layout without attaching it, adds it to parent on request,
 * then passes the root to bind. bind finds each button by id in a labeled block and throws
 * NullPointerException naming the first id not found. Because attaching comes first, a failed bind
 * can leave the view already added to parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telnetro.reader.R;

public final class ConstraintButtonsBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * From R.id.controls_contents_button.
     */
    @NonNull
    public final MaterialButton buttonFirst;

    /**
     * From R.id.controls_rewind_button.
     */
    @NonNull
    public final MaterialButton buttonSecond;

    /**
     * From R.id.controls_rate_button.
     */
    @NonNull
    public final MaterialButton buttonThird;

    /**
     * From R.id.controls_settings_button.
     */
    @NonNull
    public final MaterialButton buttonFourth;

    /**
     * From R.id.controls_play_button.
     */
    @NonNull
    public final MaterialButton buttonFifth;

    public ConstraintButtonsBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialButton buttonFirst,
            @NonNull MaterialButton buttonSecond,
            @NonNull MaterialButton buttonThird,
            @NonNull MaterialButton buttonFourth,
            @NonNull MaterialButton buttonFifth) {
        this.rootLayout = rootLayout;
        this.buttonFirst = buttonFirst;
        this.buttonSecond = buttonSecond;
        this.buttonThird = buttonThird;
        this.buttonFourth = buttonFourth;
        this.buttonFifth = buttonFifth;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ConstraintButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes inflate return the new layout root rather than parent, which
        // bind needs to cast.
        View root = inflater.inflate(R.layout.constraint_buttons, parent, false);
        if (attachToParent) {
            // parent must be non-null here; a null parent with attachToParent true throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintButtonsBinding bind(@NonNull View rootView) {
        // Views are checked in field order; the first missing one is named in the exception.
        int id;
        missingId: {
            id = R.id.controls_contents_button;
            MaterialButton buttonFirst = ViewBindings.findChildViewById(rootView, id);
            if (buttonFirst == null) {
                break missingId;
            }

            id = R.id.controls_rewind_button;
            MaterialButton buttonSecond = ViewBindings.findChildViewById(rootView, id);
            if (buttonSecond == null) {
                break missingId;
            }

            id = R.id.controls_rate_button;
            MaterialButton buttonThird = ViewBindings.findChildViewById(rootView, id);
            if (buttonThird == null) {
                break missingId;
            }

            id = R.id.controls_settings_button;
            MaterialButton buttonFourth = ViewBindings.findChildViewById(rootView, id);
            if (buttonFourth == null) {
                break missingId;
            }

            id = R.id.controls_play_button;
            MaterialButton buttonFifth = ViewBindings.findChildViewById(rootView, id);
            if (buttonFifth == null) {
                break missingId;
            }

            // Only reached after all five lookups return non-null; the root cast fails with
            // ClassCastException for any other root type.
            return new ConstraintButtonsBinding((ConstraintLayout) rootView, buttonFirst, buttonSecond, buttonThird, buttonFourth, buttonFifth);
        }
        // Turns the failed id into a package:id/entry name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
