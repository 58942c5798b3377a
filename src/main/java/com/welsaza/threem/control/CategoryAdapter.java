/*
 * Binds a list of category items to recycled list rows. getView reuses or inflates a row, then
 * fills its title WebView, image and label from the item at that position.
 */
package com.welsaza.threem.control;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaza.threem.R;
import com.welsaza.threem.datamodel.ProductCatergoryItem;
import com.welsaza.threem.utils.ImageLoader;
import com.welsaza.threem.utils.Utils;

import java.util.List;

/**
 * Category list adapter: a list_row_no_desc row per category with its name, image and "New"
 * mark, shown as RowControl shows them. The screens change the list in place and call
 * notifyDataSetChanged.
 */
public class CategoryAdapter extends BaseAdapter {

	Context context;
	List<ProductCatergoryItem> data;
	/**
	 * One loader per adapter, but its bitmap cache is static, so images are shared with other
	 * loaders.
	 */
	ImageLoader imageLoader;

	public CategoryAdapter(Context context, List<ProductCatergoryItem> data) {
		super();
		this.context = context;
		this.data = data;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position serves as the id, so ids are not stable when the list changes.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old contents, so every field below is set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_row_no_desc, parent, false);
		}
		ProductCatergoryItem item = data.get(position);

		WebView title = (WebView) convertView.findViewById(R.id.title);
		// The name is wrapped by Utils.getHtmlString at its default 14px size.
		title.loadData(Utils.getHtmlString(item.Name), "text/html; charset=utf-8", null);
		title.setBackgroundColor(Color.TRANSPARENT);
		// Non-focusable WebViews let taps reach the list row.
		title.setFocusable(false);
		title.setClickable(false);
		title.setFocusableInTouchMode(false);

		// DisplayImage tags the view with this URL, so a late image for the row's previous item is
		// dropped.
		imageLoader.DisplayImage(item.Image, (ImageView) convertView.findViewById(R.id.list_image));

		TextView txtNew = (TextView) convertView.findViewById(R.id.txtNew);
		// Null or "0" gives an empty label, and any other value, such as "1", shows New.
		txtNew.setText(item.Isnew == null || item.Isnew.equals("0") ? "" : "New");
		return convertView;
	}
}
