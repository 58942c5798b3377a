/*
 * Checks the product detail screen, reached either through the product list or opened directly
 * with a "ProductID" extra. The test reads the text fields, the gallery with its left and right
 * buttons, and the logo slots straight from the views. Images are identified by the file name in
 * the URL each view carries as its R.id.list_image tag. Button states are identified by the
 * drawable resource their background was created from. Products "104" and "102" cover the one-logo
 * and no-logo layouts.
 */
package com.welsaza.threem.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaza.threem.AppTest;
import com.welsaza.threem.R;

import org.junit.Test;

public class ProductDetailTest extends AppTest {

	@Test
	public void detailShowsTheProductWithItsGalleryAndTwoLogos() throws Exception {
		Activity products = fromHome(0);
		ListView categories = (ListView) products.findViewById(R.id.lstCategories);
		// The category list fills asynchronously; clicking before all three categories exist would
		// reach an empty adapter.
		waitUntil(() -> categories.getAdapter().getCount() == 3);
		categories.performItemClick(null, 0, 0);
		View list = products.findViewById(R.id.ViewList);
		waitUntil(() -> rows(list).size() == 2);
		rows(list).get(0).performClick();
		Activity detail = openNext();
		// The product data arrives after the activity opens, so the title is awaited before the
		// other fields are read.
		waitUntil(() -> text(detail, R.id.txtTitle).equals("Cubitron Disc"));

		// Joining the eight fields with "|" checks them in one assertion, and the failure message
		// shows which field differs.
		assertEquals("Abrasives|Steel frames|Weld grinding|Ceramic disc|Slow cut|Cubitron grain|Thailand|Cuts twice as fast",
				text(detail, R.id.txtCategory) + "|" + text(detail, R.id.txtWorkPiece) + "|" + text(detail, R.id.txtAppDesc)
						+ "|" + text(detail, R.id.txtProductUsed) + "|" + text(detail, R.id.txtCustomerPain) + "|"
						+ text(detail, R.id.txtSolution) + "|" + text(detail, R.id.txtCountry) + "|" + text(detail, R.id.txtBenefits));

		// the gallery pages through the four images, its buttons dimmed at the ends
		View left = detail.findViewById(R.id.btn_left);
		View right = detail.findViewById(R.id.btn_right);
		assertEquals("Disc1", shown(detail, R.id.imgCenter));
		assertEquals(R.drawable.button_back_off, look(left));
		assertEquals(R.drawable.button_next_01, look(right));
		// At the first image Left is dimmed, and clicking it keeps Disc1, so the gallery index
		// does not go below the first image.
		left.performClick();
		assertEquals("Disc1", shown(detail, R.id.imgCenter));
		for (int i = 2; i <= 4; i++) {
			right.performClick();
			assertEquals("Disc" + i, shown(detail, R.id.imgCenter));
		}
		assertEquals(R.drawable.button_next_detail_off, look(right));
		assertEquals(R.drawable.button_back_01, look(left));
		// At Disc4 Right shows button_next_detail_off, and another click stays on Disc4; one step
		// back re-enables Right.
		right.performClick();
		assertEquals("Disc4", shown(detail, R.id.imgCenter));
		left.performClick();
		assertEquals("Disc3", shown(detail, R.id.imgCenter));
		assertEquals(R.drawable.button_next_01, look(right));

		// With two logos both side slots show and the centre slot stays hidden, and the second
		// logo, LogoB, lands in imgLogo2.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imgLogo1).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imgLogo2).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.imgLogoCenter).getVisibility());
		assertEquals("LogoB", shown(detail, R.id.imgLogo2));
	}

	@Test
	public void oneLogoShowsInTheCentreNoneHidesAll() {
		// Product "104" has a single logo, so the side slot is hidden and LogoB shows in the
		// centre slot instead.
		Activity one = detail("104");
		assertEquals(View.GONE, one.findViewById(R.id.imgLogo1).getVisibility());
		assertEquals(View.VISIBLE, one.findViewById(R.id.imgLogoCenter).getVisibility());
		assertEquals("LogoB", shown(one, R.id.imgLogoCenter));

		Activity none = detail("102");
		assertEquals(View.GONE, none.findViewById(R.id.imgLogoCenter).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.imgLogo2).getVisibility());
		// a single image: Right stays dimmed and does nothing
		assertEquals(R.drawable.button_next_detail_off, look(none.findViewById(R.id.btn_right)));
		// Product "102" has only the "Wheel" image, so Right starts dimmed and clicking it leaves
		// the image unchanged.
		none.findViewById(R.id.btn_right).performClick();
		assertEquals("Wheel", shown(none, R.id.imgCenter));
	}

	/**
	 * Opens ProductDetail directly with the given id and waits for the category text, which stays
	 * empty until the product's data has been applied.
	 */
	private static Activity detail(String productId) {
		Activity detail = open(ProductDetail.class, new Intent().putExtra("ProductID", productId));
		waitUntil(() -> text(detail, R.id.txtCategory).length() > 0);
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The image that the view was given, by its name on the service. */
	private static String shown(Activity activity, int id) {
		String url = (String) activity.findViewById(id).getTag(R.id.list_image);
		return url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
	}

	/**
	 * Returns the drawable resource the button's background was created from, which tells the
	 * dimmed and lit states apart.
	 */
	private static int look(View button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}
}
