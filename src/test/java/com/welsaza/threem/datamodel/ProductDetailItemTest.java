/*
 * Checks how ProductDetailItem counts and looks up its four image links and its two logo links.
 */
package com.welsaza.threem.datamodel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailItemTest {

	private static ProductDetailItem item(String... images) {
		ProductDetailItem item = new ProductDetailItem();
		item.Image1 = images[0];
		item.Image2 = images[1];
		item.Image3 = images[2];
		item.Image4 = images[3];
		item.Logo1 = images[4];
		item.Logo2 = images[5];
		return item;
	}

	@Test
	public void imagesCountOnlyLinksAndAreFoundFromTheIndexOn() {
		// Blank and "none" slots are not links, so only two images count; getImage(i) returns the
		// first link from slot i on, so index 0 gives Image3, and all-blank slots give "".
		ProductDetailItem item = item("", "none", "http://h/3.png", "http://h/4.png", "", "");
		assertEquals(2, item.getImageCount());
		assertEquals("http://h/3.png", item.getImage(0));
		assertEquals("http://h/4.png", item.getImage(3));
		assertEquals("", item(" ", " ", " ", " ", "", "").getImage(0));
	}

	@Test
	public void logosCountOnlyLinksToImagesButAreFoundByLinkAlone() {
		// Logos count only with an image extension, and case does not matter: .png, .PNG and .jpeg
		// count while .gif does not, yet getLogo(1) still returns the .gif link.
		assertEquals(2, item("", "", "", "", "http://h/a.png", "http://h/b.jpeg").getLogoCount());
		ProductDetailItem item = item("", "", "", "", "http://h/A.PNG", "http://h/b.gif");
		assertEquals(1, item.getLogoCount());
		assertEquals("http://h/A.PNG", item.getLogo(0));
		assertEquals("http://h/b.gif", item.getLogo(1));
	}
}
