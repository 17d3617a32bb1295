package air.org.syncon.jjudy;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
