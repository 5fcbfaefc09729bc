/*
 * Captures a string, an int and library params with an owner object d, and forwards all four plus
 * the call's own arguments in one of two ways. Used as a Consumer, it calls
 * MediaBrowserImplBase.n1 for each browser listener; run as a task, it calls
 * MediaLibrarySessionImpl.R for each controller callback. d must be a browser implementation for
 * the first path and a library session for the second, or the cast fails.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final /* synthetic */ class k_2 implements Consumer, MediaSessionImpl.RemoteControllerTask {
    public final /* synthetic */ MediaLibraryService.LibraryParams c;
    public final /* synthetic */ int b;
    public final /* synthetic */ Object d;
    public final /* synthetic */ String a;

    public /* synthetic */ k_2(Object obj, String str, int i, MediaLibraryService.LibraryParams libraryParams) {
        this.d = obj;
        this.a = str;
        this.b = i;
        this.c = libraryParams;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        MediaBrowserImplBase.n1((MediaBrowserImplBase) this.d, this.a, this.b, this.c, (MediaBrowser.Listener) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaLibrarySessionImpl.R((MediaLibrarySessionImpl) this.d, this.a, this.b, this.c, controllerCb, i);
    }
}
