/*
 * A full-width, one-pixel-high light grey View placed between rows in a LinearLayout list.
 */
package com.welsaza.threem.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Thin grey line put between rows.
 */
public class ListDivider extends View {

	public ListDivider(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		// The height of 1 is in pixels, not dp.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}
}
