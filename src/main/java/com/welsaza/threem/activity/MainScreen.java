/*
 * Hosts six tab pages, each backed by its own screen activity, and picks the first one shown from
 * the TabIndex extra of the launching intent. onCreate sizes the tab bar to the display width,
 * builds and adds every tab, selects the starting tab, and only then registers a change listener.
 * Tabs one, two and four go through DialogManager.login and select themselves again in its
 * callback, while the other three switch at once. The int overload of setTitle is taken over to
 * mean a tab index rather than a title resource.
 */
package com.welsaza.threem.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.welsaza.threem.R;
import com.welsaza.threem.utils.DialogManager;

/**
 * Activity for main screen with tab menu include Product, Market, News, Application, Brochures, Video
 * 
 */
public class MainScreen extends TabActivity {
	
	TabHost tabHost;
	TabWidget tabWidget;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_tab_menu);
		
		tabWidget = getTabWidget();
		Display display = getWindowManager().getDefaultDisplay();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabWidget.getLayoutParams();
        // Each of the six tab buttons gets a sixth of the screen width plus 5 pixels of height; a
        // 480-pixel-wide display gives 480/6 + 5 = 85.
        params.height = (int) (display.getWidth()/6f)+5;
		Intent i = getIntent();
        int indexTabChanged = i.getIntExtra("TabIndex", 0);
        Log.d("TAB CHANGED", "TAB CHANGED" + indexTabChanged);
     // -- tab product--
		tabHost = getTabHost();
		TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1");
		spec1.setIndicator("", getResources().getDrawable(R.drawable.product_button));
	 	Intent intent1 = new Intent(this, ProductScreen.class);
	 	// An index of 6 or more is not a tab of this host, so it is forwarded to the product
	 	// screen and the host falls back to tab 0; a TabIndex of 8 opens Product with 8 in its
	 	// intent.
	 	if(indexTabChanged >= 6){
	 		intent1.putExtra("TabIndex", indexTabChanged);
	 		indexTabChanged = 0;
	 	}
		spec1.setContent(intent1);
		
		// -- tab Market--
		TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2");
		spec2.setIndicator("", getResources().getDrawable(R.drawable.market_button));
	 	Intent intent2 = new Intent(this, MarketScreen.class);
		spec2.setContent(intent2);
		
		// -- tab News item--
		TabHost.TabSpec spec3 = tabHost.newTabSpec("tab3");
	 	spec3.setIndicator("", getResources().getDrawable(R.drawable.news_button));
	 	Intent intent3 = new Intent(this, NewsScreen.class);
		spec3.setContent(intent3);
		
		// -- tab Application item--
		TabHost.TabSpec spec4 = tabHost.newTabSpec("tab4");
		spec4.setIndicator("", getResources().getDrawable(R.drawable.application_button));
	 	Intent intent4 = new Intent(this, ApplicationScreen.class);
		spec4.setContent(intent4);
		
		// -- tab Brochures item--
		TabHost.TabSpec spec5 = tabHost.newTabSpec("tab5");
	 	spec5.setIndicator("", getResources().getDrawable(R.drawable.brochures_button));
	 	Intent intent5 = new Intent(this, BrochureScreen.class);
		spec5.setContent(intent5);
		
		// -- tab Video Item
		TabHost.TabSpec spec6 = tabHost.newTabSpec("tab6");
	 	spec6.setIndicator("", getResources().getDrawable(R.drawable.video_button));
	 	Intent intent6 = new Intent(this, VideoScreen.class);
		spec6.setContent(intent6);
		
		// The order of these calls gives tab1 index 0 through tab6 index 5, and the indices passed
		// to setTitle depend on it.
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);
		tabHost.addTab(spec4);
		tabHost.addTab(spec5);
		tabHost.addTab(spec6);
		
		// The starting tab is selected before the listener below is registered, so this first
		// switch does not bring up the login dialog.
		setTitle(indexTabChanged);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				if(tabId.equals("tab1")){
					DialogManager.login(MainScreen.this, new DialogManager.CallbackEvent() {
						
						@Override
						public void onCallBack() {
							setTitle(0);
						}
					});
					
				}else if(tabId.equals("tab2")){
					DialogManager.login(MainScreen.this, new DialogManager.CallbackEvent() {
						
						@Override
						public void onCallBack() {
							setTitle(1);
						}
					});
				}else if(tabId.equals("tab3")){
					setTitle(2);
					
				}else if(tabId.equals("tab4")){
					DialogManager.login(MainScreen.this, new DialogManager.CallbackEvent() {
						
						@Override
						public void onCallBack() {
							setTitle(3);
						}
					});
				}else if(tabId.equals("tab5")){
					setTitle(4);
				}else if(tabId.equals("tab6")){
					setTitle(5);
				}

				
			}
		});
	}
	@Override
	public void setTitle(int menuID) {
		if (menuID == 7) {
			menuID = 0; // menu ID 7 selects the first (Product) tab
		}
		tabHost.setCurrentTab(menuID);
	}

	
}
