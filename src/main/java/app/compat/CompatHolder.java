/*
 * Chooses one CompatStrategy during static initialization, based on the SDK version read from
 * VersionInfo.
 */
package app.compat;

import app.platform.SdkProbe;
import app.version.VersionInfo;
import app.random.ThreadLocalRandomSource;

import java.io.Serializable;

public abstract class CompatHolder {

    public static final Sentinel sentinel = new Sentinel();

    public static final CompatStrategy impl;

    static {
        // touches the probe so it is initialized before the version is read
        SdkProbe.INSTANCE.getClass();
        Integer sdkInt = VersionInfo.SdkVersion.sdkInt;
        // Below 34 selects ThreadRandom; 34, any higher value, or a null sdkInt selects
        // ThreadLocalRandomSource.
        boolean current = (sdkInt != null && sdkInt < 34);
        impl = (current) ? new ThreadRandom() : new ThreadLocalRandomSource();
    }

    public static final class Sentinel extends CompatHolder implements Serializable {
    }
}
