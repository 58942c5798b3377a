/*
 * Drives the news and brochure screens against CatalogueService: each test opens a screen through
 * fromHome, waits for its rows, clicks them and checks which views turn visible and which viewer
 * intent starts. A news row swaps the list for a detail pane whose content arrives after the
 * click, so checks that follow a click wait on the pane first. Calling CatalogueService.stop and
 * then start around a click makes the detail request fail and then succeed, which exercises both
 * buttons of the failure alert.
 */
package com.welsaza.threem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welsaza.threem.AppTest;
import com.welsaza.threem.R;

import org.junit.Test;

import java.util.List;

import service.CatalogueService;

public class NewsAndBrochuresTest extends AppTest {

	@Test
	public void newsRowOpensItsDetailAndItsPdf() throws Exception {
		Activity news = fromHome(2);
		List<View> items = rows(news, 2);
		assertTrue(title(items.get(0)).contains("New Abrasives Line"));

		items.get(0).performClick();
		View detail = news.findViewById(R.id.layNewDetail);
		// The detail content arrives after the click, so the assertions below only hold once the
		// pane is visible; asserting straight after performClick would race the load.
		waitUntil(() -> detail.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, news.findViewById(R.id.ViewList).getVisibility());
		assertTrue(shadowOf((WebView) news.findViewById(R.id.wvNewTitle)).getLastLoadData().data.contains("New Abrasives Line"));
		assertEquals("Cubitron discs now in stock.", ((TextView) news.findViewById(R.id.tvNewDetail)).getText().toString());
		// The image is checked by the URL stored in its R.id.list_image tag rather than by any
		// drawn picture.
		assertEquals("http://sm.demo.example/images/NewsLaunch.png", news.findViewById(R.id.imgNewImage).getTag(R.id.list_image));

		View pdf = news.findViewById(R.id.imgPdf);
		assertEquals(View.VISIBLE, pdf.getVisibility());
		pdf.performClick();
		// The PDF icon does not show the file itself; it starts GoogleViewerScreen and passes the
		// link in the "url" extra.
		Intent viewer = nextStarted();
		assertEquals(GoogleViewerScreen.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://sm.demo.example/files/news-launch.pdf", viewer.getStringExtra("url"));

		// Back in the detail pane restores the list and hides the pane again.
		news.findViewById(R.id.imgBack).performClick();
		assertEquals(View.VISIBLE, news.findViewById(R.id.ViewList).getVisibility());
		assertEquals(View.GONE, detail.getVisibility());

		// a news item without a PDF hides the icon
		items.get(1).performClick();
		// The wait is on the title's content, not on visibility, so it tells the second item's
		// load apart from data left over from the first item.
		waitUntil(() -> shadowOf((WebView) news.findViewById(R.id.wvNewTitle)).getLastLoadData().data.contains("Trade Show"));
		assertEquals(View.GONE, pdf.getVisibility());
	}

	@Test
	public void failedNewsDetailOffersRetryOrStaysOnTheList() throws Exception {
		Activity news = fromHome(2);
		List<View> items = rows(news, 2);
		// With the service stopped the detail request fails and an alert appears; its negative
		// button keeps the list and leaves the detail pane hidden.
		CatalogueService.stop();
		items.get(1).performClick();
		press(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, news.findViewById(R.id.ViewList).getVisibility());
		assertEquals(View.GONE, news.findViewById(R.id.layNewDetail).getVisibility());

		items.get(1).performClick();
		AlertDialog dialog = alert();
		// The service is restarted before the positive button is pressed, so the repeated request
		// succeeds and the pane opens.
		CatalogueService.start(null);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> news.findViewById(R.id.layNewDetail).getVisibility() == View.VISIBLE);
	}

	@Test
	public void brochureRowOpensItsPdfInTheViewer() throws Exception {
		Activity brochures = fromHome(4);
		List<View> items = rows(brochures, 2);
		assertTrue(title(items.get(0)).contains("Abrasives Brochure"));
		items.get(1).performClick();
		Intent viewer = nextStarted();
		assertEquals(GoogleViewerScreen.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://sm.demo.example/files/brochure-tapes.pdf", viewer.getStringExtra("url"));
		// A second click on the same row starts the viewer again with the same link, so one click
		// does not use up the row.
		items.get(1).performClick();
		assertEquals("http://sm.demo.example/files/brochure-tapes.pdf", nextStarted().getStringExtra("url"));
	}

	/**
	 * Waits until the list holds exactly count rows before returning them, so callers index rows
	 * that the asynchronous load has already added.
	 */
	private static List<View> rows(Activity screen, int count) {
		View list = screen.findViewById(R.id.ViewList);
		waitUntil(() -> rows(list).size() == count);
		return rows(list);
	}
}
