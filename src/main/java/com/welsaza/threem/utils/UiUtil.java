/*
 * Converts between dp and pixels by the display density, and reads the screen width in pixels.
 */
package com.welsaza.threem.utils;

import android.content.Context;

public class UiUtil {

	public static int convertDips2Pixels(Context context, float dips) {
		// The +0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
		return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float convertPixelsToDp(Context context, float pixels) {
		return pixels / context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
