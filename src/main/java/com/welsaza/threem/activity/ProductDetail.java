/*
 * Shows one product's detail screen. It reads the product ID from the launching intent and
 * requests the GetProductsDetails SOAP method with it. From the first parsed item it fills the
 * text fields, a center image and up to two logos. The left and right arrows page through the
 * product's images. Both arrow listeners share the static currentImageIndex, which the success
 * callback resets to 0. Each arrow swaps between its active and off drawable to show whether
 * another image exists in that direction. A failed request shows a dialog whose button closes the
 * activity.
 */
package com.welsaza.threem.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsaza.threem.R;
import com.welsaza.threem.datamodel.ProductDetailItem;
import com.welsaza.threem.utils.DialogManager;
import com.welsaza.threem.webservice.soap.AsyncHttpBase;
import com.welsaza.threem.webservice.soap.AsyncHttpResponseProcess;
import com.welsaza.threem.webservice.soap.SoapParserManager;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ProductDetail extends TabContentBaseActivity {


	/**
	 * Index of the image shown in imgCenter. It is static, so every instance of this screen shares
	 * it, and each successful load resets it to 0.
	 */
	static int currentImageIndex = 0;
	/**
	 * Also static. Each initGUI call overwrites it with the intent's extra.
	 */
	static String productID;
	private LinearLayout layoutProductDetail;
	private ImageView imgCenter;
	private ImageView btnLeft;
	private ImageView btnRight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag, "onCreate");
		initGUI();
	}

	/**
	 * Init GUI: layout
	 */
	void initGUI()
	{
		this.setMainContentView(R.layout.layout_product_detail);
		layoutProductDetail = (LinearLayout)findViewById(R.id.layoutProductDetail);
		// The key matches the extra that ProductScreen and SearchScreen put when they open this
		// screen.
		productID = this.getIntent().getStringExtra("ProductID");
		// The request runs asynchronously, so the views are filled only inside the success
		// callback below.
		getDetailProduct(productID);
		btnBack.setVisibility(View.VISIBLE);
	}
	
	void getDetailProduct(final String productID)
	{
		AsyncHttpBase asyncGetProductItems = new AsyncHttpBase(
				this, new AsyncHttpResponseProcess(this,null) {
					public void processIfResponseSuccess(SoapObject response) {
						currentImageIndex = 0;
						//Parse data & show 
						Log.d("PRODUCT DATA",response.toString());
						// Only the first parsed item is used, so the code relies on the response
						// holding at least one item.
						final List<ProductDetailItem> productItems= SoapParserManager.parseGetAllProductDetailItems(response,"GetProductsDetailsResult");
						ProductDetail.this.setTitle(productItems.get(0).Name);
						
						TextView txtCategory = (TextView)layoutProductDetail.findViewById(R.id.txtCategory);
						TextView txtWorkPiece = (TextView)layoutProductDetail.findViewById(R.id.txtWorkPiece);
						TextView txtAppDesc = (TextView)layoutProductDetail.findViewById(R.id.txtAppDesc);
						TextView txtProductUsed = (TextView)layoutProductDetail.findViewById(R.id.txtProductUsed);
						TextView txtCustomerPain = (TextView)layoutProductDetail.findViewById(R.id.txtCustomerPain);
						TextView txtSolution = (TextView)layoutProductDetail.findViewById(R.id.txtSolution);
						TextView txtCountry = (TextView)layoutProductDetail.findViewById(R.id.txtCountry);
						TextView txtBenefits = (TextView)layoutProductDetail.findViewById(R.id.txtBenefits);
						
						imgCenter = (ImageView)layoutProductDetail.findViewById(R.id.imgCenter);
						btnLeft = (ImageView)layoutProductDetail.findViewById(R.id.btn_left);
						btnRight = (ImageView)layoutProductDetail.findViewById(R.id.btn_right);
						// The index starts at 0, so the left arrow always starts in its off state.
						btnLeft.setBackgroundResource(R.drawable.button_back_off);
						ImageView imgLogo1 = (ImageView)layoutProductDetail.findViewById(R.id.imgLogo1);
						ImageView imgLogo2 = (ImageView)layoutProductDetail.findViewById(R.id.imgLogo2);
						ImageView imgLogoCenter = (ImageView)layoutProductDetail.findViewById(R.id.imgLogoCenter);
						
						// The right arrow starts active only when a second image (index 1) exists
						// as a non-empty string. For example, a product with one image starts with
						// both arrows off.
						if (productItems.get(0).getImage(1)!=null && !productItems.get(0).getImage(1).equals("")) {
							btnRight.setBackgroundResource(R.drawable.button_next_01);
						} else {
							btnRight.setBackgroundResource(R.drawable.button_next_detail_off);
						}					
						
						btnLeft.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// At index 0 a click does nothing, so the index never goes below
								// 0.
								if (currentImageIndex > 0) {
									currentImageIndex--;
									imageLoader.DisplayImage(productItems.get(0).getImage(currentImageIndex), imgCenter, true);
									if (currentImageIndex > 0) {
										btnLeft.setBackgroundResource(R.drawable.button_back_01);
									} else {
										btnLeft.setBackgroundResource(R.drawable.button_back_off);
									}
									// After a step back there is always an image to the right, so
									// the right arrow turns active unconditionally.
									btnRight.setBackgroundResource(R.drawable.button_next_01);
								}								
							}
						});
						
						btnRight.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The index moves forward only while a later image exists. With
								// getImageCount() of 3 it stops at 2, and the right arrow turns
								// off there.
								if (currentImageIndex < (productItems.get(0).getImageCount()-1)) {
									currentImageIndex++;
									imageLoader.DisplayImage(productItems.get(0).getImage(currentImageIndex), imgCenter, true);
									
									if (currentImageIndex < (productItems.get(0).getImageCount()-1)) {
										btnRight.setBackgroundResource(R.drawable.button_next_01);
									} else {
										btnRight.setBackgroundResource(R.drawable.button_next_detail_off);
									}	
										
									btnLeft.setBackgroundResource(R.drawable.button_back_01);
								}								
							}
						});
						
						txtCategory.setText(productItems.get(0).Category);
						txtWorkPiece.setText(productItems.get(0).Cust_workpiece);
						txtAppDesc.setText(productItems.get(0).Appdesc);
						txtProductUsed.setText(productItems.get(0).Cust_productsused);
						txtCustomerPain.setText(productItems.get(0).Cust_pains);
						txtSolution.setText(productItems.get(0).Solution3M);
						txtCountry.setText(productItems.get(0).Country);
						txtBenefits.setText(productItems.get(0).Benefits);
						// Shows the image at index 0, because currentImageIndex was reset at the
						// top of this callback.
						imageLoader.DisplayImage(productItems.get(0).getImage(currentImageIndex), imgCenter, true);
						
						// A count of 1 uses the center slot, and 2 uses the two side slots. Any
						// other non-zero count leaves all three logo views as the layout set them.
						int logoCount = productItems.get(0).getLogoCount();
						if(logoCount==0)
						{
							imgLogo1.setVisibility(View.GONE);
							imgLogo2.setVisibility(View.GONE);
							imgLogoCenter.setVisibility(View.GONE);
						}
						else if (logoCount==1) {
							
							imgLogo1.setVisibility(View.GONE);
							imgLogo2.setVisibility(View.GONE);
							imgLogoCenter.setVisibility(View.VISIBLE);
							imageLoader.DisplayImage(productItems.get(0).getLogo(0), imgLogoCenter, true);
						}
						else if (logoCount==2) {
							
							imgLogo1.setVisibility(View.VISIBLE);
							imgLogo2.setVisibility(View.VISIBLE);
							imgLogoCenter.setVisibility(View.GONE);
							imageLoader.DisplayImage(productItems.get(0).getLogo(0), imgLogo1, true);
							imageLoader.DisplayImage(productItems.get(0).getLogo(1), imgLogo2, true);
						}
						
					}

					public void processIfResponseFailWithCode(int statusCode) {
						// Pressing OK finishes the activity, returning to the screen that opened
						// it.
						DialogManager.confirm(self, "Cannot get data from server",
								"OK", new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										
										finish();
										
									}
								});
					}

				}, "GetProductsDetails", new String[] {"product_ID"}, new String[] {productID});
		asyncGetProductItems.execute(new String[] { "" });
	}

	
}
