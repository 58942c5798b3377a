package com.welsaza.threem.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences: the page count of each PDF that GoogleViewerScreen has counted.
 */
public class SharedPreferenceManager {
	private static final String PREFERENCES_NAME = "threem";
	private static final String KEY_TOTAL_PAGE_PDF = "total_page_pdf_";

	private final SharedPreferences preferences;

	private SharedPreferenceManager(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferenceManager getInstance(Context context) {
		return new SharedPreferenceManager(context);
	}

	/**
	 * 0 while the file has not been counted.
	 */
	public int getTotalPagePdf(String url) {
		return preferences.getInt(KEY_TOTAL_PAGE_PDF + url, 0);
	}

	public void setTotalPagePdf(String url, int totalPage) {
		preferences.edit().putInt(KEY_TOTAL_PAGE_PDF + url, totalPage).commit();
	}
}
