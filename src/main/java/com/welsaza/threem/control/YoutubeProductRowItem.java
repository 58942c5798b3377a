/*
 * A list row view that inflates list_row through the inherited initLayout and records which
 * adapter position it currently shows.
 */
package com.welsaza.threem.control;

import android.content.Context;

import com.welsaza.threem.R;

public class YoutubeProductRowItem extends BaseLinearLayout {

	private int position;
	
	public YoutubeProductRowItem(Context context) {
		super(context);
		initLayout(context, R.layout.list_row);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
