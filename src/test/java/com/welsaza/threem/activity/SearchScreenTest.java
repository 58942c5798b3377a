/*
 * Exercises the search screen. The search button sends the text typed into txtSearchContent, and
 * the results fill listProduct as ProductDetailItem entries; an empty result shows a count message
 * instead. Stopping CatalogueService makes a search fail, so that its alert can be answered with
 * retry or close.
 */
package com.welsaza.threem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaza.threem.AppTest;
import com.welsaza.threem.R;
import com.welsaza.threem.datamodel.ProductDetailItem;

import org.junit.Test;

import service.CatalogueService;

public class SearchScreenTest extends AppTest {

	@Test
	public void typedTextFindsProductsThatOpenTheirDetail() throws Exception {
		Activity search = fromHome(5);
		ListView results = search(search, "tape");
		waitUntil(() -> results.getAdapter().getCount() == 2);
		assertEquals("VHB Tape", ((ProductDetailItem) results.getAdapter().getItem(0)).Name);
		assertEquals("EMI Tape", ((ProductDetailItem) results.getAdapter().getItem(1)).Name);
		assertEquals(View.GONE, search.findViewById(R.id.txtSearchNoRecords).getVisibility());

		// Clicking the second result starts its detail with that product's id, "202", in the
		// ProductID extra.
		results.performItemClick(null, 1, 1);
		assertEquals("202", nextStarted().getStringExtra("ProductID"));
	}

	@Test
	public void noMatchSaysSo() throws Exception {
		Activity search = fromHome(5);
		search(search, "zzz");
		TextView none = (TextView) search.findViewById(R.id.txtSearchNoRecords);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("Search \"zzz\" displaying 0 results.", none.getText().toString());
	}

	@Test
	public void failedSearchOffersRetryOrClose() throws Exception {
		Activity search = fromHome(5);
		CatalogueService.stop();
		ListView results = search(search, "epoxy");
		AlertDialog dialog = alert();
		// The service comes back before the positive button is pressed, so the repeated search
		// returns the one "epoxy" result.
		CatalogueService.start(null);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> results.getAdapter().getCount() == 1);

		CatalogueService.stop();
		search(search, "epoxy");
		// On a failed search the negative button finishes the search screen rather than leaving it
		// open.
		press(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(search.isFinishing());
	}

	/**
	 * Returns the result list at once, without waiting; callers wait on its adapter themselves
	 * because results arrive later.
	 */
	private static ListView search(Activity search, String text) {
		((EditText) search.findViewById(R.id.txtSearchContent)).setText(text);
		search.findViewById(R.id.btnSearchProduct).performClick();
		return (ListView) search.findViewById(R.id.listProduct);
	}
}
