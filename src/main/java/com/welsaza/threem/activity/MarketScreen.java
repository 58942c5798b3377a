/*
 * Shows market product categories and lets the user drill down into subcategories and products,
 * each level fetched from a SOAP web service. The first request fills the ListView through
 * CategoryAdapter; tapping a category hides the list and loads its subcategories or products as
 * RowControl rows inside the scroll view. getData maps a level to a category call, a product call
 * or opening ProductDetail, and item clicks and the retry button feed back into it. The back
 * button returns to the category list without refetching it, since mCategories is kept.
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

/**
 * Screen show product Categories
 * 
 * 
 */
public class MarketScreen extends TabContentBaseActivity {
	
	/**
	 * Not assigned in this class; onCreate passes it to setTitle(String).
	 */
	public static String title;
	ListView mCatList;
	ScrollView mScrollView;
	TextView txtNoRecord;
	LinearLayout childList;
	List<DataItem> mData;
	
	/**
	 * The adapter reads this list directly, so it must be changed in place and followed by
	 * notifyDataSetChanged, as the level 0 response does.
	 */
	List<ProductCatergoryItem> mCategories = new ArrayList<ProductCatergoryItem>();
	private CategoryAdapter adapter;// for showing category list
	/**
	 * These are set by getCategories for its most recent call. Each request hands its callback its
	 * own copy of key, so a response is read with the key of the method that asked for it.
	 */
	String method = "";
	String key = "";
	
	private ProductDetailItem currentData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMainContentView(R.layout.layout_product_categories);
		selectTabs(1);
		
		initGUI();
		setTitle(title);
	}
	
	@Override
	protected void onStart() {
		Log.d(tag, "onStart");
		
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		Log.d(tag, "onResume");
		super.onResume();
	}
	
	View.OnClickListener onBackButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clears every row built for the last category so a later tap starts from an empty
			// container; the top-level category list stays filled and needs no new request.
			btnBack.setVisibility(View.GONE);
			childList.removeAllViews();
			mScrollView.setVisibility(View.GONE);
			txtNoRecord.setVisibility(View.GONE);
			mCatList.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Initialize GUI
	 */
	void initGUI() {
		Log.d(tag, "onCreate");
		btnBack.setOnClickListener(onBackButtonClick);
		
		mCatList = (ListView) findViewById(R.id.lstCategories);
		mCatList.setVisibility(View.VISIBLE);
		
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		childList = (LinearLayout) findViewById(R.id.ViewList);
		mScrollView.setVisibility(View.GONE);
		
		txtNoRecord = (TextView) findViewById(R.id.txtPageNoRecord);
		txtNoRecord.setVisibility(View.GONE);
		
		// init category list view
		adapter = new CategoryAdapter(self, mCategories);
		mCatList.setAdapter(adapter);
		mCatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				btnBack.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.VISIBLE);
				mCatList.setVisibility(View.GONE);
				ProductCatergoryItem category = mCategories.get(position);
				
				int level;
				// A category whose Issubcategory1 is "0" goes straight to its products (level -1,
				// GetMarketProductItems); any other value loads its first subcategory level.
				if (category.Issubcategory1.equals("0")) {
					level = -1;
				} else {
					level = 1;
				}
				getData(level, mCategories.get(position).Id, null);
				
			}
		});
		
		// init first request
		getData(0, "0", null);
		
	}
	
	void showProductListView() {
		
	}
	
	/**
	 * Routes a request by level: -1 and 3 fetch products, 0 to 2 fetch categories, and 4 or more
	 * closes the tapped row and opens ProductDetail with parentID as the product id.
	 */
	@Override
	public void getData(final int level, final String parentID, final RowControl parentRow) {
		
		if (level == -1) {
			getAllProductItems(level, parentID, parentRow);
		} else if (level < 3) { // 0,1,2
			getCategories(level, parentID, parentRow);
		} else if (level == 3) {// with detail has list product
			getAllProductItems(level, parentID, parentRow);
		} else if (level >= 4) {
			if (parentRow != null) parentRow.setCollapse(false);
			Intent i = new Intent(this, ProductDetail.class);
			i.putExtra("ProductID", parentID);
			startActivity(i);
			overridePendingTransition(R.anim.push_in, R.anim.push_out);
			
		}
		
	}
	
	/**
	 * Level -1 asks GetMarketProductItems for one category id; any other level asks GetAllProducts
	 * with two subcategory ids taken from the row tree.
	 */
	public void getAllProductItems(final int level, final String parentID, final RowControl parentRow) {
		String methodName = "";
		String[] paramName;
		String[] paramValue;
		if (level != -1) {
			methodName = "GetAllProducts";
			paramName = new String[] { "subcat1_ID", "subcat2_ID" };
			
			String subCat1 = null;
			String subCat2 = null;
			
			RowControl parent = null;
			if (parentRow != null) parent = parentRow.parent;
			
			// Without a grandparent row the tapped id is the first subcategory and the second is
			// "0"; with one, the grandparent's id fills subcat1_ID and the tapped id subcat2_ID,
			// so a row "34" under a row "12" sends 12 and 34.
			if (parent == null) {
				subCat1 = parentID;
				subCat2 = "0";
			} else {
				subCat1 = parentRow.parent.getID();
				subCat2 = parentID;
			}
			
			paramValue = new String[] { subCat1, subCat2 };
		} else {
			methodName = "GetMarketProductItems";
			paramName = new String[] { "cat_ID" };
			paramValue = new String[] { parentID };
		}
		
		AsyncHttpBase asyncGetProductItems = new AsyncHttpBase(this, new AsyncHttpResponseProcess(this, null) {
			
			@Override
			public void processIfResponseSuccess(SoapObject response) {
				Log.d("PRODUCT DATA", response.toString());
				
				// This local key shadows the field, so a later getCategories call cannot change
				// which result element is parsed here.
				String key = "";
				if (level != -1) {
					key = "GetAllProductsResult";
				} else {
					key = "GetMarketProductItemsResult";
				}
				
				List<ProductDetailItem> productsItems = SoapParserManager.parseGetAllProductDetailItems(response, key);
				
				// An empty result folds the tapped row back, so nothing opens under it.
				if (productsItems.size() == 0) {
					if (parentRow != null) parentRow.setCollapse(false);
				}
				
				for (int i = 0; i < productsItems.size(); i++) {
					
					DataItem dataItem = new DataItem();
					dataItem.ID = productsItems.get(i).ID;
					dataItem.Title = productsItems.get(i).Name;
					dataItem.Image = productsItems.get(i).Image1;
					dataItem.isProduct = true;
					
					dataItem.level = level;
					
					// With no parent row, products go straight into the scroll view container,
					// each after a divider; otherwise they become children of the tapped row one
					// level deeper.
					if (parentRow == null) {
						
						RowControl childRow = new RowControl(MarketScreen.this, dataItem, 0, R.layout.list_row_top_align);
						
						// add child row to list at the end
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						childList.addView(new ListDivider(self));
						childList.addView(childRow.getRowView(), params);
					} else {
						RowControl childRow = new RowControl(MarketScreen.this, dataItem, parentRow.getChildLevel(), R.layout.list_row_top_align);
						
						// add a new child
						parentRow.AddChild(childRow);
					}
				}
			}
			
			@Override
			public void processIfResponseFailWithCode(int statusCode) {

				// Unlike the category path, a failed product fetch offers no retry: the only
				// button closes the screen.
				DialogManager.confirm(self, "Cannot get data from server", "OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// close this screen
						MarketScreen.this.finish();
					}
				});
			}
		}, methodName, paramName, paramValue);
		
		asyncGetProductItems.execute("");
	}
	
	/**
	 * Call to server to get category
	 */

	public void getCategories(final int level, final String parentID, final RowControl parentRow) {
		
		// paramValue defaults to the tapped id and only level 0 replaces it; for a level outside 0
		// to 2 no branch runs, so method and key keep their previous values and the parameter name
		// stays empty.
		String paramName = "";
		String paramValue = parentID;
		
		if (level == 0) {// getting Category list
			method = "GetAllProductCategory";
			key = "GetAllProductCategoryResult";
			paramName = "menu_ID";
			paramValue = WebserviceConfig.MARKET_MENU_ID;
		} else if (level == 1) {
			method = "GetAllProductSubCategory1";
			key = "GetAllProductSubCategory1Result";
			paramName = "cat_ID";
		} else if (level == 2) {
			method = "GetAllProductSubCategory2";
			key = "GetAllProductSubCategory2Result";
			paramName = "subcat1_ID";
		}
		
		final String resultKey = key;
		AsyncHttpBase asyncGetCategoryItems = new AsyncHttpBase(this, new AsyncHttpResponseProcess(this, null) {
			
			@Override
			public void processIfResponseSuccess(SoapObject response) {
				Log.d("APPLICATION DATA", response.toString());
				
				List<ProductCatergoryItem> categories = SoapParserManager.parseGetAllCategoryItems(response, resultKey);
				
				// Top-level categories replace the adapter's contents instead of creating rows, so
				// a repeated level 0 response does not duplicate entries.
				if (level == 0) {// there are only category list
					mCategories.clear();
					mCategories.addAll(categories);
					adapter.notifyDataSetChanged();
					
				} else {
					// The no-record label is shown only for an empty first subcategory level;
					// deeper empty levels mark just the row, and a non-empty result hides the
					// label again.
					if (categories.size() == 0) { // sub category is empty
						if (level == 1) { // level of subcategory is 1
							txtNoRecord.setVisibility(View.VISIBLE); // show message "No record"
						}
						
						if (parentRow != null) {
							parentRow.setCollapse(false);
							parentRow.setShowNoRecord(true);
						}
					} else { // sub category is not empty
						txtNoRecord.setVisibility(View.GONE);
						if (parentRow != null) parentRow.setShowNoRecord(false);
					}
					
					for (int i = 0, len = categories.size(); i < len; i++) {
						
						DataItem dataItem = new DataItem();
						
						dataItem.Issubcategory1 = categories.get(i).Issubcategory1;
						dataItem.Issubcategory2 = categories.get(i).Issubcategory2;
						
						dataItem.ID = categories.get(i).Id;
						dataItem.Title = categories.get(i).Name;
						dataItem.Image = categories.get(i).Image;
						dataItem.Isnew = categories.get(i).Isnew;
						dataItem.isProduct = false;
						dataItem.level = level;
						
						if (parentRow == null) {
							RowControl childRow = new RowControl(MarketScreen.this, dataItem, 1);
							
							// add child row to list at the end
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							childList.addView(new ListDivider(self));
							childList.addView(childRow.getRowView(), params);
							
							// Category rows get a closing divider after the last one, which the
							// product list does not add.
							if (i == len - 1) {
								childList.addView(new ListDivider(self));
							}
						} else {
							RowControl childRow = new RowControl(MarketScreen.this, dataItem, parentRow.getChildLevel());
							// add a new child
							parentRow.AddChild(childRow);
						}
					}
				}
				
			}
			
			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				
				DialogManager.confirm(self, R.string.message_server_error, R.string.button_yes, new DialogInterface.OnClickListener() {
							
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// retry the same request
						getData(level, parentID, parentRow);
					}
				}, R.string.button_no, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// close this screen
						MarketScreen.this.finish();
					}
				}, true);
			}
		}, method, new String[] { paramName }, new String[] { paramValue });
		asyncGetCategoryItems.execute("");
	}
	
}
