package au.com.normerio.justcall;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
