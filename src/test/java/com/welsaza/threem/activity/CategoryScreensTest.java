package com.welsaza.threem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.welsaza.threem.AppTest;
import com.welsaza.threem.R;
import com.welsaza.threem.datamodel.ProductCatergoryItem;

import org.junit.Test;

import java.util.List;

/**
 * ProductScreen, MarketScreen and ApplicationScreen: the menu's categories, then products or
 * sub-categories level by level, down to a product's detail.
 */
public class CategoryScreensTest extends AppTest {

	@Test
	public void productScreenBrowsesEveryKindOfCategory() throws Exception {
		Activity screen = fromHome(0);
		assertEquals(ProductScreen.class, screen.getClass());
		assertEquals("[Abrasives, Adhesives, Coming Soon]", categories(screen));
		View list = screen.findViewById(R.id.ViewList);

		// a category without sub-categories opens its products; a product opens its detail
		List<View> products = open(screen, 0, 2);
		assertTrue(title(products.get(0)).contains("Cubitron Disc"));
		assertTrue(title(products.get(1)).contains("Flap Wheel"));
		products.get(1).performClick();
		assertEquals("102", nextStarted().getStringExtra("ProductID"));

		back(screen);
		assertEquals(0, rows(list).size());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lstCategories).getVisibility());

		// sub-categories: one with its own sub-categories, one with products, one empty
		List<View> subcategories = open(screen, 1, 3);
		View foamTapes = expand(subcategories.get(0), 1).get(0);
		assertTrue(title(foamTapes).contains("Foam Tapes"));
		View vhb = expand(foamTapes, 1).get(0);
		assertTrue(title(vhb).contains("VHB Tape"));
		vhb.performClick();
		assertEquals("103", nextStarted().getStringExtra("ProductID"));
		assertTrue(title(expand(subcategories.get(1), 1).get(0)).contains("Scotch-Weld Epoxy"));

		View sealants = subcategories.get(2);
		sealants.performClick();
		waitUntil(() -> sealants.findViewById(R.id.txtRowNoRecord).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, sealants.findViewById(R.id.child_list).getVisibility());

		// tapping an open row again collapses it
		subcategories.get(1).performClick();
		assertEquals(View.GONE, subcategories.get(1).findViewById(R.id.child_list).getVisibility());

		back(screen);
		assertEquals(0, rows(list).size());
		((ListView) screen.findViewById(R.id.lstCategories)).performItemClick(null, 2, 2);
		waitUntil(() -> screen.findViewById(R.id.txtPageNoRecord).getVisibility() == View.VISIBLE);

		// a row's sub-categories still on their way when Back and a category ask anew: each
		// answer is read with its own method's key
		back(screen);
		open(screen, 1, 3).get(0).performClick();
		back(screen);
		assertTrue(title(open(screen, 1, 3).get(0)).contains("Tapes"));
	}

	@Test
	public void marketScreenBrowsesTheMarketMenu() throws Exception {
		Activity screen = fromHome(1);
		assertEquals("[Automotive, Electronics, Marine]", categories(screen));
		assertTrue(title(open(screen, 0, 1).get(0)).contains("Paint Repair Kit"));
		back(screen);
		View boards = open(screen, 1, 2).get(0);
		View emi = expand(expand(boards, 1).get(0), 1).get(0);
		assertTrue(title(emi).contains("EMI Tape"));
		emi.performClick();
		assertEquals("202", nextStarted().getStringExtra("ProductID"));
	}

	@Test
	public void applicationScreenBrowsesTheApplicationMenu() throws Exception {
		Activity screen = fromHome(3);
		assertEquals("[Grinding, Bonding, Cleaning]", categories(screen));
		assertTrue(title(open(screen, 0, 1).get(0)).contains("Grinding Belt"));
		back(screen);
		View plastic = open(screen, 1, 2).get(1);
		View bonder = expand(plastic, 1).get(0);
		assertTrue(title(bonder).contains("Plastic Bonder"));
		bonder.performClick();
		assertEquals("303", nextStarted().getStringExtra("ProductID"));
	}

	/** The names in the category list, once the menu's categories have come. */
	private static String categories(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lstCategories);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(names.length() == 0 ? "" : ", ").append(((ProductCatergoryItem) list.getAdapter().getItem(i)).Name);
		}
		return "[" + names + "]";
	}

	/** Taps a category and waits for its rows. */
	private static List<View> open(Activity screen, int position, int count) {
		((ListView) screen.findViewById(R.id.lstCategories)).performItemClick(null, position, position);
		View list = screen.findViewById(R.id.ViewList);
		waitUntil(() -> rows(list).size() == count);
		return rows(list);
	}

	private static void back(Activity screen) {
		screen.findViewById(R.id.imgBack).performClick();
	}
}
