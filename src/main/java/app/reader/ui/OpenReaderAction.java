package app.reader.ui;

import app.bookshelf.OpenCatalogueEntry;
import app.reader.support.DocumentUtilsKt;

import android.content.Intent;

import com.telnetro.reader.main.ReaderActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OpenReaderAction implements Function0 {
    public final CatalogueFragment fragment;
    public final OpenCatalogueEntry state;

    /**
     * Captures the catalogue entry state and the fragment that launches the reader.
     */
    public OpenReaderAction(OpenCatalogueEntry openCatalogueEntry, CatalogueFragment catalogueFragment) {
        this.state = openCatalogueEntry;
        this.fragment = catalogueFragment;
    }

    @Override
    public final Object invoke() {
        CatalogueListItem entry = this.state.catalogueEntry;
        String sourceUrl = entry.sourceUrl;
        Object result = null;
        // With no source URL nothing is launched and null is returned instead of Unit. The
        // fragment stays open and launching is left unchanged.
        if (sourceUrl != null) {
            CatalogueFragment catalogueFragment = this.fragment;
            catalogueFragment.launching = false;
            Intent intent = new Intent(catalogueFragment.requireContext(), ReaderActivity.class);
            intent.putExtra("source_url_key", sourceUrl);
            // The catalogue id extra is the MD5 hex of the entry id, not the raw id.
            intent.putExtra("catalogue_id", DocumentUtilsKt.md5Hex(entry.id));
            catalogueFragment.startActivity(intent);
            // The fragment is dismissed only after the reader activity has been started.
            catalogueFragment.dismiss();
            result = Unit.INSTANCE;
        }
        return result;
    }
}
