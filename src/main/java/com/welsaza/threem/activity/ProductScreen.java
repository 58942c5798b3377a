/*
 * Drives product browsing. It first loads top-level categories into a ListView. When a category is
 * picked, it hides that list and builds a tree of RowControl rows inside a scroll view. getData
 * chooses what to fetch by level: 0 to 2 request category lists, -1 and 3 request product lists,
 * and 4 or more opens ProductDetail for the given ID. Each callback does one of three things:
 * refills the category list (level 0), appends rows directly to the scroll view when there is no
 * parent row, or adds them as children of that row. The back button clears the tree and shows the
 * category list again.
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

public class ProductScreen extends TabContentBaseActivity {
	/**
	 * Backs the CategoryAdapter. Level-0 responses clear and refill this same list, so the adapter
	 * keeps the reference it was given.
	 */
	List<ProductCatergoryItem> mCategories = new ArrayList<ProductCatergoryItem>();
	List<DataItem> mData;
	ListView mCatList;
	ScrollView mScrollView;
	LinearLayout childList;
	/**
	 * Static, so all instances share it. onCreate applies it as the screen title.
	 */
	public static String title;
	TextView txtNoRecord;
	private ProductDetailItem currentData;
	/**
	 * Method and result key of the latest category request. Each request hands its callback its
	 * own copy of key, so a response is read with the key of the method that asked for it.
	 */
	String method = "";
	String key = "";
	private CategoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.layout_product_categories);
		selectTabs(0);
		initGUI();
		this.setTitle(title);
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

	void initGUI() {
		Log.d(tag, "onCreate");
		// The back button returns from the row tree to the category list rather than leaving the
		// activity.
		btnBack.setOnClickListener(onBackButtonClick);

		mCatList = (ListView) findViewById(R.id.lstCategories);
		mCatList.setVisibility(View.VISIBLE);

		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		childList = (LinearLayout) findViewById(R.id.ViewList);
		mScrollView.setVisibility(View.GONE);
		
		txtNoRecord = (TextView)findViewById(R.id.txtPageNoRecord);
		txtNoRecord.setVisibility(View.GONE);
		
		adapter = new CategoryAdapter(self, mCategories);
		mCatList.setAdapter(adapter);
		mCatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				btnBack.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.VISIBLE);
				mCatList.setVisibility(View.GONE);
				// A category whose Issubcategory1 is "0" has no subcategories, so level -1 fetches
				// its products directly. Otherwise level 1 fetches its first-level subcategories.
				int level = -1;
				ProductCatergoryItem item = mCategories.get(pos);
				if(item.Issubcategory1.equals("0"))
					level = -1;
				else
					level = 1;
				getData(level, mCategories.get(pos).Id, null);
			}

		});
		// Level 0 loads the top-level categories. The "0" ID is not sent, because getCategories
		// uses the configured product menu ID at level 0.
		getData(0, "0", null);

	}

	void showProductListView() {
	}

	/**
	 * parentRow is null for requests started from the category list, and is the row being expanded
	 * otherwise. Any level below -1 also falls into the level < 3 branch.
	 */
	public void getData(int level, String parentID, final RowControl parentRow) {
		if (level == -1) {
			getAllProductItems(level, parentID, parentRow);
		} else if (level < 3) {
			getCategories(level, parentID, parentRow);
		} else if (level == 3) {
			getAllProductItems(level, parentID, parentRow);
		} else if (level >= 4) {
			// The null check lets the detail screen open even when there is no row to update.
			if (parentRow!=null) {
			parentRow.setCollapse(false);
			}
			Intent detail = new Intent(this,ProductDetail.class);
			detail.putExtra("ProductID", parentID);
			this.startActivity(detail);
			overridePendingTransition(R.anim.push_in, R.anim.push_out);
		}
	}
	
	public void getAllProductItems(final int level, String parentID, final RowControl parentRow)
	{
		// This local shadows the method field, so product requests never change the field that
		// getCategories sets.
		String method = "";
		String values[] = null;
		String params[] = null;
		if(level!=-1)
		{
			method="GetAllProducts";
			params = new String[] {"subcat1_ID","subcat2_ID"};
			String sub_1 = "";
			String sub_2 ="";
			// With no grandparent row, parentID is the first-level subcategory and subcat2_ID is
			// "0". Under a nested row, the grandparent's ID becomes subcat1_ID and parentID
			// becomes subcat2_ID. For example, expanding row 12 under row 5 sends subcat1_ID=5 and
			// subcat2_ID=12.
			if(parentRow==null ||parentRow.parent==null)
			{
				sub_2 ="0";
				sub_1 = parentID;
			}
			else
			{
				sub_1 = parentRow.parent.getID(); 
				sub_2 = parentID;
			}
			values = new String[] {sub_1,sub_2};
		}
		else
		{
			method="GetAllCategoryProducts";
			params = new String[] {"cat_ID"};
			values = new String[] {parentID};
		}
		
		
		AsyncHttpBase asyncGetProductItems = new AsyncHttpBase(
				this, new AsyncHttpResponseProcess(this,null) {
					public void processIfResponseSuccess(SoapObject response) {
						//Parse data & show 
						Log.d("PRODUCT DATA",response.toString());
						// The result element name comes from the same level test as the method, so
						// the response is read under the key of the method that was called.
						String key = "";
						if(level!=-1)
						{
							key = "GetAllProductsResult";
						}
						else
						{
							key = "GetAllCategoryProductsResult";
						}
						final List<ProductDetailItem> productsItems= SoapParserManager.parseGetAllProductDetailItems(response,key);
						// An empty result calls setCollapse(false) on the parent row, as
						// getCategories does, and adds no rows.
						if(productsItems.size()==0)
						{
							if(parentRow!=null)
							{
								parentRow.setCollapse(false);
							}
						}
						for (int i = 0; i < productsItems.size(); i++) {
							DataItem dataItem = new DataItem();
							dataItem.ID = productsItems.get(i).ID;
							dataItem.Title = productsItems.get(i).Name;
							dataItem.Image = productsItems.get(i).Image1;
							dataItem.isProduct = true;
							dataItem.level = level;
							// Top-level product rows go straight into the scroll view with a
							// divider above each. Nested ones become children of the expanded row,
							// at its child level.
							if(parentRow==null)
							{
								RowControl childRow = new RowControl(ProductScreen.this,dataItem,0,R.layout.list_row_top_align);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								childList.addView(new ListDivider(self));
								childList.addView(childRow.getRowView(), params);
							}
							else
							{
								RowControl childRow = new RowControl(ProductScreen.this,dataItem,parentRow.getChildLevel(),R.layout.list_row_top_align);
								parentRow.AddChild(childRow);
							}
						}
					}

					public void processIfResponseFailWithCode(int statusCode) {
						// Unlike the category request, a failure here offers no retry; OK closes
						// the activity.
						DialogManager.confirm(self, "Cannot get data from server",
								"OK", new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										
										finish();
										
									}
								});
					}

				}, method, params, values);
		asyncGetProductItems.execute(new String[] { "" });
	}
	
	/**
	 * Only levels 0, 1 and 2 set a method. Level 0 ignores parentID and sends the configured
	 * product menu ID as menu_ID.
	 */
	public void getCategories(final int level, final String parentID, final RowControl parentRow) {
		String param = "";
		String paramValue = parentID;

		if (level == 0) {
			method = "GetAllProductCategory";
			key = "GetAllProductCategoryResult";
			param = "menu_ID";
			paramValue = WebserviceConfig.PRODUCT_MENU_ID;
		} else if (level == 1) {
			method = "GetAllProductSubCategory1";
			key = "GetAllProductSubCategory1Result";
			param = "cat_ID";
		} else if (level == 2) {
			method = "GetAllProductSubCategory2";
			key = "GetAllProductSubCategory2Result";
			param = "subcat1_ID";
		}
		// GetAllProductCategory
		// GetAllProductSubCategory1
		// GetAllProductSubCategory2
		final String resultKey = key;
		AsyncHttpBase asyncGetCategoryItems = new AsyncHttpBase(
				this, new AsyncHttpResponseProcess(this,null) {
					public void processIfResponseSuccess(SoapObject response) {
						// Parse data & show
						Log.d("APPLICATION DATA", response.toString());
						final List<ProductCatergoryItem> items = SoapParserManager
								.parseGetAllCategoryItems(response, resultKey);

						// Level 0 feeds the ListView through the adapter, while deeper levels
						// build RowControl rows.
						if (level == 0) {
							// Create list view

							mCategories.clear();
							mCategories.addAll(items);
							adapter.notifyDataSetChanged();

						} else {

							// The page-wide no-record text appears only for an empty level 1, the
							// level opened straight from the category list. An empty nested level
							// marks just its own row.
							if (items.size() == 0) {
								// display no record
								if (level == 1)
								{
								txtNoRecord.setVisibility(View.VISIBLE);
								}
								if (parentRow != null)
								{
									parentRow.setCollapse(false);
									parentRow.setShowNoRecord(true);
								}

							} else {
								txtNoRecord.setVisibility(View.GONE);
								if (parentRow != null)
									parentRow.setShowNoRecord(false);
							}
							// create row
							int len = items.size();
							for (int i = 0; i < len; i++) {
								DataItem dataItem = new DataItem();
								dataItem.Issubcategory1 = items
										.get(i).Issubcategory1;
								dataItem.Issubcategory2 = items
										.get(i).Issubcategory2;
								dataItem.ID = items.get(i).Id;
								dataItem.Title = items.get(i).Name;
								dataItem.Image = items.get(i).Image;
								dataItem.Isnew = items.get(i).Isnew;
								dataItem.isProduct = false;
								dataItem.level = level;
								if (parentRow == null) {

									// Top-level category rows are built at row level 1 with the
									// default row layout.
									RowControl childRow = new RowControl(
											ProductScreen.this, dataItem, 1);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									childList.addView(new ListDivider(self));
									childList.addView(childRow.getRowView(),
											params);
									// A closing divider after the last row frames the list top and
									// bottom. Product lists add only the dividers above each row.
									if(i== len-1)
									{
										childList.addView(new ListDivider(self));
									}

								} else {

									RowControl childRow = new RowControl(
											ProductScreen.this, dataItem, parentRow.getChildLevel());
									parentRow.AddChild(childRow);
								}

							}

						}

					}

					public void processIfResponseFailWithCode(int statusCode) {

						DialogManager.confirm(self,
								R.string.message_server_error, R.string.button_yes,// yes
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Retry repeats the same request through getData with the
										// original level, ID and row.
										getData(level, parentID, parentRow);
									}
								}, R.string.button_no,// no
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}, true);

					}
				}, method, new String[] { param }, new String[] { paramValue });
		asyncGetCategoryItems.execute(new String[] { "" });

	}

	View.OnClickListener onBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// hide back button
			btnBack.setVisibility(View.GONE);
			// clear list view
			childList.removeAllViews();
			mScrollView.setVisibility(View.GONE);
			txtNoRecord.setVisibility(View.GONE);
			// show Product List View
			mCatList.setVisibility(View.VISIBLE);
		}
	};
}
