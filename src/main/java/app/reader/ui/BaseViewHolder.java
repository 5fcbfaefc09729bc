package app.reader.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base for this package's view holders. It only passes the view up.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
