/*
 * Builds one expandable row in a tree of rows: it inflates a row layout and fills a title WebView,
 * an optional description WebView, an image and a "New" label from a DataItem. Below that is a
 * hidden child_list container. A click on the row flips it between expanded and collapsed. On the
 * first expand with no children, the row asks the activity for data and passes itself along, so
 * the activity can attach child rows through AddChild. AddChild also sets each child's parent
 * link, and getChildLevel gives the level for the next tier.
 */
package com.welsaza.threem.control;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsaza.threem.R;
import com.welsaza.threem.activity.BaseActivity;
import com.welsaza.threem.datamodel.DataItem;
import com.welsaza.threem.utils.UiUtil;
import com.welsaza.threem.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RowControl {
	
	BaseActivity mActivity;
	DataItem mData;
	int mLevel;
	
	/**
	 * Current toggle state; the click listener passes its negation to setCollapse.
	 */
	boolean isExpand = false;
	
	LinearLayout childList;
	
	int imageWidth;
	
	LayoutInflater mInflater;
	
	LinearLayout rowView;
	
	public RowControl parent;
	
	/**
	 * Rows attached through AddChild, in insertion order; setCollapse also treats an empty list as
	 * "not yet loaded".
	 */
	public List<RowControl> children;
	
	TextView txtNoRecord;
    
    LinearLayout thumbnail;

	public RowControl(BaseActivity pActivity,DataItem pData, int pLevel) {
		mActivity = pActivity;
		mData = pData;
		mLevel = pLevel;
		
		mInflater = mActivity.getLayoutInflater();		
		initRowView(R.layout.list_row_no_desc); 
		
	}
	
	/**
	 * initRowView dereferences title, txtNew and child_list without null checks, so the layout
	 * must provide them; desc, list_image and txtRowNoRecord may be absent.
	 */
	public RowControl(BaseActivity pActivity,DataItem pData, int pLevel,int layout) {
		mActivity = pActivity;
		mData = pData;
		mLevel = pLevel;
		
		mInflater = mActivity.getLayoutInflater();		
		initRowView(layout);
		
	}
	/**
	 * Called once per constructor; it also creates the empty children list, so AddChild must not
	 * run before construction finishes.
	 */
	public void initRowView(int layout) {
		rowView = (LinearLayout) mInflater.inflate(layout, null);
		
		rowView.setOnClickListener(onClick());
		// A height spec of 0 means UNSPECIFIED, so the measure reports the content's natural
		// height, which then becomes the row's fixed layout height.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(LinearLayout.LayoutParams.FILL_PARENT, View.MeasureSpec.AT_MOST);
		rowView.measure(desiredWidth , 0);
		
		int height = rowView.getMeasuredHeight();
		
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height);		
		rowView.setLayoutParams(rowParams);
		rowView.requestLayout();
		
		// Only level 3 rows top-align the thumbnail container; the lookup assumes the layout has
		// R.id.thumbnail.
		if (mLevel==3) {   			
			thumbnail = (LinearLayout) rowView.findViewById(R.id.thumbnail);
			thumbnail.setGravity(Gravity.TOP);
		}
		
		// The image is 80dp wide and scaled to 80:50, e.g. 160 px wide gives 160 / 80 * 50 = 100
		// px high.
		int imageWidth = UiUtil.convertDips2Pixels(mActivity, 80.0f);
		
		// keep the image at an 80:50 aspect ratio
		int imageHeight = (int)(imageWidth/80.0f*50.0f);
		
		ImageView imgImage =  (ImageView) rowView.findViewById(R.id.list_image);
		
		WebView title = (WebView) rowView.findViewById(R.id.title);
		// Focus and click handling are turned off on the WebView so the row's own listener stays
		// the click target.
		title.setFocusable(false);
		title.setClickable(false);
		title.setFocusableInTouchMode(false);
		title.setLongClickable(false);
		
		
		// Only a null title hides the view; an empty string is still loaded.
		if (mData.Title!=null)
		{
			title.loadData(Utils.getHtmlString(mData.Title), "text/html; charset=utf-8", null);
		} else
		{
			title.setVisibility(View.GONE);
		}
		
		title.setBackgroundColor(Color.TRANSPARENT);

		WebView desc =  (WebView) rowView.findViewById(R.id.desc);
		if (desc!=null){
			desc.setFocusable(false);
			desc.setClickable(false);
			System.out.println("desc: "+mData.Desc+" time: "+mData.DateTime);
			// Shown when either Desc or DateTime has non-whitespace text; the two are joined with
			// no separator, so "A" and "B" render as "AB".
			if ((mData.Desc!=null && mData.Desc.trim().length()!=0) || (mData.DateTime!=null && mData.DateTime.trim().length()!=0 ))
			{
				desc.loadData(Utils.getHtmlString((mData.Desc != null ? mData.Desc : "") + (mData.DateTime != null ? mData.DateTime : "")), "text/html; charset=utf-8", null);
			} else
			{
				desc.setVisibility(View.GONE);
			}
			
			desc.setBackgroundColor(Color.TRANSPARENT);
			

			title.setFocusable(false);
			title.setClickable(false);
			title.setFocusableInTouchMode(false);
			title.setLongClickable(false);

		}
		
		TextView txtNew =  (TextView) rowView.findViewById(R.id.txtNew);
		
		txtNoRecord =  (TextView) rowView.findViewById(R.id.txtRowNoRecord);
		// Starts hidden; setShowNoRecord is a no-op when the layout lacks the view.
		setShowNoRecord(false);
		
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		if (imgImage !=null ) {
			imgImage.setLayoutParams(imgParams);
			mActivity.imageLoader.DisplayImage(mData.Image, imgImage);
		}
		
		// A null Isnew or "0" gives an empty label; any other value, including "", shows "New".
		if (mData.Isnew!=null && mData.Isnew.equals("0"))
		{
			txtNew.setText("");
		} else
		{
			if (mData.Isnew == null) txtNew.setText("");
			else txtNew.setText("New");
		}
		
		childList = (LinearLayout) rowView.findViewById(R.id.child_list);
		// Children stay hidden until setCollapse(true).
		childList.setVisibility(View.GONE);
		children = new ArrayList<RowControl>();
	}
	
	public View getRowView() {
		return rowView;
	}
	
	public int getChildLevel() {
		return mLevel + 1;
	}
	
	public String getID()
	{
		return mData.ID;
	}
	
	public String getType()
	{
		return mData.Type;
	}
	
	
	
	/**
	 * Ignores null and any child whose ID matches an existing child's; TextUtils.equals counts two
	 * null IDs as equal. A divider goes before every child, including the first.
	 */
	public void AddChild(RowControl child) {
		
		if (child!=null) {
			int len = children.size();
			for (int i=0;i< len;i++)
			{
				if (TextUtils.equals(children.get(i).mData.ID, child.mData.ID)) return;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			
			childList.addView(new ListDivider(mActivity));
			childList.addView(child.getRowView(),params);
			children.add(child);
			child.parent = this;
			rowView.requestLayout();
		}
	}
	
	
	View.OnClickListener onClick() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCollapse(!isExpand);
			}
		};
	}
	
	
	/**
	 * true expands and false collapses. Data is requested only while children is empty, so a fetch
	 * that adds nothing repeats on the next expand.
	 */
	public void setCollapse(boolean pIsExpand) {
		
		isExpand = pIsExpand;
		
		if (isExpand) {
			// load the children on first expand
			if (children.size() == 0) {
				// Branch order matters: isProduct wins and sends code 4; otherwise Issubcategory2
				// not equal to "0" sends 2, and anything else sends 3.
				if (mData.isProduct)
				{
					mActivity.getData(4, mData.ID, this);
				} else if (!mData.Issubcategory2.equals("0"))
				{
					mActivity.getData(2, mData.ID, this);
				} else
					mActivity.getData(3, mData.ID, this);
				
			}
			
			childList.setVisibility(View.VISIBLE);
			ImageView arrow =  (ImageView) rowView.findViewById(R.id.arrow);
			arrow.setImageResource( R.drawable.arrowdown);
		} else {
			ImageView arrow =  (ImageView) rowView.findViewById(R.id.arrow);
			arrow.setImageResource( R.drawable.arrowright);
			childList.setVisibility(View.GONE);
			
		}
		
		
	}
	public void setShowNoRecord(boolean isShow){
		if (txtNoRecord!=null) {
			if (isShow){
				txtNoRecord.setVisibility(View.VISIBLE);
			} else {
				txtNoRecord.setVisibility(View.GONE);
			}
		}
	}

	

}
