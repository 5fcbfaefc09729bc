package app.reader.ui;

import app.lifecycle.SingleLiveEvent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Contract for reader screen models. Subclasses supply the live data and the load, refresh and
 * catalogue handling.
 */
public abstract class ReaderViewModel extends ViewModel {

    public abstract MutableLiveData getLiveData();

    public abstract SingleLiveEvent getRepository();

    public abstract void onLoad();

    public abstract void onRefresh();

    public abstract void setCatalogue(CatalogueListItem catalogueListItem);
}
