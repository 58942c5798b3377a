/*
 * Each test opens a screen directly, clicks a header or tab view, and reads the next started
 * activity from the application shadow; a null from peekNextStartedActivity means the click
 * started nothing. The Search button and the Market tab first show the sign-in dialog, and their
 * screen starts only once logIn(PASSWORD) is confirmed. Tab states are read from the resource id
 * each tab's image drawable was created from, with "_on" marking the current screen's tab.
 */
package com.welsaza.threem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.welsaza.threem.AppTest;
import com.welsaza.threem.R;
import com.welsaza.threem.utils.DialogManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The header and the tab bar that TabContentBaseActivity gives every screen.
 */
public class TabBarTest extends AppTest {

	@Test
	public void headerButtonsGoHomeBackAndToSearch() {
		Activity screen = open(BrochureScreen.class, new Intent());
		screen.findViewById(R.id.imgHome).performClick();
		assertEquals(HomeScreen.class.getName(), nextStarted().getComponent().getClassName());

		screen.findViewById(R.id.imgSearch).performClick();
		// peekNextStartedActivity leaves the queue untouched, and its null shows that the search
		// click started nothing before sign-in.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		press(logIn(PASSWORD), AlertDialog.BUTTON_POSITIVE);
		assertEquals(SearchScreen.class.getName(), nextStarted().getComponent().getClassName());

		screen.findViewById(R.id.imgBack).performClick();
		// The header's back button finishes the current screen instead of starting another one.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void tabsOpenTheirScreensTheGatedOnesAfterSignIn() {
		Activity screen = open(BrochureScreen.class, new Intent());
		// the current screen's tab is lit and does nothing
		assertEquals(R.drawable.bottommenu_05_on, look(screen, R.id.tabBrochures));
		assertEquals(R.drawable.bottommenu_03_off, look(screen, R.id.tabNews));
		screen.findViewById(R.id.tabBrochures).performClick();
		// Tapping the lit tab of the current screen starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		screen.findViewById(R.id.tabNews).performClick();
		assertEquals(NewsScreen.class.getName(), nextStarted().getComponent().getClassName());
		screen.findViewById(R.id.tabVideo).performClick();
		assertEquals(VideoScreen.class.getName(), nextStarted().getComponent().getClassName());

		screen.findViewById(R.id.tabMarket).performClick();
		// Market shows the shared DialogManager.loginDialog first, and MarketScreen starts only
		// after the password is confirmed.
		assertTrue(DialogManager.loginDialog.isShowing());
		press(logIn(PASSWORD), AlertDialog.BUTTON_POSITIVE);
		assertEquals(MarketScreen.class.getName(), nextStarted().getComponent().getClassName());
		// After that sign-in, the Product and Application tabs start their screens at once, with
		// no dialog pressed.
		screen.findViewById(R.id.tabProduct).performClick();
		assertEquals(ProductScreen.class.getName(), nextStarted().getComponent().getClassName());
		screen.findViewById(R.id.tabApp).performClick();
		assertEquals(ApplicationScreen.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void eachScreenLightsItsOwnTab() {
		assertEquals(R.drawable.bottommenu_04_on, look(open(ApplicationScreen.class, new Intent()), R.id.tabApp));
		assertEquals(R.drawable.bottommenu_03_on, look(open(NewsScreen.class, new Intent()), R.id.tabNews));
		Activity video = open(VideoScreen.class, new Intent());
		assertEquals(R.drawable.bottommenu_06_on, look(video, R.id.tabVideo));
		// Only the owning screen's tab is lit; VideoScreen leaves the Product tab at
		// bottommenu_01_off.
		assertEquals(R.drawable.bottommenu_01_off, look(video, R.id.tabProduct));
	}

	/**
	 * Returns the resource id of the tab's image drawable, for example bottommenu_05_on for
	 * Brochures on the brochure screen.
	 */
	private static int look(Activity screen, int tab) {
		return shadowOf(((ImageView) screen.findViewById(tab)).getDrawable()).getCreatedFromResId();
	}
}
