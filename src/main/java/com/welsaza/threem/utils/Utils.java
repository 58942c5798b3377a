package com.welsaza.threem.utils;

/**
 * Helpers for the transparent WebViews that show row titles and news titles.
 */
public class Utils {

	public static String getHtmlString(String text) {
		return getHtmlString(text, "14");
	}

	/**
	 * A small HTML page showing the text at fontSize px, with no margins and no background.
	 */
	public static String getHtmlString(String text, String fontSize) {
		return "<html><body style=\"margin:0;padding:0;background:transparent;color:#222222;font-size:"
				+ fontSize + "px;\">" + text + "</body></html>";
	}
}
