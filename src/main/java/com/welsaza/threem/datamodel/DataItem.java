/*
 * A plain holder for one tree row: flags default to "0", Desc and DateTime to empty, isProduct to
 * false, and other strings to null.
 */
package com.welsaza.threem.datamodel;

public class DataItem {
	public String ID;
	public String Title;
	public String Image;
	public String Url;
	public String Isnew;
	public int level;
	public String Type;
	public String Issubcategory1 = "0";
	public String Issubcategory2 = "0";
	public String Desc = "";
	public String DateTime = "";
	public boolean isProduct = false;
	
}
