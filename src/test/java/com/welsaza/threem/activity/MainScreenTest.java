package com.welsaza.threem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.welsaza.threem.AppTest;
import com.welsaza.threem.utils.DialogManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

public class MainScreenTest extends AppTest {

	@Test
	public void opensOnTheTabIndexExtraAndGatesTheProductTabs() {
		MainScreen main = open(MainScreen.class, new Intent(RuntimeEnvironment.getApplication(), MainScreen.class).putExtra("TabIndex", 2));
		TabHost tabs = main.getTabHost();
		// six tabs, each with its indicator and its screen
		Class<?>[] screens = { ProductScreen.class, MarketScreen.class, NewsScreen.class, ApplicationScreen.class,
				BrochureScreen.class, VideoScreen.class };
		for (int i = 0; i < 6; i++) {
			ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(tabs).getSpecByTag("tab" + (i + 1)));
			assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
			assertNotNull(tab.getIndicatorIcon());
		}
		assertEquals(2, tabs.getCurrentTab());

		// Robolectric's TabHost calls the listener again for the tab it already shows, which a
		// real one does not, so only the first change is followed here
		tabs.setCurrentTab(1);
		assertTrue(DialogManager.loginDialog.isShowing());
	}

	@Test
	public void indexSixAndUpOpensTheProductTabAndHandsTheIndexOn() {
		MainScreen main = open(MainScreen.class, new Intent().putExtra("TabIndex", 7));
		assertEquals(0, main.getTabHost().getCurrentTab());
		Intent product = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab1")).getContentAsIntent();
		assertEquals(7, product.getIntExtra("TabIndex", 0));
	}
}
