/*
 * Checks HomeScreen against the service. It covers the seven menu buttons and the menu ids and
 * titles stored from the menu response. It also checks which buttons open their screen directly
 * and which ask for sign-in, the retry-or-close alert when the service is down, and the network
 * dialog when no network is active. Buttons are found as children of layoutSquares by index.
 */
package com.welsaza.threem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaza.threem.AppTest;
import com.welsaza.threem.R;
import com.welsaza.threem.config.WebserviceConfig;
import com.welsaza.threem.utils.DialogManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import service.CatalogueService;

public class HomeScreenTest extends AppTest {

	@Test
	public void menuBuildsSevenButtonsWithTheirImagesIdsAndTitles() {
		HomeScreen home = home();
		ImageView product = (ImageView) squares(home).getChildAt(0);
		// the placeholder gives way to the service's 200 x 170 image
		waitUntil(() -> product.getDrawable() instanceof BitmapDrawable);
		assertEquals(200, ((BitmapDrawable) product.getDrawable()).getBitmap().getWidth());

		// The menu ids are static fields, so they stay set for later tests in the same process.
		assertEquals("1", WebserviceConfig.PRODUCT_MENU_ID);
		assertEquals("2", WebserviceConfig.MARKET_MENU_ID);
		assertEquals("3", WebserviceConfig.APP_MENU_ID);
		assertEquals("4", WebserviceConfig.BROCHURE_MENU_ID);
		assertEquals("5", WebserviceConfig.YOUTUBE_MENU_ID);
		assertEquals("6", WebserviceConfig.NEWS_MENU_ID);
		assertEquals("7", WebserviceConfig.SEARCH_MENU_ID);
		assertEquals("Application", ApplicationScreen.title);
		assertEquals("Video", VideoScreen.title);
		assertEquals("News", NewsScreen.title);
	}

	@Test
	public void newsBrochuresAndVideoOpenAtOnceTheGatedOnesAskToSignIn() {
		HomeScreen home = home();
		// null marks a gated button: 0 Product, 1 Market, 3 Application and 5 Search.
		Class<?>[] open = { null, null, NewsScreen.class, null, BrochureScreen.class, null, VideoScreen.class };
		for (int button = 0; button < 7; button++) {
			squares(home).getChildAt(button).performClick();
			if (open[button] != null) {
				assertEquals(open[button].getName(), nextStarted().getComponent().getClassName());
			} else {
				// A gated button shows the login dialog and starts nothing until the user signs
				// in.
				assertTrue(DialogManager.loginDialog.isShowing());
				assertEquals(null, shadowOf(home).getNextStartedActivity());
				DialogManager.loginDialog.dismiss();
			}
		}
	}

	@Test
	public void gatedButtonsOpenTheirScreenOnceSignedIn() throws Exception {
		Activity search = fromHome(5);
		assertEquals(SearchScreen.class, search.getClass());
		// the title from the service reaches the screen's header
		assertEquals("Search", ((TextView) search.findViewById(R.id.txtTitle)).getText().toString());
		// fromHome signs in only when the login dialog shows, so this passes whether or not the
		// earlier sign-in is remembered.
		assertEquals(MarketScreen.class, fromHome(1).getClass());
	}

	@Test
	public void stoppedServiceOffersRetryOrClose() {
		// Stopped before the screen opens, so its menu request fails and the error alert appears.
		CatalogueService.stop();
		HomeScreen home = open(HomeScreen.class, new Intent());
		AlertDialog dialog = alert();
		assertEquals(home.getString(R.string.message_server_error), shadowOf(dialog).getMessage().toString());

		// The negative button (close) finishes the home screen.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(home.isFinishing());

		// A fresh screen, since the first one is finishing.
		home = open(HomeScreen.class, new Intent());
		dialog = alert();
		// The service is back before Retry is pressed, so the retried request gets the menu.
		startServiceAgain();
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// Copied to an effectively final local for the lambda, because home is reassigned above.
		HomeScreen retried = home;
		waitUntil(() -> squares(retried).getChildCount() == 7);
		assertFalse(home.isFinishing());
	}

	@Test
	public void noNetworkShowsTheNetworkDialog() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes NetworkUtility.isNetworkAvailable return false.
		shadowOf(manager).setActiveNetworkInfo(null);
		HomeScreen home = open(HomeScreen.class, new Intent());
		waitUntil(() -> DialogManager.networkDialog != null && DialogManager.networkDialog.isShowing());
		assertEquals(home.getString(R.string.message_network_is_unavailable),
				shadowOf((AlertDialog) DialogManager.networkDialog).getMessage().toString());
		// No buttons are built while the network is unavailable.
		assertEquals(0, squares(home).getChildCount());
		// networkDialog is static, so it is dismissed to keep it from still showing in later
		// tests.
		DialogManager.networkDialog.dismiss();
	}

	private static void startServiceAgain() {
		try {
			// Its checked exception is rethrown as an AssertionError, so callers need not declare
			// it.
			CatalogueService.start(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
