/*
 * Converts ksoap2 SoapObject replies into the app's data models. Each method takes the whole
 * response body, reads one named child (fixed for menus and single products, passed in for product
 * lists, categories and the login string) and maps that child's elements to model fields. ID, plus
 * Name and Image for menus and categories, are read unconditionally, while the other fields are
 * copied only when hasProperty finds them. File, image and some logo values get spaces encoded as
 * %20. A null body gives null for menus, an empty model or list, or an empty string.
 */
package com.welsaza.threem.webservice.soap;

import android.util.Log;

import com.welsaza.threem.datamodel.MenuItem;
import com.welsaza.threem.datamodel.ProductCatergoryItem;
import com.welsaza.threem.datamodel.ProductDetailItem;
import com.welsaza.threem.utils.SmartLog;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SoapParserManager {

	/**
	 * Returns null for a null body; otherwise an array sized to the child count, in which a child
	 * that is not a SoapObject leaves a null slot at its index, e.g. children [object, text,
	 * object] give [item, null, item].
	 */
	public static MenuItem[] parseGetAllMenu(SoapObject result){
		MenuItem[] menuItems = null;
		if (result != null) {

			// The cast requires GetAllMenusResult to be a SoapObject; any other value throws
			// ClassCastException.
			SoapObject nodeData = (SoapObject) result.getProperty("GetAllMenusResult");
			menuItems = new MenuItem[nodeData.getPropertyCount()];
			for (int i = 0, count = nodeData.getPropertyCount(); i < count; i++) {
				Object property = nodeData.getProperty(i);
				if (property instanceof SoapObject) {
					SoapObject soap = (SoapObject) property;
					MenuItem item = new MenuItem();

					item.Id = soap.getProperty("ID").toString();
					item.Name = soap.getProperty("Name").toString();
					item.Image = soap.getProperty("Image").toString();

					menuItems[i] = item;
				}

			}
			return menuItems;
		}
		return menuItems;
	}
	
	/**
	 * Always returns a non-null ProductDetailItem; fields the reply lacks keep their defaults, and
	 * only the first child of the result list is read.
	 */
	public static ProductDetailItem parseProductDetailItem(SoapObject result) {

		ProductDetailItem returnProduct = new ProductDetailItem();

		if (result != null) {

			SoapObject nodeData = (SoapObject) result.getProperty("GetNewsProductItemDetailsnewResult");
			// an id with no entry answers an empty list, and gives an empty product
			Object property = nodeData.getPropertyCount() > 0 ? nodeData.getProperty(0) : null;
			if (property instanceof SoapObject) {
				SoapObject soap = (SoapObject) property;
				// ID is read without a hasProperty check, unlike every field after it.
				returnProduct.ID = soap.getProperty("ID").toString();
				
				if (soap.hasProperty("Appdesc")) {
					returnProduct.Appdesc = soap.getProperty("Appdesc").toString();
				}
				if (soap.hasProperty("Benefits")) {
					returnProduct.Benefits = soap.getProperty("Benefits").toString();
				}
				if (soap.hasProperty("Category")) {
					returnProduct.Category = soap.getProperty("Category").toString();
				}
				if (soap.hasProperty("Country")) {
					returnProduct.Country = soap.getProperty("Country").toString();
				}
				if (soap.hasProperty("CreateDate")) {
					returnProduct.CreateDate = soap.getProperty("CreateDate").toString();
				}
				if (soap.hasProperty("Cust_pains")) {
					returnProduct.Cust_pains = soap.getProperty("Cust_pains").toString();
				}
				if (soap.hasProperty("Cust_productsused")) {
					returnProduct.Cust_productsused = soap.getProperty("Cust_productsused").toString();
				}
				if (soap.hasProperty("Cust_workpiece")) {
					returnProduct.Cust_workpiece = soap.getProperty("Cust_workpiece").toString();
				}
				if (soap.hasProperty("Desc")) {
					returnProduct.Desc = soap.getProperty("Desc").toString();
				}
				if (soap.hasProperty("File")) {
					// Only spaces are encoded, so "a b.pdf" becomes "a%20b.pdf" while other
					// characters pass through unchanged; Logo1 and Logo2 are copied as-is in this
					// method.
					returnProduct.File = soap.getProperty("File").toString().replace(" ","%20");
				}
				if (soap.hasProperty("Image1")) {
					returnProduct.Image1 = soap.getProperty("Image1").toString().replace(" ","%20");
				}
				if (soap.hasProperty("Image2")) {
					returnProduct.Image2 = soap.getProperty("Image2").toString().replace(" ","%20");
				}
				if (soap.hasProperty("Image3")) {
					returnProduct.Image3 = soap.getProperty("Image3").toString().replace(" ","%20");
				}
				if (soap.hasProperty("Isbrochure")) {
					returnProduct.Isbrochure = soap.getProperty("Isbrochure").toString();
				}
				if (soap.hasProperty("Isnew")) {
					returnProduct.Isnew = soap.getProperty("Isnew").toString();
				}
				if (soap.hasProperty("Logo1")) {
					returnProduct.Logo1 = soap.getProperty("Logo1").toString();
				}
				if (soap.hasProperty("Logo2")) {
					returnProduct.Logo2 = soap.getProperty("Logo2").toString();
				}				
				if (soap.hasProperty("Name")) {
					returnProduct.Name = soap.getProperty("Name").toString();
				}
				if (soap.hasProperty("Solution3M")) {
					returnProduct.Solution3M = soap.getProperty("Solution3M").toString();
				}
			}			

		}

		return returnProduct;
	}
	
	/**
	 * keyData names the result child, so one parser serves any method whose list items share this
	 * shape; children that are not SoapObjects are skipped, so the list can be shorter than the
	 * child count.
	 */
	public static List<ProductDetailItem> parseGetAllProductDetailItems(SoapObject result, String keyData) {

		List<ProductDetailItem> returnArray = new ArrayList<ProductDetailItem>();

		if (result != null) {
			SoapObject nodeData = (SoapObject) result.getProperty(keyData);

			for (int i = 0, count = nodeData.getPropertyCount(); i < count; i++) {
				Object property = nodeData.getProperty(i);
				if (property instanceof SoapObject) {
					SoapObject soap = (SoapObject) property;
					ProductDetailItem productItem = new ProductDetailItem();					
					productItem.ID = soap.getProperty("ID").toString();

					// Type and Image4 are read in this parser but not in parseProductDetailItem.
					if (soap.hasProperty("Type")) {
						productItem.Type = soap.getProperty("Type").toString();
					}					
					if (soap.hasProperty("Appdesc")) {
						productItem.Appdesc = soap.getProperty("Appdesc").toString();
					}
					if (soap.hasProperty("Benefits")) {
						productItem.Benefits = soap.getProperty("Benefits").toString();
					}
					if (soap.hasProperty("Category")) {
						productItem.Category = soap.getProperty("Category").toString();
					}
					if (soap.hasProperty("Country")) {
						productItem.Country = soap.getProperty("Country").toString();
					}
					if (soap.hasProperty("CreateDate")) {
						productItem.CreateDate = soap.getProperty("CreateDate").toString();
					}
					if (soap.hasProperty("Cust_pains")) {
						productItem.Cust_pains = soap.getProperty("Cust_pains").toString();
					}
					if (soap.hasProperty("Cust_productsused")) {
						productItem.Cust_productsused = soap.getProperty("Cust_productsused").toString();
					}
					if (soap.hasProperty("Cust_workpiece")) {
						productItem.Cust_workpiece = soap.getProperty("Cust_workpiece").toString();
					}
					if (soap.hasProperty("Desc")) {
						productItem.Desc = soap.getProperty("Desc").toString();
					}
					if (soap.hasProperty("File")) {
						productItem.File = soap.getProperty("File").toString().replace(" ","%20");
					}
					if (soap.hasProperty("Image1")) {
						productItem.Image1 = soap.getProperty("Image1").toString().replace(" ","%20");
					}
					if (soap.hasProperty("Image2")) {
						productItem.Image2 = soap.getProperty("Image2").toString().replace(" ","%20");
					}
					if (soap.hasProperty("Image3")) {
						productItem.Image3 = soap.getProperty("Image3").toString().replace(" ","%20");
					}
					if (soap.hasProperty("Image4")) {
						productItem.Image4 = soap.getProperty("Image4").toString().replace(" ","%20");
					}
					if (soap.hasProperty("Isbrochure")) {
						productItem.Isbrochure = soap.getProperty("Isbrochure").toString();
					}
					if (soap.hasProperty("Isnew")) {
						productItem.Isnew = soap.getProperty("Isnew").toString();
					}
					if (soap.hasProperty("Logo1")) {
						// Logos get the same space encoding here, unlike in
						// parseProductDetailItem.
						productItem.Logo1 = soap.getProperty("Logo1").toString().replace(" ","%20");
					}
					if (soap.hasProperty("Logo2")) {
						productItem.Logo2 = soap.getProperty("Logo2").toString().replace(" ","%20");
					}
					if (soap.hasProperty("Name")) {
						productItem.Name = soap.getProperty("Name").toString();
					}
					if (soap.hasProperty("Solution3M")) {
						productItem.Solution3M = soap.getProperty("Solution3M").toString();
					}	
					if (soap.hasProperty("Isnew")) {
						productItem.Isnew = soap.getProperty("Isnew").toString();
					}	
					returnArray.add(productItem);
				}
			}
		}
		
		return returnArray;
	}
	
	/**
	 * Returns the named property's text, or an empty string when the body is null.
	 */
	public static String parseGetLoginPwd(SoapObject result,String resultKey) {
		String returnString = "";
		if (result != null) {
			returnString = result.getProperty(resultKey).toString();
		}
		return returnString;
	}
	
	/**
	 * resultKey names the child list; each SoapObject child becomes one item, and one combined
	 * summary of all items is logged after the loop.
	 */
	public static List<ProductCatergoryItem> parseGetAllCategoryItems(SoapObject result, String resultKey) {

		List<ProductCatergoryItem> arr = new ArrayList<ProductCatergoryItem>();

		if (result != null) {
			Log.d("MENU DATA", "MENU DATA:" + result.toString());
			SoapObject nodeData = (SoapObject) result.getProperty(resultKey);

			int count = nodeData.getPropertyCount();
			System.out.println("********" + "Count : " + count);
			arr.clear();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < nodeData.getPropertyCount(); i++) {
				Object property = nodeData.getProperty(i);
				if (property instanceof SoapObject) {
					SoapObject soap = (SoapObject) property;
					ProductCatergoryItem item = new ProductCatergoryItem();
					// Subcategory flags are optional: any exception while reading one leaves that
					// field at its default and the item is still added.
					try{
						item.Issubcategory1 = soap.getProperty("Issubcategory1").toString();
					}catch(Exception e){
						// Do nothing
					}
					try{
						item.Issubcategory2 = soap.getProperty("Issubcategory2").toString();
					}catch(Exception e){
						// Do nothing
					}
					// ID, Name and Image are not guarded, so an exception here ends the whole
					// parse instead of skipping the item.
					item.Id = soap.getProperty("ID").toString();
					item.Name = soap.getProperty("Name").toString();
					item.Image = soap.getProperty("Image").toString().replace(" ","%20");
					if (soap.hasProperty("Isnew")) {
						item.Isnew = soap.getProperty("Isnew").toString();
					}
					arr.add(item);

					// Entries are numbered from the child index plus one, so a skipped
					// non-SoapObject child leaves a gap in the numbering, e.g. 1 then 3.
					sb.append("CATEGORY return values of: " + (i+1) +
							  "\nIssubcategory1: " + item.Issubcategory1 +
							  "\nIssubcategory2: " + item.Issubcategory2 +
							  "\nCategory Id: " + item.Id +
							  "\nCategory Name: " + item.Name +
							  "\nCategory Image: " + item.Image +
							  "\nIs New: " + item.Isnew +
							  "\n******************************");
					sb.append("\n");
				}
			}

			SmartLog.log(sb.toString());

		}

		return arr;
	}

}
