/*
 * Supplies rows for a list of ProductDetailItem. Each row is a YoutubeProductRowItem, reused
 * through a ViewHolder stored in the view tag so the view lookups run once per row view. Binding
 * puts Name into the title WebView, CreateDate into the desc WebView and Image1 into the image
 * through the adapter's own ImageLoader. setData only swaps the list; the caller still has to call
 * notifyDataSetChanged for the view to refresh.
 */
package com.welsaza.threem.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welsaza.threem.R;
import com.welsaza.threem.datamodel.ProductDetailItem;
import com.welsaza.threem.utils.ImageLoader;
import com.welsaza.threem.utils.Utils;

import java.util.List;

public class YoutubeProductAdapter extends BaseAdapter {
	
	
	Context context;
	List<ProductDetailItem> data;
	ImageLoader imageLoader;
	
	public YoutubeProductAdapter(Context context, List<ProductDetailItem> data) {
		super();
		this.context = context;
		this.data = data;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a position.
		return data==null?0: data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data==null? null: data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The ID is the position, not the item's ID, so IDs shift when the list changes.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		 
		// A new row and holder are created only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = new YoutubeProductRowItem(context);
			 viewHolder = new ViewHolder();
			 viewHolder.imgImage = (ImageView) convertView.findViewById(R.id.list_image);
			 viewHolder.wvTitle = (WebView) convertView.findViewById(R.id.title);
			 viewHolder.wvDateTime = (WebView) convertView.findViewById(R.id.desc);
			 
			 convertView.setTag(viewHolder);
			 
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ProductDetailItem item =  data.get(position);
		
		viewHolder.wvTitle.loadData(Utils.getHtmlString(item.Name), "text/html; charset=utf-8", null);
		viewHolder.wvTitle.setBackgroundColor(Color.TRANSPARENT);
		viewHolder.wvDateTime.loadData(Utils.getHtmlString(item.CreateDate), "text/html; charset=utf-8", null);
		viewHolder.wvDateTime.setBackgroundColor(Color.TRANSPARENT);
		viewHolder.wvTitle.setFocusable(false);
		viewHolder.wvTitle.setClickable(false);
		viewHolder.wvTitle.setFocusableInTouchMode(false);
		viewHolder.wvTitle.setLongClickable(false);
		
		viewHolder.wvDateTime.setFocusable(false);
		viewHolder.wvDateTime.setClickable(false);
		viewHolder.wvDateTime.setFocusableInTouchMode(false);
		viewHolder.wvDateTime.setLongClickable(false);
		
		// Only Image1 is shown, whatever getImage would pick.
		imageLoader.DisplayImage(item.Image1, viewHolder.imgImage);
		
		
		
		((YoutubeProductRowItem) convertView).setPosition(position);
		
		// The position is rewritten on every bind because a recycled row can show a different
		// item.
		return convertView;
	}
	
	
	public List<ProductDetailItem> getData() {
		return data;
	}

	public void setData(List<ProductDetailItem> data) {
		this.data = data;
	}
	static class ViewHolder {
	    ImageView imgImage;
	    WebView wvTitle;
	    WebView wvDateTime;
	    
	}
	
}
