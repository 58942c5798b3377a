/*
 * Subclasses fill themselves by calling initLayout after construction.
 */
package com.welsaza.threem.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * LinearLayout that inflates a row layout into itself.
 */
public class BaseLinearLayout extends LinearLayout {

	public BaseLinearLayout(Context context) {
		super(context);
	}

	/**
	 * Passing true attaches the inflated views under this layout at once.
	 */
	protected void initLayout(Context context, int layout) {
		LayoutInflater.from(context).inflate(layout, this, true);
	}
}
