/*
 * Feeds SoapParserManager hand-built ksoap2 trees shaped like service answers. Each tree is a
 * Response object whose property, named by the result key, holds one "Record" child per row, and
 * each record carries its fields as name and value strings. The tests check that row order is
 * kept, that absent fields are left null or defaulted, that spaces in links become %20, and that
 * answers without records give empty lists.
 */
package com.welsaza.threem.webservice.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welsaza.threem.datamodel.MenuItem;
import com.welsaza.threem.datamodel.ProductCatergoryItem;
import com.welsaza.threem.datamodel.ProductDetailItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoapParserManagerTest {

	/**
	 * The key names the result property, such as GetAllMenusResult for menus; with no records the
	 * result object is empty.
	 */
	private static SoapObject answer(String key, SoapObject... records) {
		SoapObject result = new SoapObject("", key);
		for (SoapObject record : records) {
			result.addProperty("Record", record);
		}
		return new SoapObject("", "Response").addProperty(key, result);
	}

	/**
	 * Fields alternate between name and value, so an odd count would index past the end of the
	 * array.
	 */
	private static SoapObject record(String... fields) {
		SoapObject record = new SoapObject("", "Record");
		for (int i = 0; i < fields.length; i += 2) {
			record.addProperty(fields[i], fields[i + 1]);
		}
		return record;
	}

	@Test
	public void menusKeepTheServersOrder() {
		MenuItem[] menus = SoapParserManager.parseGetAllMenu(answer("GetAllMenusResult",
				record("ID", "1", "Name", "Product", "Image", "a.png"), record("ID", "2", "Name", "Market", "Image", "b.png")));
		assertEquals(2, menus.length);
		assertEquals("Market", menus[1].Name);
		assertEquals("b.png", menus[1].Image);
	}

	@Test
	public void productsLeaveMissingFieldsUnsetAndEncodeSpacesInLinks() {
		List<ProductDetailItem> items = SoapParserManager.parseGetAllProductDetailItems(answer("Key",
				record("ID", "7", "Name", "Tape", "Image1", "http://h/a b.png", "File", "http://h/x y.pdf")), "Key");
		assertEquals(1, items.size());
		assertEquals("http://h/a%20b.png", items.get(0).Image1);
		assertEquals("http://h/x%20y.pdf", items.get(0).File);
		// Fields absent from the record stay null rather than becoming empty strings.
		assertNull(items.get(0).Image2);
		assertNull(items.get(0).Country);
		// An answer without records gives an empty list, not null.
		assertEquals(0, SoapParserManager.parseGetAllProductDetailItems(answer("Key"), "Key").size());
	}

	@Test
	public void categoriesDefaultTheirFlagsToZero() {
		List<ProductCatergoryItem> items = SoapParserManager.parseGetAllCategoryItems(answer("Key",
				record("ID", "1", "Name", "A", "Image", "http://h/a b.png"),
				record("ID", "2", "Name", "B", "Image", "i", "Issubcategory1", "1", "Issubcategory2", "1", "Isnew", "1")), "Key");
		// Missing flag fields default to "0", while flags that are given keep their value.
		assertEquals("0", items.get(0).Issubcategory1);
		assertEquals("0", items.get(0).Issubcategory2);
		assertEquals("0", items.get(0).Isnew);
		assertEquals("http://h/a%20b.png", items.get(0).Image);
		assertEquals("1", items.get(1).Issubcategory2);
		assertEquals(0, SoapParserManager.parseGetAllCategoryItems(answer("Key"), "Key").size());
	}

	@Test
	public void newsDetailAndSignInAnswers() {
		ProductDetailItem news = SoapParserManager.parseProductDetailItem(answer("GetNewsProductItemDetailsnewResult",
				record("ID", "3", "Name", "Show", "Desc", "text", "Image1", "http://h/n.png")));
		assertEquals("Show", news.Name);
		assertNull(news.File);
		// With no record the parser still returns an item, and its ID is null.
		assertNull(SoapParserManager.parseProductDetailItem(answer("GetNewsProductItemDetailsnewResult")).ID);
		SoapObject login = new SoapObject("", "Response").addProperty("GetPasswordLoginResult", "-1");
		assertEquals("-1", SoapParserManager.parseGetLoginPwd(login, "GetPasswordLoginResult"));
		// A null answer gives "" instead of throwing.
		assertEquals("", SoapParserManager.parseGetLoginPwd(null, "GetPasswordLoginResult"));
	}
}
