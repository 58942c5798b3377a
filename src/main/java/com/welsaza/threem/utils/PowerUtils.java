/*
 * Reports whether the screen is on through PowerManager, answering true when no context is given.
 */
package com.welsaza.threem.utils;

import android.content.Context;
import android.os.PowerManager;

public class PowerUtils {
	@SuppressWarnings("deprecation")
	public static boolean isScreenOn(Context context) {
		boolean result = true;
        if (context != null) {
        	PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    		result = pm.isScreenOn();
        }
        return result;
	} 
}
