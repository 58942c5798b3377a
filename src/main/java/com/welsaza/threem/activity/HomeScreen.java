/*
 * Builds the home menu from a SOAP call: GetAllMenus is requested on create, and the parsed
 * MenuItem entries drive seven image buttons placed inside layoutSquares. While laying out the
 * buttons, each entry's Id is copied into a WebserviceConfig field and its Name into the static
 * title of the screen it opens, so those screens can read them later. A click stores the tab index
 * and opens the matching screen, either at once or from DialogManager.login's callback. A failed
 * request offers a retry or closes the activity.
 */
package com.welsaza.threem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.welsaza.threem.R;
import com.welsaza.threem.config.WebserviceConfig;
import com.welsaza.threem.datamodel.MenuItem;
import com.welsaza.threem.utils.DialogManager;
import com.welsaza.threem.utils.ImageLoader;
import com.welsaza.threem.webservice.soap.AsyncHttpBase;
import com.welsaza.threem.webservice.soap.AsyncHttpResponseProcess;
import com.welsaza.threem.webservice.soap.SoapParserManager;

import org.ksoap2.serialization.SoapObject;

/**
 * Relies on BaseActivity for self, getWindowSize and getRealSize.
 */
public class HomeScreen extends BaseActivity {

    /**
     * Public and static, so the last tab chosen outlives this activity instance; menuClick sets it
     * before opening any screen.
     */
    public static int clickedTabIndex = 0;

    /**
     * Tab indexes used by menuClick. They are not positions in menuButtons: news reads entry 5,
     * applications 2, brochures 3, video 4 and search 6, while product and market match at 0 and
     * 1.
     */
    private static final int PRODUCT_MENU = 0;
    private static final int MARKET_MENU = 1;
    private static final int NEWS_MENU = 2;
    private static final int APP_MENU = 3;
    private static final int BROCHURES_MENU = 4;
    private static final int VIDEO_MENU = 5;
    private static final int SEARCH_MENU = 6;

    private float heightSquares;

    ImageLoader imageLoader;
    MenuItem[] menuButtons;
    private static final int DIALOG_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_main_menu);
        // Sizing is prepared before the request, whose success handler lays out the buttons with
        // getRealSize.
        getWindowSize();
        getAllMenu();
    }

    /**
     * Sends the "GetAllMenus" request asynchronously with no parameters; success fills menuButtons
     * and builds the buttons, failure asks whether to try again. Each retry calls this method
     * again and so creates a new request object.
     */
    private void getAllMenu() {
        AsyncHttpBase getAllMenu = new AsyncHttpBase(self,
                new AsyncHttpResponseProcess(self, null) {

                    @Override
                    public void processIfResponseSuccess(SoapObject response) {
                        Log.d("MENU DATA", "MENU DATA:" + response.toString());
                        // initComponents reads entries 0 through 6, so the parsed array must hold
                        // at least seven items or layout throws ArrayIndexOutOfBoundsException.
                        menuButtons = SoapParserManager
                                .parseGetAllMenu(response);
                        initComponents();
                    }

                    @Override
                    public void processIfResponseFailWithCode(int code) {
                        // Yes resends the whole request through getAllMenu; No finishes the
                        // activity.
                        DialogManager.confirm(self,
                                R.string.message_server_error,
                                R.string.button_yes,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        getAllMenu();
                                    }
                                }, R.string.button_no,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        finish();
                                    }
                                }, true);
                    }
                }, "GetAllMenus", null, null);
        getAllMenu.execute("");
    }

    /**
     * Adds one ImageView per menu entry to layoutSquares. Each button is anchored to the layout's
     * top-left and placed only by margins from getRealSize, where the left margin is passed with 0
     * and the top margin with 1. Images come from ImageLoader.DisplayImageHome, and each block
     * also publishes its entry's Id to WebserviceConfig and its Name to a screen title. Each call
     * adds a further set of views to the layout.
     */
    @SuppressWarnings("deprecation")
    public void initComponents() {
        ImageView imgSquares = (ImageView) this.findViewById(R.id.imgSquares);
        heightSquares = imgSquares.getHeight();
        // A new ImageLoader is created each time the menu is built.
        imageLoader = new ImageLoader(this);
        ImageView productButton;
        RelativeLayout.LayoutParams buttonParams;
        RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.layoutSquares);
        // ///////////// Product
        buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // FIT_XY stretches each loaded image to the view's bounds, which follow WRAP_CONTENT.
        productButton = new ImageView(this);
        productButton.setScaleType(ScaleType.FIT_XY);
        buttonParams.addRule(RelativeLayout.ALIGN_LEFT);
        // Product button is placed at design position 70 across, 230 down, converted by
        // getRealSize.
        buttonParams.setMargins(getRealSize(70, 0), getRealSize(230, 1), 0, 0);
        rl.addView(productButton, buttonParams);
        // Entry 0 supplies the product menu's id, image and title.
        WebserviceConfig.PRODUCT_MENU_ID = menuButtons[0].Id;
        imageLoader.DisplayImageHome(menuButtons[0].Image, productButton, this,
                true);
        ProductScreen.title = menuButtons[0].Name;
        productButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClick(PRODUCT_MENU);
            }
        });
        // ////////////////////////////// Market
        ImageView marketButton = new ImageView(this);
        marketButton.setScaleType(ScaleType.FIT_XY);
        RelativeLayout.LayoutParams marketParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        marketParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        marketParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        marketParams.addRule(RelativeLayout.ALIGN_LEFT);
        marketParams.setMargins(getRealSize(175, 0), getRealSize(410, 1), 0, 0);
        rl.addView(marketButton, marketParams);
        // Market reads entry 1.
        WebserviceConfig.MARKET_MENU_ID = menuButtons[1].Id;
        imageLoader.DisplayImageHome(menuButtons[1].Image, marketButton, this,
                true);
        MarketScreen.title = menuButtons[1].Name;
        marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClick(MARKET_MENU);
            }
        });
        // ///////////////////////////////////// News
        ImageView newsButton = new ImageView(this);
        newsButton.setScaleType(ScaleType.FIT_XY);
        RelativeLayout.LayoutParams newsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        newsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        newsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        newsParams.addRule(RelativeLayout.ALIGN_LEFT);
        // News takes entry 5 although its tab constant is 2; its image load starts before the view
        // is added, while the other buttons load theirs after.
        imageLoader.DisplayImageHome(menuButtons[5].Image, newsButton, this,
                true);
        newsParams.setMargins(getRealSize(425, 0), getRealSize(395, 1), 0, 0);
        rl.addView(newsButton, newsParams);
        WebserviceConfig.NEWS_MENU_ID = menuButtons[5].Id;
        NewsScreen.title = menuButtons[5].Name;
        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClick(NEWS_MENU);
            }
        });
        // ////////////////////////////////////// Application
        ImageView appButton = new ImageView(this);
        appButton.setScaleType(ScaleType.FIT_XY);
        RelativeLayout.LayoutParams appParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        appParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        appParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        appParams.addRule(RelativeLayout.ALIGN_LEFT);
        appParams.setMargins(getRealSize(30, 0), getRealSize(630, 1), 0, 0);
        rl.addView(appButton, appParams);
        // Applications take entry 2 and open with tab index APP_MENU (3).
        WebserviceConfig.APP_MENU_ID = menuButtons[2].Id;
        imageLoader.DisplayImageHome(menuButtons[2].Image, appButton, this,
                true);
        ApplicationScreen.title = menuButtons[2].Name;
        appButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClick(APP_MENU);
            }
        });
        // ////////////////////////////////// Brochures
        ImageView brochureButton = new ImageView(this);
        brochureButton.setScaleType(ScaleType.FIT_XY);
        RelativeLayout.LayoutParams brochureParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        brochureParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        brochureParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        brochureParams.addRule(RelativeLayout.ALIGN_LEFT);
        brochureParams.setMargins(getRealSize(295, 0), getRealSize(630, 1), 0, 0);
        rl.addView(brochureButton, brochureParams);
        // Brochures take entry 3 and open with tab index BROCHURES_MENU (4).
        WebserviceConfig.BROCHURE_MENU_ID = menuButtons[3].Id;
        imageLoader.DisplayImageHome(menuButtons[3].Image, brochureButton, this,
                true);
        BrochureScreen.title = menuButtons[3].Name;
        brochureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClick(BROCHURES_MENU);
            }
        });
        // ///////////////////////////// Search
        ImageView searchButton = new ImageView(this);
        searchButton.setScaleType(ScaleType.FIT_XY);
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        searchParams.addRule(RelativeLayout.ALIGN_LEFT);
        searchParams.setMargins(getRealSize(200, 0), getRealSize(895, 1), 0, 0);
        rl.addView(searchButton, searchParams);
        // Search takes entry 6, the one position that matches its tab constant besides product and
        // market.
        WebserviceConfig.SEARCH_MENU_ID = menuButtons[6].Id;
        imageLoader.DisplayImageHome(menuButtons[6].Image, searchButton, this,
                true);
        SearchScreen.title = menuButtons[6].Name;
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClick(SEARCH_MENU);
            }
        });
        // ////////////////////////// Play video
        ImageView videoButton = new ImageView(this);
        videoButton.setScaleType(ScaleType.FIT_XY);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoParams.addRule(RelativeLayout.ALIGN_LEFT);
        videoParams.setMargins(getRealSize(465, 0), getRealSize(890, 1), 0, 0);
        rl.addView(videoButton, videoParams);
        // Video takes entry 4, and its id goes to YOUTUBE_MENU_ID.
        WebserviceConfig.YOUTUBE_MENU_ID = menuButtons[4].Id;
        imageLoader.DisplayImageHome(menuButtons[4].Image, videoButton, this,
                true);
        VideoScreen.title = menuButtons[4].Name;
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClick(VIDEO_MENU);
            }
        });
    }

    /**
     * Records the tab index, then opens the matching screen. Product, market, applications and
     * search open only from DialogManager.login's callback, so whether they open depends on that
     * dialog; news, brochures and video open at once. Every path builds the intent with the
     * application context and follows startActivity with overridePendingTransition using push_in
     * and push_out.
     */
    void menuClick(int tabIndex) {
        HomeScreen.clickedTabIndex = tabIndex;
        switch (HomeScreen.clickedTabIndex) {
        case PRODUCT_MENU:
            DialogManager.login(this, new DialogManager.CallbackEvent() {
                @Override
                public void onCallBack() {
                    // Built inside the callback, so nothing starts until login reports back;
                    // HomeScreen.this is needed because this here is the callback object.
                    Intent intent = new Intent(getApplicationContext(),
                            ProductScreen.class);
                    HomeScreen.this.startActivity(intent);
                    // Called right after startActivity so the push animations replace the default
                    // transition for this launch.
                    overridePendingTransition(R.anim.push_in, R.anim.push_out);
                }
            });
            break;
        case MARKET_MENU:
            DialogManager.login(this, new DialogManager.CallbackEvent() {
                @Override
                public void onCallBack() {
                    Intent intent = new Intent(getApplicationContext(),
                            MarketScreen.class);
                    HomeScreen.this.startActivity(intent);
                    overridePendingTransition(R.anim.push_in, R.anim.push_out);
                }
            });
            break;
        case NEWS_MENU:
            // News skips the login dialog and opens straight away.
            Intent intent = new Intent(getApplicationContext(), NewsScreen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_in, R.anim.push_out);
            break;
        case APP_MENU:
            DialogManager.login(this, new DialogManager.CallbackEvent() {
                @Override
                public void onCallBack() {
                    Intent intent = new Intent(getApplicationContext(),
                            ApplicationScreen.class);
                    HomeScreen.this.startActivity(intent);
                    overridePendingTransition(R.anim.push_in, R.anim.push_out);
                }
            });
            break;
        case BROCHURES_MENU:
            Intent intent3 = new Intent(getApplicationContext(),
                    BrochureScreen.class);
            // Brochures also open without login.
            startActivity(intent3);
            overridePendingTransition(R.anim.push_in, R.anim.push_out);
            break;
        case VIDEO_MENU:
            Intent intent2 = new Intent(getApplicationContext(),
                    VideoScreen.class);
            startActivity(intent2);
            overridePendingTransition(R.anim.push_in, R.anim.push_out);

            break;
        case SEARCH_MENU:
            DialogManager.login(this, new DialogManager.CallbackEvent() {
                @Override
                public void onCallBack() {
                    Intent intent = new Intent(getApplicationContext(),
                            SearchScreen.class);
                    HomeScreen.this.startActivity(intent);
                    overridePendingTransition(R.anim.push_in, R.anim.push_out);
                }
            });
            break;
        // An index outside the seven constants is still stored in clickedTabIndex but opens
        // nothing.
        default:
            break;
        }
    }

}
