/*
 * Shows a product catalogue as a drill-down: first a ListView of top-level categories, then, after
 * a tap, a scrolling column of expandable rows filled from SOAP calls. getData is the single
 * dispatcher. It maps a level number to a category request (0 to 2), a product request (-1 or 3)
 * or the product detail screen (4 and up). Each response turns parsed items into DataItem rows.
 * Calls made without a parent row append rows to childList, and calls given a RowControl nest
 * their results under it. The back button returns from the row column to the category list without
 * fetching again.
 */
package com.welsaza.threem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsaza.threem.R;
import com.welsaza.threem.config.WebserviceConfig;
import com.welsaza.threem.control.CategoryAdapter;
import com.welsaza.threem.control.ListDivider;
import com.welsaza.threem.control.RowControl;
import com.welsaza.threem.datamodel.DataItem;
import com.welsaza.threem.datamodel.ProductCatergoryItem;
import com.welsaza.threem.datamodel.ProductDetailItem;
import com.welsaza.threem.utils.DialogManager;
import com.welsaza.threem.webservice.soap.AsyncHttpBase;
import com.welsaza.threem.webservice.soap.AsyncHttpResponseProcess;
import com.welsaza.threem.webservice.soap.SoapParserManager;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ApplicationScreen extends TabContentBaseActivity 
{
	/**
	 * Static, so every instance shares it, and whatever value it holds when onCreate runs becomes
	 * the screen title.
	 */
	public static String title;
	
	private CategoryAdapter adapter;
	/**
	 * Backing list handed to the adapter. Level 0 responses clear and refill this same list so the
	 * adapter keeps its reference, and item clicks index into it by position.
	 */
	List<ProductCatergoryItem> mCategories = new ArrayList<ProductCatergoryItem>();
	ListView mCatList;
	/**
	 * Column inside mScrollView that receives rows and dividers for requests made without a parent
	 * row; the back button empties it.
	 */
	LinearLayout childList;
	ScrollView mScrollView;
	List<DataItem> mData;
	TextView txtNoRecord;
	private ProductDetailItem currentData;
	// web method and result key of the current category request
	String method = "";
	String key = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before initGUI, which looks up its views in this layout.
		setMainContentView(R.layout.layout_product_categories);
		this.selectTabs(2);
		initGUI();

		setTitle(title);
	}
	
	@Override
	protected void onStart() 
	{
		Log.d(tag, "onStart");
		super.onStart();
	}
	
	@Override
	protected void onResume() 
	{
		Log.d(tag, "onResume");
		super.onResume();
	}
	
	/**
	 * Sets the starting state (category list visible, row column and page-level no-record text
	 * hidden), then asks for the top-level categories; the list fills only when that response
	 * arrives.
	 */
	void initGUI()
	{
		Log.d(tag, "onCreate");
		
		//update back button click
		btnBack.setOnClickListener(this.onBackButtonClick);		
		
		mCatList = (ListView) findViewById(R.id.lstCategories);
		mCatList.setVisibility(View.VISIBLE);
		
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		childList = (LinearLayout)findViewById(R.id.ViewList);
		mScrollView.setVisibility(View.GONE);
		
		txtNoRecord = (TextView) findViewById(R.id.txtPageNoRecord);
		txtNoRecord.setVisibility(View.GONE);
				
		adapter = new CategoryAdapter(self, mCategories);
		mCatList.setAdapter(adapter);
		mCatList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{		@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
			{			
				// Switches to the row column before the request is sent, so the results appear
				// there when they come in.
				btnBack.setVisibility(View.VISIBLE);					
				mScrollView.setVisibility(View.VISIBLE);
				mCatList.setVisibility(View.GONE);
				
				ProductCatergoryItem category = mCategories.get(position);
				// A category whose Issubcategory1 is "0" has no first-level subcategories, so
				// level -1 loads its products directly by cat_ID; any other value uses level 1 to
				// load subcategories. Example: Issubcategory1 "0" with Id "12" calls getData(-1,
				// "12", null).
				int level = 0;
				if (category.Issubcategory1.equals("0")) {
					level = -1;
				} else {
					level = 1;
				}
				getData(level, mCategories.get(position).Id, null);
			}
		});


		getData(0, "0", null);
	}
	
	void showProductListView()
	{
		
	}
	
	/**
	 * The order of the checks matters: -1 is tested before level < 3, or getCategories would take
	 * it. Levels 0, 1 and 2 fetch categories, 3 and -1 fetch products, and 4 or more open
	 * ProductDetail with parentID as the product ID.
	 */
	@Override
	public void getData(int level, String parentID, final RowControl parentRow)
	{
		if (level == -1) {		
			getAllProductItems(level, parentID, parentRow);
		} else if (level < 3){
			getCategories(level , parentID, parentRow);
		} else if (level == 3) {
			getAllProductItems(level, parentID, parentRow);	
		}else if (level >= 4) {
			if(parentRow!=null) {
				// The row is closed again because its content opens in a separate screen rather
				// than beneath it.
				parentRow.setCollapse(false);
			}
			Intent intent = new Intent(this, ProductDetail.class ); 
			intent.putExtra("ProductID",parentID);
			startActivity(intent);
			overridePendingTransition(R.anim.push_in, R.anim.push_out);
		}		
	}	
	
	/**
	 * Builds one of two product requests from level and sends it asynchronously; the response
	 * handler, not this method, creates the rows.
	 */
	public void getAllProductItems(final int level, String parentID, final RowControl parentRow)
	{		
		String method = "";
		String[] params = null;
		String[] values = null;
		
		if (level != -1) {
			method = "GetAllProducts";
			params = new String[] { "subcat1_ID", "subcat2_ID" };

			String id1, id2;
			// Without a grandparent row, parentID is the first-level subcategory and subcat2_ID is
			// sent as "0". Inside a nested row, the parent row's ID fills subcat1_ID and parentID
			// fills subcat2_ID. Example: row "7" under row "3" sends "3" and "7".
			if (parentRow == null || parentRow.parent == null) {
				id1 = parentID;
				id2 = "0";
			} else {
				id1 = parentRow.parent.getID();
				id2 = parentID;
			}
			
			values = new String[] { id1, id2 };
		} else {
			method = "GetApplicationProductItems";
			params = new String[] { "cat_ID" };
			values = new String[] { parentID };
		}

		AsyncHttpBase asyncGetProductItems = new AsyncHttpBase(
				ApplicationScreen.this,
				new AsyncHttpResponseProcess(ApplicationScreen.this, null)
				{
					@Override
					public void processIfResponseSuccess(SoapObject response) 
					{
						Log.d("PRODUCT DATA", response.toString());
						
						String key;
						// The result key must match the method chosen earlier, so it is picked by
						// the same level test.
						if (level != -1) {
							key = "GetAllProductsResult";
						} else {
							key = "GetApplicationProductItemsResult";
						}
						
						List<ProductDetailItem> productsItems = SoapParserManager.parseGetAllProductDetailItems(response, key);
						
						// An empty result closes the tapped row and marks it as having no records;
						// a non-empty result clears that mark.
						if (productsItems.size() == 0) {
							if (parentRow != null) {
								parentRow.setCollapse(false);
								parentRow.setShowNoRecord(true);
							}
						} else if (parentRow != null){
							parentRow.setShowNoRecord(false);
						}
						
						for (int i = 0; i < productsItems.size(); ++i)
						{
							DataItem dataItem = new DataItem();
							dataItem.ID = productsItems.get(i).ID;
							dataItem.Title = productsItems.get(i).Name;
							dataItem.Image = productsItems.get(i).Image1;
							dataItem.isProduct = true;
							dataItem.level = level;
							
							// Top-level products get child level 0, the top-aligned row layout and
							// a divider above each row; nested ones take the parent's child level.
							if (parentRow == null) {
								RowControl childRow = new RowControl(ApplicationScreen.this, dataItem, 0, R.layout.list_row_top_align);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										   LinearLayout.LayoutParams.MATCH_PARENT,
										   LinearLayout.LayoutParams.WRAP_CONTENT);
								childList.addView(new ListDivider(self));
								childList.addView(childRow.getRowView(), params);
							} else {
								RowControl childRow = new RowControl(ApplicationScreen.this, dataItem, parentRow.getChildLevel(), R.layout.list_row_top_align);
								parentRow.AddChild(childRow);
							}
						}
					}
	
					@Override
					public void processIfResponseFailWithCode(int statusCode) 
					{
						// Unlike the category failure dialog, this one offers no retry: its only
						// button closes the screen.
						DialogManager.confirm(self, "Cannot get data from server", "OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								finish();							
							}
						});
					}
				}, method, params, values);
		asyncGetProductItems.execute("");
	}
	
	/**
	 * Picks the web method, parameter name and result key by level and sends one request. The
	 * parameter value is parentID except at level 0, where the configured menu ID is sent.
	 */
	public void getCategories(final int level, final String parentID, final RowControl parentRow)
	{
		String param = "";
		String paramValue = parentID;

		if (level == 0) {
			method = "GetAllProductCategory";
			key = "GetAllProductCategoryResult";
			param = "menu_ID";
			paramValue = WebserviceConfig.APP_MENU_ID;
		} else if (level == 1) {
			method = "GetAllProductSubCategory1";
			key = "GetAllProductSubCategory1Result";
			param = "cat_ID";
		} else if (level == 2) {
			method = "GetAllProductSubCategory2";
			key = "GetAllProductSubCategory2Result";
			param = "subcat1_ID";
		}
		
		// method and key are shared fields that each call rewrites, so the handler reads this
		// snapshot. Without it, a second request started before this response would leave this
		// response parsed with the other request's key.
		final String resultKey = key;
		AsyncHttpBase asyncGetCategoryItems = new AsyncHttpBase(ApplicationScreen.this,
				 								new AsyncHttpResponseProcess(ApplicationScreen.this, null)
				  								{
													@Override
													public void processIfResponseSuccess(SoapObject response) 
													{
														Log.d("APPLICATION DATA", response.toString());
														// parser
														List<ProductCatergoryItem> categories = SoapParserManager.parseGetAllCategoryItems(response, resultKey);
														// Level 0 results replace the contents of the
														// tappable list instead of building rows.
														if (level == 0) {
															mCategories.clear();
															mCategories.addAll(categories);
															adapter.notifyDataSetChanged();
														} else {
															int len = categories.size();	
															
															if (len == 0) {
																// Only an empty level 1 result shows the page-wide
																// no-record text, since that request comes from the
																// top-level list and has no row to mark.
																if (level == 1) {
																	txtNoRecord.setVisibility(View.VISIBLE);
																}
																
																if (parentRow != null) {
																	parentRow.setCollapse(false);
																	parentRow.setShowNoRecord(true);
																}
															} else {
																// Any non-empty result hides the page-wide text
																// again.
																txtNoRecord.setVisibility(View.GONE);
																if (parentRow != null) {
																	parentRow.setShowNoRecord(false);
																}
															}
															
															int i = 0;
															for (i = 0; i < len; ++i)  
													    	{
																DataItem dataItem = new DataItem();
																dataItem.Issubcategory1 = categories.get(i).Issubcategory1;
																dataItem.Issubcategory2 = categories.get(i).Issubcategory2;
													    		dataItem.ID = categories.get(i).Id;
													    		dataItem.Title = categories.get(i).Name;
													    		dataItem.Image = categories.get(i).Image;
													    		dataItem.Isnew = categories.get(i).Isnew;
													    		dataItem.isProduct = false;
													    		dataItem.level = level;
													    		// Rows at the top of the column get level 1 and a
													    		// divider above each, and a closing divider follows
													    		// the last one, so n rows get n+1 dividers.
													    		if (parentRow == null) {
													    			RowControl childRow = new RowControl(ApplicationScreen.this, dataItem, 1);
													    			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
																			   LinearLayout.LayoutParams.MATCH_PARENT,
																			   LinearLayout.LayoutParams.WRAP_CONTENT);
																	  
													    			
													    			childList.addView(new ListDivider(self));
													    			childList.addView(childRow.getRowView(), params);
																	
													    			if (i == len - 1) {
													    				childList.addView(new ListDivider(self));
													    			}
													    		} else {
													    			RowControl childRow = new RowControl(ApplicationScreen.this, dataItem, parentRow.getChildLevel());
													    			parentRow.AddChild(childRow);
													    		}
													    	}
														}				    					    				
													}
	
													@Override
													public void processIfResponseFailWithCode(int statusCode) 
													{
														// Yes retries through getData with the same
														// arguments, so the level is dispatched again; No
														// closes the screen.
														DialogManager.confirm(self, R.string.message_server_error, R.string.button_yes, new DialogInterface.OnClickListener() {
															
															@Override
															public void onClick(DialogInterface dialog, int which) 
															{
																getData(level, parentID, parentRow);
															}
														} , R.string.button_no, new DialogInterface.OnClickListener() {
															
															@Override
															public void onClick(DialogInterface dialog, int which) 
															{
																finish();
															}
														}, true);
													}
												}, method, new String[]{param}, new String[]{paramValue});
		asyncGetCategoryItems.execute("");
	}
	
	/**
	 * Undoes the item click by clearing the loaded rows and showing the category list again;
	 * mCategories is kept, so no request is needed.
	 */
	View.OnClickListener onBackButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			btnBack.setVisibility(View.GONE);			
			childList.removeAllViews();
			mScrollView.setVisibility(View.GONE);
			txtNoRecord.setVisibility(View.GONE);
			mCatList.setVisibility(View.VISIBLE);	
		}
	};
}
