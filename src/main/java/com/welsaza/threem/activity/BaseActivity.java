/*
 * Common base for the app's screens. On creation it stores a self reference and a log tag taken
 * from the concrete class name, relaxes StrictMode's thread policy and creates an ImageLoader. It
 * offers pixel-scaling helpers, which need getWindowSize to have stored the screen size first. It
 * also holds no-op hooks (getData, getAdapter) that subclasses override, and a non-cancelable
 * spinner dialog that LoadingProcess shows and dismisses around its work.
 */
package com.welsaza.threem.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.welsaza.threem.control.CustomAdapter;
import com.welsaza.threem.control.RowControl;
import com.welsaza.threem.utils.ImageLoader;

public class BaseActivity extends YouTubeBaseActivity {
    protected String tag = null;
    public ImageLoader imageLoader;

    /*Dialog Progress */
    static final int DIALOG_PROGRESS = 1;
    private ProgressDialog mProgressDialog;

    protected BaseActivity self;
    protected float screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        // Uses the simple name of the runtime class, so a subclass logs under its own name.
        tag = self.getClass().getSimpleName();

        // On API levels above 9 a permit-all policy means StrictMode flags no disk or network
        // access on this thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        imageLoader = new ImageLoader(getApplicationContext());
    }

    /**
     * Stores the display size in pixels. The getRealSize methods read these fields, so until this
     * runs they return 0.
     */
    protected void getWindowSize() {
        Display display = getWindowManager().getDefaultDisplay();

        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
    }

    /**
     * Scales a length designed for a 480-pixel-wide layout to the current width, truncated toward
     * zero. Example: screenWidth 1080 and distance 100 give 225.
     */
    protected int getRealSize(float distance, float heightParent) {
        float returnValue = (screenWidth * distance / 480);
        return ((int) returnValue);
    }

    /**
     * Style 0 scales by width against a 720-pixel design; any other style scales by height against
     * 1158 pixels, reduced by 0.85. Example: height 2316 and distance 100 give 2316*100*0.85/1158
     * = 170.
     */
    public int getRealSize(float distance, int style) {
        float returnValue;
        if (style == 0) {
            returnValue = (screenWidth * distance / 720);
        } else {
            float base = 0.85f;
            returnValue = (screenHeight * distance * base / 1158);
        }

        return ((int) returnValue);
    }

    /**
     * Static, so subclass versions hide it rather than override it.
     */
    public static void loadingData(String keyValue) {
    }

    public CustomAdapter getAdapter(int level, int groupdID, int childID) {
        return null;
    }

    public CustomAdapter getAdapter(int level, String groupID) {
        return null;
    }

    /**
     * The default does nothing; screens override it to load data for a level and parent ID.
     */
    public void getData(int level, String parentID, RowControl parentRow) {
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_PROGRESS:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                dialog = mProgressDialog;
                break;
            default:
                break;
        }
        return dialog;
    }

    /*Loading Progress */
    protected class LoadingProcess extends AsyncTask<String, Void, Double> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_PROGRESS);
        }

        /**
         * Expects exactly two strings: a handler name and a key passed to that screen's
         * loadingData. The status is 1 whenever two strings arrive, even if the name matches
         * neither screen, and 0 otherwise.
         */
        @Override
        protected Double doInBackground(String... params) {
            double status = 0;

            if (params != null) {
                if (params.length == 2) {
                    String handler = params[0];
                    if ("HomeScreen".equals(handler)) {
                        HomeScreen.loadingData(params[1]);
                    } else if ("Product".equals(handler)) {
                        ProductScreen.loadingData(params[1]);
                    }

                    status = 1;
                }
            }
            return status;
        }

        @Override
        protected void onCancelled() {
            // Dismissed here too, because onPostExecute does not run after cancellation.
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);
            dismissDialog(DIALOG_PROGRESS);
        }
    }
}
