/*
 * Keeps an int a with two objects b and c, filled by one of two constructors, and hands them to
 * either a browser-controller task or a legacy session task. The first constructor stores a legacy
 * stub and media description and suits only the session-task path. The second stores a string and
 * library params and suits only the controller path, which also casts the controller to
 * MediaBrowserImplBase.
 */
package androidx.media3.session;

import androidx.media3.session.legacy.MediaDescriptionCompat;

public final /* synthetic */ class k1_2 implements MediaControllerStub.ControllerTask, MediaSessionLegacyStub.SessionTask {
    public final /* synthetic */ int a;
    public final /* synthetic */ Object c;
    public final /* synthetic */ Object b;

    public /* synthetic */ k1_2(MediaSessionLegacyStub mediaSessionLegacyStub, MediaDescriptionCompat mediaDescriptionCompat, int i) {
        this.a = i;
        this.b = mediaSessionLegacyStub;
        this.c = mediaDescriptionCompat;
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.x((String) this.b, this.a, (MediaLibraryService.LibraryParams) this.c, (MediaBrowserImplBase) mediaControllerImplBase);
    }

    @Override // androidx.media3.session.MediaSessionLegacyStub.SessionTask
    public final void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.l((MediaSessionLegacyStub) this.b, (MediaDescriptionCompat) this.c, this.a, controllerInfo);
    }

    public /* synthetic */ k1_2(String str, int i, MediaLibraryService.LibraryParams libraryParams) {
        this.b = str;
        this.a = i;
        this.c = libraryParams;
    }
}
