/*
 * Base screen that places a shared header (home, back, search, title) above a subclass's content
 * and a six-image bottom tab bar below it. onCreate finds the views, sizes every tab from the
 * display width and wires each button to open its screen. Product, market, application and search
 * open only from the DialogManager.login callback, while news, video and brochure open at once.
 * Subclasses call super.onCreate, then selectTabs and setMainContentView, and may replace the
 * header listeners through the setters.
 */
package com.welsaza.threem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.welsaza.threem.R;
import com.welsaza.threem.utils.DialogManager;
import com.welsaza.threem.utils.DialogManager.CallbackEvent;
import com.welsaza.threem.utils.SmartLog;

/**
 * Base activity containing the header and the bottom tab bar
 */
public class TabContentBaseActivity extends BaseActivity {
	protected ImageView btnBack;
	
	/**
	 * Static, so the tab last chosen by any screen is the one highlighted by the next screen's
	 * onCreate, until that subclass calls selectTabs itself.
	 */
	protected static int currentTab = 0;
	
	
	protected ImageView tabProduct, tabMarket, tabNews, tabApp, tabVideo,
	tabBro;

	protected ImageView btnHome;

	protected ImageView btnSearch;
	protected TextView tvTitle;
	protected LinearLayout layHeader, layContent, layMenuTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_tab_content_base);

		layHeader = (LinearLayout) findViewById(R.id.layHeader);
		layContent = (LinearLayout) findViewById(R.id.layContent);
		layMenuTab = (LinearLayout) findViewById(R.id.layMenuTab);

		btnHome = (ImageView) findViewById(R.id.imgHome);
		btnBack = (ImageView) findViewById(R.id.imgBack);
		btnSearch = (ImageView) findViewById(R.id.imgSearch);

		Display display = getWindowManager().getDefaultDisplay();
		float width  = display.getWidth();
		
		tabProduct = (ImageView) findViewById(R.id.tabProduct);
		// The cast needs each tab's parent to be a LinearLayout; it assigns the height directly
		// without a later setLayoutParams call.
		LayoutParams params1 = (LayoutParams) tabProduct.getLayoutParams();
		// Each tab is one sixth of the screen width tall; for example, a 720 px wide display gives
		// 720 / 6 = 120 px.
		params1.height = (int) (width / 6f);

		tabMarket = (ImageView) findViewById(R.id.tabMarket);
		LayoutParams params2 = (LayoutParams) tabMarket.getLayoutParams();
		params2.height = (int) (width / 6f);

		tabNews = (ImageView) findViewById(R.id.tabNews);
		LayoutParams params3 = (LayoutParams) tabNews.getLayoutParams();
		params3.height = (int) (width / 6f);

		tabApp = (ImageView) findViewById(R.id.tabApp);
		LayoutParams params4 = (LayoutParams) tabApp.getLayoutParams();
		params4.height = (int) (width / 6f);

		tabBro = (ImageView) findViewById(R.id.tabBrochures);
		LayoutParams params5 = (LayoutParams) tabBro.getLayoutParams();
		params5.height = (int) (width / 6f);

		tabVideo = (ImageView) findViewById(R.id.tabVideo);
		LayoutParams params6 = (LayoutParams) tabVideo.getLayoutParams();
		params6.height = (int) (width / 6f);

		tvTitle = (TextView) findViewById(R.id.txtTitle);
		tvTitle.setSelected(true);

		btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// No flags are set, so each tap on home adds another screen to the back stack.
				Intent intent = new Intent(
						TabContentBaseActivity.this, HomeScreen.class);
				startActivity(intent);
				overridePendingTransition(
						R.anim.push_in, R.anim.push_out);
			}
		});

		btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		btnSearch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The search screen opens only when login calls back.
				DialogManager.login(TabContentBaseActivity.this,
						new CallbackEvent() {

							@Override
							public void onCallBack() {
								Intent intent = new Intent(
										TabContentBaseActivity.this, SearchScreen.class);
								startActivity(intent);
								overridePendingTransition(
										R.anim.push_in, R.anim.push_out);

							}
						});
			}
		});

		tabProduct.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// getClassName gives the runtime subclass's simple name, so tapping the tab of the
				// screen already shown does nothing.
				if (!getClassName().equalsIgnoreCase("ProductScreen")) {
					DialogManager.login(TabContentBaseActivity.this,
							new CallbackEvent() {

								@Override
								public void onCallBack() {
									Intent intent = new Intent(
											TabContentBaseActivity.this,
											ProductScreen.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.push_in, R.anim.push_out);

								}
							});
				}
			}
		});

		tabMarket.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!getClassName().equalsIgnoreCase("MarketScreen")) {
					DialogManager.login(TabContentBaseActivity.this,
							new CallbackEvent() {

								@Override
								public void onCallBack() {
									Intent intent = new Intent(
											TabContentBaseActivity.this,
											MarketScreen.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.push_in, R.anim.push_out);

								}
							});
				}
			}
		});

		tabApp.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!getClassName().equalsIgnoreCase("ApplicationScreen")) {
					DialogManager.login(TabContentBaseActivity.this,
							new CallbackEvent() {

								@Override
								public void onCallBack() {
									Intent intent = new Intent(
											TabContentBaseActivity.this,
											ApplicationScreen.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.push_in, R.anim.push_out);

								}
							});
				}
			}
		});

		tabNews.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!getClassName().equalsIgnoreCase("NewsScreen")) {
					Intent intent = new Intent(TabContentBaseActivity.this,
							NewsScreen.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_in,
							R.anim.push_out);
				}
			}
		});

		tabVideo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (!getClassName().equalsIgnoreCase("VideoScreen")) {
					Intent intent = new Intent(TabContentBaseActivity.this,
							VideoScreen.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_in,
							R.anim.push_out);
				}
			}
		});

		tabBro.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!getClassName().equalsIgnoreCase("BrochureScreen")) {
					Intent intent = new Intent(TabContentBaseActivity.this,
							BrochureScreen.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_in,
							R.anim.push_out);
				}
			}
		});

		// Highlights the remembered tab; a subclass that calls selectTabs after super.onCreate
		// overrides this.
		selectTabs(currentTab);

		Intent i = getIntent();
		String menu = i.getStringExtra("MenuName");
	}

	/**
	 * Sets every tab to its off image, then turns one on. The positions map as 0 product, 1
	 * market, 2 application, 3 news, 4 brochure and 5 video; any other value leaves every tab off
	 * but is still stored in currentTab.
	 */
	protected void selectTabs(int pos) {
		currentTab = pos;
		tabProduct.setImageResource(R.drawable.bottommenu_01_off);
		tabMarket.setImageResource(R.drawable.bottommenu_02_off);
		tabNews.setImageResource(R.drawable.bottommenu_03_off);
		tabApp.setImageResource(R.drawable.bottommenu_04_off);
		tabBro.setImageResource(R.drawable.bottommenu_05_off);
		tabVideo.setImageResource(R.drawable.bottommenu_06_off);

		if (pos == 0)
			tabProduct.setImageResource(R.drawable.bottommenu_01_on);
		if (pos == 1)
			tabMarket.setImageResource(R.drawable.bottommenu_02_on);
		if (pos == 2)
			tabApp.setImageResource(R.drawable.bottommenu_04_on);
		if (pos == 3)
			tabNews.setImageResource(R.drawable.bottommenu_03_on);
		if (pos == 4)
			tabBro.setImageResource(R.drawable.bottommenu_05_on);
		if (pos == 5)
			tabVideo.setImageResource(R.drawable.bottommenu_06_on);
	}

	protected View setMainContentView(int resourceId) {
		// Inflated with no parent and then appended to layContent, so each call adds another view
		// below the earlier ones.
		View view = getLayoutInflater().inflate(resourceId, null);
		layContent.addView(view);
		return view;
	}

	protected void setBtnBackListener(OnClickListener listener) {
		btnBack.setOnClickListener(listener);
	}

	protected void setBtnSearchListener(OnClickListener listener) {
		btnSearch.setOnClickListener(listener);
	}

	protected void setBtnHomeListener(OnClickListener listener) {
		btnHome.setOnClickListener(listener);
	}

	/**
	 * Does nothing when either the view or the argument is null; an empty string clears the title,
	 * and anything else is rendered as HTML.
	 */
	protected void setTitle(String title) {
		if (tvTitle != null && title != null) {

			if (title.length() > 0) {
				tvTitle.setText(Html.fromHtml(title),
						TextView.BufferType.SPANNABLE);
			} else
				tvTitle.setText("");
			tvTitle.setSelected(true);

		}
	}

	/**
	 * Logs on every call; each tab tap calls it once.
	 */
	protected String getClassName() {
		SmartLog.d(tag, "class name: " + this.getClass().getSimpleName());
		return this.getClass().getSimpleName();
	}

}
