/*
 * Tests the expandable row RowControl against a stub screen that records each getData request as
 * "level:parentID". Clicking a row shows its child list and asks the screen for a next level
 * chosen from the item's isProduct and Issubcategory2 flags. AddChild skips a second row with the
 * same id and links the child back to its parent.
 */
package com.welsaza.threem.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.welsaza.threem.R;
import com.welsaza.threem.activity.BaseActivity;
import com.welsaza.threem.datamodel.DataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RowControlTest {

	/** A screen that records what its rows ask for. */
	public static class RecordingActivity extends BaseActivity {
		/**
		 * The last request as "level:parentID", or null until a row asks.
		 */
		String asked;

		@Override
		public void getData(int level, String parentID, RowControl parentRow) {
			asked = level + ":" + parentID;
		}
	}

	/**
	 * Builds a row item whose isProduct and Issubcategory2 flags decide what expanding it asks
	 * for.
	 */
	private static DataItem item(String id, boolean isProduct, String issubcategory2) {
		DataItem item = new DataItem();
		item.ID = id;
		item.Title = "Row " + id;
		item.isProduct = isProduct;
		item.Issubcategory2 = issubcategory2;
		return item;
	}

	@Test
	public void expandingAsksForProductsSubCategoriesOrTheDetail() {
		RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
		String[] asked = new String[3];
		DataItem[] items = { item("5", true, "0"), item("6", false, "1"), item("7", false, "0") };
		for (int i = 0; i < 3; i++) {
			RowControl row = new RowControl(screen, items[i], 1);
			row.getRowView().performClick();
			asked[i] = screen.asked;
			assertEquals(View.VISIBLE, row.getRowView().findViewById(R.id.child_list).getVisibility());
		}
		// Every row is at level 1: product "5" asks for level 4, "6" with Issubcategory2 "1" asks
		// for level 2, and plain category "7" asks for level 3, each passing its own id.
		assertEquals("4:5 2:6 3:7", String.join(" ", asked));
	}

	@Test
	public void aChildIsAddedOnceAndNotAskedForAgain() {
		RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
		RowControl row = new RowControl(screen, item("1", false, "1"), 1);
		RowControl child = new RowControl(screen, item("2", true, "0"), 2);
		row.AddChild(child);
		// A second row with the same item id "2" is not added, so the child count stays 1.
		row.AddChild(new RowControl(screen, item("2", true, "0"), 2));
		assertEquals(1, row.children.size());
		assertSame(row, child.parent);

		screen.asked = null;
		// With a child already present, setCollapse(true) makes no getData call, and
		// setCollapse(false) then hides the child list.
		row.setCollapse(true);
		assertEquals(null, screen.asked);
		row.setCollapse(false);
		assertEquals(View.GONE, row.getRowView().findViewById(R.id.child_list).getVisibility());
	}
}
