package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telnetro.reader.bookshelf.widget.BookshelfHeader;

/**
 * Both fields are BookshelfHeader; rootHeader is the one getRoot returns, and headerFirst is held
 * separately.
 */
public final class BookshelfHeaderBinding implements ViewBinding {

    @NonNull
    public final BookshelfHeader rootHeader;

    @NonNull
    public final BookshelfHeader headerFirst;

    public BookshelfHeaderBinding(
            @NonNull BookshelfHeader rootHeader,
            @NonNull BookshelfHeader headerFirst) {
        this.rootHeader = rootHeader;
        this.headerFirst = headerFirst;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootHeader;
    }
}
