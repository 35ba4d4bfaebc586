package com.cydalin;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
