/*
 * Lists brochures fetched from a SOAP service as rows and opens a tapped brochure's file in
 * GoogleViewerScreen. onCreate starts the fetch with getData(0, "0", null). The response handler
 * stores the parsed items in brochures and builds one row per item. Later getData calls with a
 * nonzero level are treated as taps: the given ID is matched against brochures, and the matching
 * File value is passed on as the "url" extra.
 */
package com.welsaza.threem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.welsaza.threem.R;
import com.welsaza.threem.control.ListDivider;
import com.welsaza.threem.control.RowControl;
import com.welsaza.threem.datamodel.DataItem;
import com.welsaza.threem.datamodel.ProductDetailItem;
import com.welsaza.threem.utils.DialogManager;
import com.welsaza.threem.webservice.soap.AsyncHttpBase;
import com.welsaza.threem.webservice.soap.AsyncHttpResponseProcess;
import com.welsaza.threem.webservice.soap.SoapParserManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class BrochureScreen extends TabContentBaseActivity
{
	public static String title;
	
	LinearLayout viewList;	
	List<ProductDetailItem> brochures = null;
			
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
        this.selectTabs(4);        
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);         
        this.setMainContentView(R.layout.layout_brouch_list);
        // Starts empty so that getData can loop over it before the first response arrives.
        brochures = new ArrayList<ProductDetailItem>();

        initUI();
        this.getData(0, "0", null);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
	
	/**
	 * Sends GetBrochuresProductItems with no parameters. Level is not read here; the arguments are
	 * only passed back on retry.
	 */
	private void getBrochures(final int level, final String parentID, final RowControl parentRow)
	{
		AsyncHttpBase GetBrochuresProductItems = new AsyncHttpBase(BrochureScreen.this,
                new AsyncHttpResponseProcess(BrochureScreen.this, null)
    				{
						@Override
						public void processIfResponseSuccess(SoapObject response) 
						{
							Log.d("BROCHURES DATA",response.toString());
    						// brochures is replaced with the parsed list. Taps look IDs up in this
    						// list, so nothing opens before the response arrives.
    						brochures = SoapParserManager.parseGetAllProductDetailItems(response, "GetBrochuresProductItemsResult");
    						for(int i =0 ; i<brochures.size(); ++i)
    						{
    							DataItem dataItem = new DataItem();
			    		    	dataItem.ID = brochures.get(i).ID;
			    		    	dataItem.Title = brochures.get(i).Name;
			    		    	// Brochure rows carry no image, are not marked as products and
			    		    	// leave level unset.
			    		    	dataItem.Image = null;
			    		    	dataItem.Isnew = brochures.get(i).Isnew;
			    		    	dataItem.isProduct = false;
			    		    	
			    		    	// With no parent row, each brochure gets child level 0, the
			    		    	// brochure row layout and a divider above it. Otherwise the parent
			    		    	// row is closed and the brochure is nested under it.
			    		    	if (parentRow == null) {
			    		    		RowControl childRow = new RowControl(BrochureScreen.this, dataItem, 0, R.layout.brouch_row);			   
			    		    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			    		              LinearLayout.LayoutParams.MATCH_PARENT,
			    		              LinearLayout.LayoutParams.WRAP_CONTENT);
			    		    		viewList.addView(new ListDivider(self));
			    		    		viewList.addView(childRow.getRowView(), params);		    		    		 
			    		    	} else {
			    		    		parentRow.setCollapse(false);
			    		    		RowControl childRow = new RowControl(BrochureScreen.this, dataItem, parentRow.getChildLevel(), R.layout.brouch_row);
			    		    		parentRow.AddChild(childRow);			    		    		
			    		    	}			    		    	
    						} 		
    					}
						
						@Override
						public void processIfResponseFailWithCode(int statusCode) 
						{
							// Yes repeats the same request; No closes the screen.
							DialogManager.confirm(self, R.string.message_server_error, R.string.button_yes, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									getBrochures(level, parentID, parentRow);
								}
							} , R.string.button_no, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									finish();
								}
							}, true);
						}
    				}, "GetBrochuresProductItems", null, null);
		GetBrochuresProductItems.execute("");	
	}
	
	@Override
	public void getData(int level, String parentID, final RowControl parentRow) 
	{		
		// Level 0 loads the list. Any other level needs a non-null parentRow, since it is
		// dereferenced first.
		if (level == 0) {		
			getBrochures(level, parentID, parentRow);
		} else {
			// A row holds no children, so it closes again and the next tap asks anew.
			parentRow.setCollapse(false);
			// Every entry whose ID equals parentID starts a viewer, so an ID listed twice opens
			// two. TextUtils.equals treats two nulls as equal.
			for (int i = 0; i < brochures.size(); ++i) 
			{
				ProductDetailItem item = brochures.get(i);
				if (TextUtils.equals(item.ID, parentID)) {
					String encodedUrl = "http://docs.google.com/viewer?url=" + URLEncoder.encode(brochures.get(i).File) + "&embedded=true";
					String viewLink = brochures.get(i).File;
					
					Intent intent = new Intent(self, GoogleViewerScreen.class);
					intent.putExtra("url", viewLink);
					startActivity(intent);
					overridePendingTransition(R.anim.push_in, R.anim.push_out);
				}
			}
		}
	}

	/**
	 * Needs the content view to be set first, so it runs after setMainContentView in onCreate.
	 */
	private void initUI()
	{
		this.setTitle(title);		
		viewList = (LinearLayout)findViewById(R.id.ViewList);	
	}
}
