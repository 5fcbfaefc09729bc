package items;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface AdapterItem<VH extends RecyclerView.ViewHolder> extends Identifiable {

    @IdRes
    int getType();

    boolean isEnabled();

    void bindView(VH holder);

    void bindViewWithPayloads(VH holder, List<? extends Object> payloads);

    void recycleView(VH holder);

    /**
     * Unlike the other hooks, unbindView accepts any ViewHolder, not just VH.
     */
    void unbindView(RecyclerView.ViewHolder holder);

    void detachView(VH holder);

}
