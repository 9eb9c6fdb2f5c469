package abs.mcv;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
