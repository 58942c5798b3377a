/*
 * Holds one product's detail fields, with helpers that pick and count image and logo URLs. A slot
 * counts as an image when it contains "http"; logos also need a known image extension to be
 * counted.
 */
package com.welsaza.threem.datamodel;

import android.util.Log;

public class ProductDetailItem {
	public String ID;
	public String Name;
	public String Country;
	public String Desc;
	public String Type;
	public String Image1;
	public String Image2;
	public String Image3;
	public String Image4;
	public String Logo1;
	public String Logo2;
	public String Isbrochure;
	public String Appdesc;
	public String Cust_pains;
	public String Cust_productsused;
	public String Cust_workpiece;
	public String Benefits;
	public String File;
	public String Solution3M;
	public String Isnew;
	public String Category;
	public String CreateDate;
	
	/**
	 * Scans from index up to slot 3 and returns the first slot containing "http", or "" if none
	 * does. For example, with an empty Image1 and an http Image2, getImage(0) returns Image2. An
	 * index of 4 or more returns "", and each scanned slot must be non-null.
	 */
	public String getImage(int index)
	{
		String[] images = new String[] {Image1,Image2,Image3,Image4};
		String result = "";
		int num = images.length;
		
		for (int i=index;i<num;i++)
		{
			if (images[i].contains("http")) {
				result = images[i];
				break; 
			}
		}
		Log.d("Get Image","Get Image:"+result);
		return result;
	}
	
	/**
	 * Counts all four slots by the "http" test alone, without isImage.
	 */
	public int getImageCount()
	{
		String[] images = new String[] {Image1,Image2,Image3,Image4};
		int count = 0;
		int num = images.length;
		
		for (int i=0;i<num;i++)
		{
			if (images[i].contains("http")) {
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * A case-sensitive substring test, so ".JPG" does not match.
	 */
	public boolean isImage(String imagUrl)
	{
		return  (imagUrl.contains(".jpg") || 
	    			imagUrl.contains(".png")||
	    			imagUrl.contains(".jpeg")||
	    			imagUrl.contains(".gif"));
		
	}
	
	/**
	 * Both logos must be non-null and pass both the "http" and isImage tests to count.
	 */
	public int getLogoCount()
	{
		String[] images = new String[] {Logo1,Logo2};
		int count = 0;
		int num = images.length;
		
		for (int i=0;i<num;i++)
		{
			if (images[i].contains("http") && isImage(images[i])) {
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Works like getImage over the two logo slots; it checks only "http", not isImage.
	 */
	public String getLogo(int index)
	{
		String[] images = new String[] {Logo1,Logo2};
		String result = "";
		int num = images.length;
		
		for (int i=index;i<num;i++)
		{
			if (images[i].contains("http")) {
				result = images[i];
				break; 
			}
		}
		Log.d("Get Logo","Get Logo:"+result);
		return result;
	}
	
}
