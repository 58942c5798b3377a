package com.welsaza.threem.config;

/**
 * Menu ids from the GetAllMenus response. HomeScreen stores them, and the category screens send
 * theirs as menu_ID.
 */
public class WebserviceConfig {
	public static String PRODUCT_MENU_ID = "";
	public static String MARKET_MENU_ID = "";
	public static String NEWS_MENU_ID = "";
	public static String APP_MENU_ID = "";
	public static String BROCHURE_MENU_ID = "";
	public static String SEARCH_MENU_ID = "";
	public static String YOUTUBE_MENU_ID = "";
}
