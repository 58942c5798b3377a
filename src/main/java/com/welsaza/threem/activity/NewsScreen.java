/*
 * Lists news items fetched from a SOAP service as rows, and shows one item's detail in place of
 * the list when its row is opened. getData at level 0 loads the list into viewList; any other
 * level collapses the tapped row and requests the detail with the row's id and type. The detail
 * response fills a WebView title, an HTML text body, an image and an optional PDF button. The back
 * button swaps the list back in without reloading it.
 */
package com.welsaza.threem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsaza.threem.R;
import com.welsaza.threem.control.ListDivider;
import com.welsaza.threem.control.RowControl;
import com.welsaza.threem.datamodel.DataItem;
import com.welsaza.threem.datamodel.ProductDetailItem;
import com.welsaza.threem.utils.DialogManager;
import com.welsaza.threem.utils.SmartLog;
import com.welsaza.threem.utils.Utils;
import com.welsaza.threem.webservice.soap.AsyncHttpBase;
import com.welsaza.threem.webservice.soap.AsyncHttpResponseProcess;
import com.welsaza.threem.webservice.soap.SoapParserManager;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Screen show news rows
 * 
 * 
 */
public class NewsScreen extends TabContentBaseActivity {
	
	/**
	 * Not assigned in this class; onCreate passes it to setTitle(String) after the first request
	 * has been started.
	 */
	public static String title;
	LinearLayout layNewDetail;
	ImageView imgNewImage;
	WebView wvNewTitle;
	TextView tvNewContent;
	ImageView imgPdf;
	LinearLayout viewList;
	List<DataItem> mData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		selectTabs(3);
		setMainContentView(R.layout.layout_news_list);
		
		initUI();
		// Level 0 with no parent row fetches the full news list; the parent id is not sent with
		// that request.
		getData(0, "0", null);
		setTitle(title);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	View.OnClickListener onBackButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The rows built earlier stay in viewList, so going back to them needs no new request.
			btnBack.setVisibility(View.GONE);
			layNewDetail.setVisibility(View.GONE);
			viewList.setVisibility(View.VISIBLE);
		}
	};
	
	private void initUI() {
		btnBack.setOnClickListener(onBackButtonClick);
		
		layNewDetail = (LinearLayout) findViewById(R.id.layNewDetail);
		layNewDetail.setVisibility(View.GONE);
		
		imgNewImage = (ImageView) findViewById(R.id.imgNewImage);
		wvNewTitle = (WebView) findViewById(R.id.wvNewTitle);
		tvNewContent = (TextView) findViewById(R.id.tvNewDetail);
		imgPdf = (ImageView) findViewById(R.id.imgPdf);
		// getNewDetail replaces this listener whenever a loaded item has a PDF file.
		imgPdf.setOnClickListener(onBrochureLinkClick);

		viewList = (LinearLayout) findViewById(R.id.ViewList);
	}
	
	View.OnClickListener onBrochureLinkClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	
	@Override
	public void getData(int level, String parentID, RowControl parentRow) {
		// Only level 0 loads the list; any other level needs a non-null parentRow, because the
		// row's type is read from it.
		if (level == 0) {
			getNewsProductItem(level, parentID, parentRow);
		} else {
			
			// A row holds no children, so it closes again and the next tap asks anew.
			parentRow.setCollapse(false);
			final String type = parentRow.getType();
			getNewDetail(parentID, type);
		}
	}
	
	/**
	 * Fetches all news items with no parameters. With no parent row each item becomes a top-level
	 * row after a divider in viewList; with a parent row the items become its children and the row
	 * is closed.
	 */
	private void getNewsProductItem(final int level, final String parentID, final RowControl parentRow) {
		
		AsyncHttpBase GetNewsProductItems = new AsyncHttpBase(this, new AsyncHttpResponseProcess(this, null) {
			
			@Override
			public void processIfResponseSuccess(SoapObject response) {
				Log.d("NEWS DATA", response.toString());
				
				List<ProductDetailItem> data = SoapParserManager.parseGetAllProductDetailItems(response, "GetNewsProductItemsResult");
				
				for (int i = 0; i < data.size(); i++) {
					
					DataItem dataItem = new DataItem();
					// getData later sends the row's getType() value with the detail request.
					dataItem.Type = data.get(i).Type;
					dataItem.ID = data.get(i).ID;
					dataItem.Title = data.get(i).Name;
					dataItem.Image = data.get(i).Image1;
					dataItem.Isnew = data.get(i).Isnew;
					dataItem.isProduct = false;
					if (parentRow == null) {
						
						RowControl childRow = new RowControl(NewsScreen.this, dataItem, 0, R.layout.list_row_top_align);
						
						// add child row to list at the end
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						viewList.addView(new ListDivider(self));
						viewList.addView(childRow.getRowView(), params);
					} else {
						parentRow.setCollapse(false);
						RowControl childRow = new RowControl(NewsScreen.this, dataItem, parentRow.getChildLevel(), R.layout.list_row_top_align);
						
						// add a new child
						parentRow.AddChild(childRow);
					}
				}
			}
			
			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				
				DialogManager.confirm(self, R.string.message_server_error, R.string.button_yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// retry the same request
						getNewsProductItem(level, parentID, parentRow);
					}
				}, R.string.button_no, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// close this screen
						NewsScreen.this.finish();
					}
				}, true);
			}
		}, "GetNewsProductItems", null, null);
		GetNewsProductItems.execute("");
	}
	
	private void getNewDetail(final String newId, final String type) {
		
		AsyncHttpBase getNewDetail = new AsyncHttpBase(self, new AsyncHttpResponseProcess(self, null) {
			
			@Override
			public void processIfResponseSuccess(SoapObject response) {
				// The list is hidden only once the detail has arrived, so a failed request leaves
				// the list in view.
				viewList.setVisibility(View.GONE);
				SmartLog.d(tag, "NEWS DETAIL: " + response.toString());
				final ProductDetailItem news = SoapParserManager.parseProductDetailItem(response);
				btnBack.setVisibility(View.VISIBLE);
				layNewDetail.setVisibility(View.VISIBLE);
				// The title is rendered as HTML in a WebView through Utils.getHtmlString with "20"
				// as its second argument, and the WebView background is made transparent so the
				// layout behind it shows.
				wvNewTitle.loadData(Utils.getHtmlString(news.Name, "20"), "text/html; charset=utf-8", null);
				wvNewTitle.setBackgroundColor(Color.TRANSPARENT);
				Spanned spannedContent = Html.fromHtml(news.Desc);
				tvNewContent.setText(spannedContent, TextView.BufferType.SPANNABLE);
				imageLoader.DisplayImage(news.Image1, imgNewImage);

				// The PDF button appears only when File is non-null and contains ".pdf" anywhere;
				// its click opens GoogleViewerScreen with that File as the url extra.
				if (news.File != null && news.File.contains(".pdf")) {
					imgPdf.setVisibility(View.VISIBLE);
					imgPdf.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String viewLink = news.File;

							Intent i = new Intent(self, GoogleViewerScreen.class);
							i.putExtra("url", viewLink);
							startActivity(i);
							overridePendingTransition(R.anim.push_in, R.anim.push_out);
						}
					});
				} else {
					imgPdf.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				
				// The user can retry with the same id and type; choosing no does nothing further
				// and keeps the screen open, unlike the list request, whose no button finishes the
				// screen.
				DialogManager.confirm(self, R.string.message_server_error, R.string.button_yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// retry the same request
						getNewDetail(newId, type);
					}
				}, R.string.button_no, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, true);
			}
		}, "GetNewsProductItemDetailsnew", new String[] { "product_ID", "type" }, new String[] { newId, type });
		getNewDetail.execute("");
		
	}
}
