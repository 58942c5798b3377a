/*
 * Drives GoogleViewerScreen through its url extra and checks the page indicator, the URL its
 * WebView loads and the page count it keeps between openings. Each test waits in viewer() for an
 * expected indicator text. In some tests the service is stopped, or replaced by a server that
 * answers 500, to show how the count behaves when it cannot be asked or fails.
 */
package com.welsaza.threem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.welsaza.threem.AppTest;
import com.welsaza.threem.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Arrays;

import service.CatalogueService;

public class GoogleViewerScreenTest extends AppTest {
	private static final String TAPES = "http://sm.demo.example/files/brochure-tapes.pdf";

	@Test
	public void countsThePagesThenStepsAndZoomsWithinTheirBounds() {
		// 1/5 is page 1 of the five pages counted for this file.
		Activity viewer = viewer(TAPES, "1/5");
		assertTrue(loaded(viewer).contains("pagenumber=1&"));
		// the probe's thread ends once it has counted
		waitUntil(() -> probes() == 0);
		// The w parameter at the starting zoom level; later widths are checked as multiples of
		// half of it.
		String firstWidth = width(viewer);

		for (int page = 2; page <= 5; page++) {
			viewer.findViewById(R.id.btnNextPage).performClick();
			assertEquals(page + "/5", indicator(viewer));
			assertTrue(loaded(viewer).contains("pagenumber=" + page + "&"));
		}
		// Next on the last page leaves the indicator at 5/5.
		viewer.findViewById(R.id.btnNextPage).performClick();
		assertEquals("5/5", indicator(viewer));
		viewer.findViewById(R.id.btnPrePage).performClick();
		assertEquals("4/5", indicator(viewer));

		// zoom starts at level 2 of 1..5: the width goes from 2 to 5 times the base, then down to 1
		int base = Integer.parseInt(firstWidth) / 2;
		for (int i = 0; i < 4; i++) {
			viewer.findViewById(R.id.btnZoomIn).performClick();
		}
		assertEquals(String.valueOf(5 * base), width(viewer));
		// Five Zoom Outs from level 5 would reach 0, but the width stops at the base, so the level
		// stays at 1.
		for (int i = 0; i < 5; i++) {
			viewer.findViewById(R.id.btnZoomOut).performClick();
		}
		assertEquals(String.valueOf(base), width(viewer));
		// Zooming reloads the current page and does not reset to page 1.
		assertTrue(loaded(viewer).contains("pagenumber=4&"));
	}

	@Test
	public void keptCountAsksNothingTheSecondTime() {
		viewer(TAPES, "1/5");
		// With the service stopped, the second viewer can only reach 1/5 from the count kept in
		// shared preferences.
		CatalogueService.stop();
		Activity again = viewer(TAPES, "1/5");
		// Previous on page 1 stays at 1/5.
		again.findViewById(R.id.btnPrePage).performClick();
		assertEquals("1/5", indicator(again));
	}

	@Test
	public void fileTheViewerCannotHaveOpensOnOnePage() {
		// A file the service lacks falls back to a single page.
		viewer("http://sm.demo.example/files/missing.pdf", "1/1");
	}

	@Test
	public void viewerErrorEndsTheCountAndKeepsNone() throws Exception {
		CatalogueService.stop();
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("service.port", 80)), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			viewer(TAPES, "1/0");
		} finally {
			// Stopped in finally so the port is free when @After starts the service again.
			failing.stop(0);
		}
	}

	@Test
	public void homeClearsBackToTheHomeScreen() {
		Activity viewer = viewer("http://sm.demo.example/files/brochure-abrasives.pdf", "1/3");
		viewer.findViewById(R.id.imgHome).performClick();
		Intent home = nextStarted();
		assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
		// Masking checks only CLEAR_TOP, whatever other flags are set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	private static Activity viewer(String url, String indicator) {
		Activity viewer = open(GoogleViewerScreen.class, new Intent().putExtra("url", url));
		// Returns only once the indicator matches, so callers see the counted state.
		waitUntil(() -> indicator.equals(indicator(viewer)));
		return viewer;
	}

	/** Threads still running the viewer's page probe. */
	private static long probes() {
		// Counts live threads that have any frame in a nested or anonymous class of
		// GoogleViewerScreen, whose class names carry a $ after the outer name.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(GoogleViewerScreen.class.getName() + "$"))).count();
	}

	private static String indicator(Activity viewer) {
		return ((TextView) viewer.findViewById(R.id.tvPageIndicator)).getText().toString();
	}

	private static String loaded(Activity viewer) {
		return shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String width(Activity viewer) {
		// Extracts the digits of the w parameter. Without a &w=digits& match, the whole URL comes
		// back unchanged.
		return loaded(viewer).replaceAll(".*&w=(\\d+)&.*", "$1");
	}
}
