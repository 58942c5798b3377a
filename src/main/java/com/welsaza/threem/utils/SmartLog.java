/*
 * Wraps Android logging so debug, error and info messages reach Logcat only when
 * ConstantConfig.DEBUG_MODE is set, with a null tag or message skipped. One-argument forms use the
 * shared LOG_TAG, and log() routes to the debug level.
 */
package com.welsaza.threem.utils;

import android.util.Log;

import com.welsaza.threem.config.ConstantConfig;

public final class SmartLog {
	private static String LOG_TAG = "BazookaApplication";
	public static void d(String tag, String message) {
		if (ConstantConfig.DEBUG_MODE) {
    		if (tag != null && message != null) {
    			Log.d(tag, message); 
    		}
    	}
	}
	
	public static void d(String message) {
		d(LOG_TAG, message);
	}
	
	public static void log(String tag, String message) {
		d(tag, message);
	}
	
	public static void log(String message) {
		d(LOG_TAG, message);
	}
	
	public static void e(String tag, String message) {
		if (ConstantConfig.DEBUG_MODE) {
			if (tag != null && message != null) {
				Log.e(tag, message); 
			}
		}
	}
	
	public static void e(String message) {
		e(LOG_TAG, message);
	}
	
	/**
	 * Only the exception message is logged, with no stack trace, and an exception whose message is
	 * null produces nothing.
	 */
	public static void e(String tag, Exception e) {
		if (ConstantConfig.DEBUG_MODE) {
			if (tag != null && e != null && e.getMessage() != null) {
				Log.e(tag, e.getMessage()); 
			}
		}
	}
	
	public static void e(Exception e) {
		e(LOG_TAG, e);
	}
	
	public static void i(String tag, String message) {
		if (ConstantConfig.DEBUG_MODE) {
    		if (tag != null && message != null) {
    			Log.i(tag, message); 
    		}
    	}
	}
	
	public static void i(String message) {
		i(LOG_TAG, message);
	}
	
	/**
	 * Same behaviour as e(String, Exception), with the checks folded into one condition.
	 */
	public static void logError(String tag, Exception ex) {
		if (ConstantConfig.DEBUG_MODE && tag != null && ex != null && ex.getMessage() != null) {
			Log.e(tag, ex.getMessage()); 
		}
	}
	
}
