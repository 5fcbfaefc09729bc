package app.reader.ui;

import android.view.View;

/**
 * Holder for sample rows. It adds nothing to BaseViewHolder.
 */
public final class SampleViewHolder extends BaseViewHolder {
    public SampleViewHolder(View view) {
        super(view);
    }
}
