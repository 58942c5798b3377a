/*
 * Searches products by the text in an EditText. Tapping the search button sends that text to the
 * GetSearchProductItems SOAP method. The parsed items replace searchData and are handed to the
 * YoutubeProductAdapter of the result list. Tapping a result opens ProductDetail with that item's
 * ID. Before each request, a no-results label is filled with the query and hidden; it is shown
 * only when the response parses to an empty list. A failed request offers a retry or closes the
 * screen.
 */
package com.welsaza.threem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaza.threem.R;
import com.welsaza.threem.control.CustomAdapter;
import com.welsaza.threem.control.YoutubeProductAdapter;
import com.welsaza.threem.datamodel.ProductDetailItem;
import com.welsaza.threem.utils.DialogManager;
import com.welsaza.threem.webservice.soap.AsyncHttpBase;
import com.welsaza.threem.webservice.soap.AsyncHttpResponseProcess;
import com.welsaza.threem.webservice.soap.SoapParserManager;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SearchScreen extends TabContentBaseActivity{
	
	/**
	 * Reassigned on each successful search. The item click listener reads whichever list is
	 * current, which is the one last passed to the adapter.
	 */
	private List<ProductDetailItem> searchData = new ArrayList<ProductDetailItem>();
	private YoutubeProductAdapter searchAdapter;
	private EditText txtSearch;
	public static String title;
	private ListView listSearch; 
	private TextView txtSearchNoRecords;
	CustomAdapter adapter;
	CustomAdapter mAdapter; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGUI();	
		this.setTitle(title);
	}
	
	/**
	 * Init GUI: layout
	 */
	void initGUI()
	{
		this.setMainContentView(R.layout.layout_product_search);
		btnBack.setVisibility(View.VISIBLE);
		
		listSearch = (ListView)findViewById(R.id.listProduct);
		txtSearch = (EditText)findViewById(R.id.txtSearchContent);
		btnSearch = (ImageView)findViewById(R.id.btnSearchProduct);
		txtSearchNoRecords = (TextView)findViewById(R.id.txtSearchNoRecords);
		txtSearchNoRecords.setVisibility(View.GONE);
		searchAdapter = new YoutubeProductAdapter(this, searchData);
		listSearch.setAdapter(searchAdapter);
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getSearchData();
				
			}
		});
		
		listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				//show product detail screen
				Intent detail = new Intent(SearchScreen.this,ProductDetail.class);
				// The key matches the extra that ProductDetail reads.
				detail.putExtra("ProductID", searchData.get(position).ID);
				SearchScreen.this.startActivity(detail);
				overridePendingTransition(R.anim.push_in, R.anim.push_out);
			}
		});
		
		txtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Keeps the soft keyboard shown once the search box gains focus.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		
		txtSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any tap on the box clears the previous query.
				txtSearch.setText("");
			}
		});
		
	}
	
	void getSearchData()
	{		
		// The label captures the query at request time. Searching drill, for example, gives:
		// Search "drill" displaying 0 results.
		txtSearchNoRecords.setText("Search \"" + txtSearch.getText().toString() + "\" displaying 0 results.");
		txtSearchNoRecords.setVisibility(View.GONE);
		// The query is read when this request is built and sent as the single text parameter.
		AsyncHttpBase asyncSearchProduct = new AsyncHttpBase(
				this, new AsyncHttpResponseProcess(this,null) {
					public void processIfResponseSuccess(SoapObject response) {
						//Parse data & show 
						Log.d("PRODUCT DATA",response.toString());
						// The old list is cleared before the reference is replaced by the freshly
						// parsed list.
						searchData.clear();
						
						searchData= SoapParserManager.parseGetAllProductDetailItems(response,"GetSearchProductItemsResult");
						if (searchData.size()==0) {
							txtSearchNoRecords.setVisibility(View.VISIBLE);
						}
						searchAdapter.setData(searchData);
						searchAdapter.notifyDataSetChanged();
						
					}

					public void processIfResponseFailWithCode(int statusCode) {
						DialogManager.confirm(self,R.string.message_server_error, R.string.button_yes,//yes
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {															
										//re-try
										getSearchData();								
									}
								},R.string.button_no, //no
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										finish();
									}
								},true);
					}

				}, "GetSearchProductItems", new String[] {"text"},new String[]{txtSearch.getText().toString()});
		asyncSearchProduct.execute(new String[] { "" });
	}

}
