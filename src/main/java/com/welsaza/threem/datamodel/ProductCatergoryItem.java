/*
 * Holds a product category entry, with both subcategory flags and Isnew defaulting to "0", plus
 * factories for sample data.
 */
package com.welsaza.threem.datamodel;

public class ProductCatergoryItem {
	public String Id;
	public String Name;
	public String Image;
	public String Desc;
	public String Issubcategory1 = "0";
	public String Issubcategory2 = "0";
	public String Isnew = "0";	
	
	/**
	 * Sets the flags again to "0", the same as their initializers, and leaves Isnew at its
	 * default.
	 */
	public static ProductCatergoryItem getDefault() {
		ProductCatergoryItem button = new ProductCatergoryItem();
		
		button.Issubcategory1 = "0"; 
		button.Issubcategory2 = "0";
		button.Id = "1";
		button.Name = "Product";
		button.Image = "http://203.0.113.10/images/Product.png";
		button.Desc = "This is Desc"; 
		return button;
	}
	/**
	 * Returns two independent but identical default items.
	 */
	public static ProductCatergoryItem[] getTestData() {
		ProductCatergoryItem[] menus = new ProductCatergoryItem[2];
		
		for (int i=0;i<menus.length;i++) menus[i] = getDefault();
		
		return menus;
	}
}
