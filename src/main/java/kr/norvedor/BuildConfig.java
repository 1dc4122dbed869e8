package kr.norvedor;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
