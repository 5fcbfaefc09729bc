package app.reader.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.playback.DialogHostFragment;
import app.reader.ui2.ReaderRefreshReference;

import com.telnetro.reader.main.ReaderActivity;

import toc.ui.TocFragment;

import java.util.ArrayList;

/**
 * Runs the action picked by kind. data must have the type that kind expects, or the cast throws
 * ClassCastException.
 */
public final class ActionTask implements Function0 {
    public final int kind;
    public final Object data;

    public ActionTask(Object obj, int kind) {
        this.kind = kind;
        this.data = obj;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        final Object obj = this.data;
        switch (kind) {
            case 0:
                ((CatalogueFragment.AddFromDeviceAction) obj).invoke();
                return Unit.INSTANCE;
            case 1:
                // The view model is prepared before the table-of-contents bottom sheet is shown.
                ReaderActivity activity = (ReaderActivity) obj;
                activity.getViewModel().prepareForBottomSheet();
                // Wraps launchFocusOnReadingPosition as the callback handed to the dialog host.
                ReaderRefreshReference focusAction = new ReaderRefreshReference(0, activity, ReaderActivity.class, "launchFocusOnReadingPosition", "launchFocusOnReadingPosition()V", 0);
                new DialogHostFragment(TocFragment.class, focusAction).show(activity.getSupportFragmentManager(), "BottomSheetFragmentHost");
                return Unit.INSTANCE;
            default:
                // Any other kind returns the list size boxed as an Integer, not Unit.
                return Integer.valueOf(((ArrayList) obj).size());
        }
    }
}
