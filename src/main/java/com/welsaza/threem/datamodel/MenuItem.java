/*
 * Holds a menu entry, with static factories that produce sample entries.
 */
package com.welsaza.threem.datamodel;

public class MenuItem {
	public String Id;
	public String Name;
	public String Image;
	public String Desc;
	
	
	public static MenuItem getDefault() {
		MenuItem button = new MenuItem();
		button.Id = "1";
		button.Name = "Product";
		button.Image = "http://203.0.113.10/images/Product.png";
		button.Desc = "This is Desc"; 
		return button;
	}
	/**
	 * Fills seven slots with separate getDefault objects that all have identical fields.
	 */
	public static MenuItem[] getTestData() {
		MenuItem[] menus = new MenuItem[7];
		
		for (int i=0;i<menus.length;i++) menus[i] = getDefault();
		
		return menus;
	}
}
