package com.welsaza.threem.config;

import com.welsaza.threem.BuildConfig;

public class ConstantConfig {
	/** SmartLog writes only in debug builds. */
	public static final boolean DEBUG_MODE = BuildConfig.DEBUG;
	/** Longest user name that StringUtils.isValidUsername accepts. */
	public static final int INT_MAX_USER_NAME = 30;
}
