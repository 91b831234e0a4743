package hk.zenrotec.ZenroTecClient;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
