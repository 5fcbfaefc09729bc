package app.reader.ui;

import android.view.View;

/**
 * Holder for loading rows. It adds nothing to BaseViewHolder.
 */
public final class LoadingViewHolder extends BaseViewHolder {
    public LoadingViewHolder(View view) {
        super(view);
    }
}
