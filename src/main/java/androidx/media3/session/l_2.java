/*
 * Forwards a captured string, int and library params, together with a browser implementation, to
 * MediaBrowserImplBase.o1 for each MediaBrowser.Listener it is given.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class l_2 implements Consumer {

    public final MediaBrowserImplBase a;
    public final /* synthetic */ String b;
    public final /* synthetic */ int c;
    public final /* synthetic */ MediaLibraryService.LibraryParams d;

    /**
     * The browser comes last in this parameter list but is stored in a and passed first.
     */
    public /* synthetic */ l_2(String str, int i, MediaLibraryService.LibraryParams libraryParams, MediaBrowserImplBase mediaBrowserImplBase) {
        this.a = mediaBrowserImplBase;
        this.b = str;
        this.c = i;
        this.d = libraryParams;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        MediaBrowserImplBase.o1(this.a, this.b, this.c, this.d, (MediaBrowser.Listener) obj);
    }
}
