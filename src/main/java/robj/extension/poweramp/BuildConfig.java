package robj.extension.poweramp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
