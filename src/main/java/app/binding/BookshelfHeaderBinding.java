/*
 * View binding for the bookshelf_header_row layout, whose root is itself a BookshelfHeader.
 * inflate builds the layout, optionally attaches it, then hands the root to bind, which only casts
 * it and looks up no children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnetro.reader.R;
import com.telnetro.reader.bookshelf.widget.BookshelfHeader;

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

    @NonNull
    public static BookshelfHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root, not parent; attaching is
        // done by hand below.
        View root = inflater.inflate(R.layout.bookshelf_header_row, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookshelfHeaderBinding bind(@NonNull View rootView) {
        BookshelfHeader headerFirst = (BookshelfHeader) rootView;
        return new BookshelfHeaderBinding((BookshelfHeader) rootView, headerFirst);
    }
}
