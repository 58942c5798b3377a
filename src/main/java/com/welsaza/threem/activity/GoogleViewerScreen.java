/*
 * Shows a PDF one page at a time in a WebView by loading a Google Docs viewer URL that names the
 * PDF, the page number and an image width, with buttons for paging and zooming. On create, the
 * page count is read from SharedPreferenceManager under the PDF's URL. When that count is zero or
 * less, a background thread requests page after page until one fails, stores the count and posts
 * gotoPage(1) back to the main thread. Page and zoom state live in curPage and curZoomLevel, and
 * every change goes through refreshWebview, which rebuilds the URL and reloads it.
 */
package com.welsaza.threem.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaza.threem.R;
import com.welsaza.threem.utils.DialogManager;
import com.welsaza.threem.utils.SharedPreferenceManager;
import com.welsaza.threem.utils.SmartLog;
import com.welsaza.threem.utils.UiUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class GoogleViewerScreen extends TabContentBaseActivity implements
        View.OnClickListener {
    /**
     * Bounds for curZoomLevel, which multiplies baseW, so the width sent to the viewer runs from
     * 1x to 5x baseW; zoomIn and zoomOut hold the level inside them.
     */
    final int ZOOM_MAX_LEVEL = 5;
    final int ZOOM_MIN_LEVEL = 1;
    ImageView btnPrePage;
    ImageView btnNextPage;
    ImageView btnZoomIn;
    ImageView btnZoomOut;
    WebView mWebview;
    TextView tvPageIndicator;
    /**
     * Address of the PDF, taken from the "url" intent extra; it is both the key for the cached
     * page count and the document the viewer is asked to render.
     */
    String fileUrl = "";
    String googleViewerUrl = "";
    String downloadButtonHTML;

    /**
     * Stays 0 until it is read from preferences or probed; paging forward is allowed only while
     * curPage is below it.
     */
    int totalPage = 0;

    /**
     * 1-based page on screen; onClick keeps it within 1..totalPage before calling the paging
     * methods.
     */
    int curPage = 1;
    /**
     * Only refreshWebview changes this, so the page probe asks for 320-wide pages unless a zoom
     * button is pressed while the probe runs.
     */
    int curW = 320;
    int baseW = 320;
    /**
     * Starts at 2, so the first page loads at twice baseW.
     */
    int curZoomLevel = 2;

    ProgressDialog progressDialog;
    /**
     * Created along with the activity on the main thread, so runnables posted to it from the probe
     * thread run where views may be touched.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.layout_pdf_viewer);
        // Half of the screen width as converted by UiUtil: a converted width of 360 gives baseW
        // 180, and zoom levels 1..5 then request widths 180 to 900.
        baseW = (int) (UiUtil.convertPixelsToDp(self, UiUtil
                .getScreenWidth(self)) / 2);
        setTitle("Brochure");
        btnPrePage = (ImageView) findViewById(R.id.btnPrePage);
        btnPrePage.setOnClickListener(this);
        btnNextPage = (ImageView) findViewById(R.id.btnNextPage);
        btnNextPage.setOnClickListener(this);
        btnZoomIn = (ImageView) findViewById(R.id.btnZoomIn);
        btnZoomIn.setOnClickListener(this);
        btnZoomOut = (ImageView) findViewById(R.id.btnZoomOut);
        btnZoomOut.setOnClickListener(this);
        tvPageIndicator = (TextView) findViewById(R.id.tvPageIndicator);
        mWebview = (WebView) findViewById(R.id.webview);
        fileUrl = getIntent().getStringExtra("url");

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SmartLog.d(tag, "URL:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The shared progress dialog is not shown once the activity is finishing.
                if (!isFinishing()) {
                    DialogManager.showSimpleProgressDialog(self);
                }
                SmartLog.d(tag, "onPageStarted" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the dialog opened in onPageStarted, pairing one open with one close per
                // page load.
                DialogManager.closeProgressDialog();
                SmartLog.d(tag, "onPageFinished" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                SmartLog.d(tag, "onLoadResource" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load rather than letting it continue.
                handler.cancel();
            }
        });
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAppCacheMaxSize(80L * 1024 * 1024);
        mWebview.getSettings().setAppCachePath(Environment.getExternalStorageDirectory().getPath());
        mWebview.getSettings().setAppCacheEnabled(true);
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebview.getSettings().setUserAgent(0);
        googleViewerUrl = "http://docs.google.com/viewer?url=http%3A%2F%2F203.0.113.10%2Fcatalog%2Fimages%2FBrochure1058.pdf&pagenumber=4&w=600&a=bi";

        // Separate from DialogManager's dialog: this one covers the page-count step and is
        // dismissed in the probe's finally block, or at once when a count is cached.
        progressDialog = new ProgressDialog(self);
        progressDialog.setMessage("Loading PDF file...");
        progressDialog.show();

        totalPage = SharedPreferenceManager.getInstance(self).getTotalPagePdf(
                fileUrl);
        // A cached count above zero skips the network probe entirely.
        if (totalPage <= 0) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare(); // For Preparing Message Pool for the
                                      // child Thread

                    try {
                        boolean done = false;
                        int i = 1;
                        // One params object serves every request in the loop; createHttpClient may
                        // set the HTTP version and charset on it.
                        HttpParams params = new BasicHttpParams();

                        // Probe pages one by one until the viewer answers 404
                        while (!done) {
                            // Each page is its own viewer request with a fresh client, shut down
                            // once its status is read. Only 200 counts as an existing page; any
                            // other status but 404 ends the probe as a network error does.
                            googleViewerUrl = calculatePdfUrl(curW, i, fileUrl);
                            HttpClient httpclient = createHttpClient(googleViewerUrl, params);
                            HttpGet httpget = new HttpGet(googleViewerUrl);
                            HttpResponse response = httpclient.execute(httpget);
                            int statusCode = response.getStatusLine()
                                    .getStatusCode();
                            httpclient.getConnectionManager().shutdown();
                            SmartLog.d(tag, "statusCode: " + statusCode);
                            // Example: pages 1 to 3 answer 200 and page 4 answers 404, so i is 4
                            // and totalPage becomes 3. A 404 on the very first page still yields
                            // 1.
                            if (statusCode == 404) {
                                if (i > 1) {
                                    totalPage = i - 1;
                                } else {
                                    totalPage = 1;
                                } 
                                done = true;
                            } else if (statusCode != 200) {
                                done = true;
                            } else {
                                totalPage = i;
                                i++;
                            }
                        }      
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after a 404, any other status or an exception. totalPage then holds
                        // the last page that answered 200, or 0 if none did; a stored 0 makes the
                        // next visit probe again, and the indicator reads "1/0".
                        progressDialog.dismiss();
                        SmartLog.d(tag, "total pages: " + totalPage);
                        SharedPreferenceManager.getInstance(self)
                                .setTotalPagePdf(fileUrl, totalPage);
                        // gotoPage changes views, so it is posted to the main-thread handler
                        // rather than called on this thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                gotoPage(1);
                            }
                        });
                    }
                    // Quit first: loop() then returns once nothing is queued, and the thread ends
                    Looper.myLooper().quit();
                    Looper.loop(); // Loop in the message queue
                }
            });

            t.start();
        } else {
            // With a cached count no background work is needed, so the dialog closes and the first
            // page loads at once.
            progressDialog.dismiss();
            gotoPage(1);
        }

        btnBack.setVisibility(View.VISIBLE);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeScreen forward and finishes the
        // activities stacked above it.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(self, HomeScreen.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    /**
     * Makes a new client for one request. For URLs starting with "https" in any case, it registers
     * plain sockets on port 80 and an SSLSocketFactory built from a freshly created KeyStore
     * loaded with no input on port 443, behind a thread-safe connection manager. If any of those
     * steps throws, or the URL is not https, it returns a DefaultHttpClient built from the same
     * params.
     */
    protected HttpClient createHttpClient(String googleViewerUrl, HttpParams params) {
        HttpClient result = null;
        if (googleViewerUrl.toLowerCase().startsWith("https")) {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);

                SSLSocketFactory sf = new SSLSocketFactory(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "UTF-8");

                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));

                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

                result = new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                result = new DefaultHttpClient(params);
            }
        } else {
            result = new DefaultHttpClient(params);
        }

        return result;
    }

    /**
     * Builds the viewer URL by URL-encoding the PDF address into the url parameter and appending
     * pagenumber, w and a=bi; page 2 at width 360 ends in "&pagenumber=2&w=360&a=bi".
     */
    private String calculatePdfUrl(int w, int pageNumber, String pdfFileUrl) {
        String res = "http://docs.google.com/viewer?url=";
        res += URLEncoder.encode(pdfFileUrl);
        res += "&pagenumber=";
        res += Integer.toString(pageNumber);
        res += "&w=";
        res += Integer.toString(w);
        res += "&a=bi";

        return res;
    }

    /**
     * Width is recomputed from the zoom level before the URL is built, so every page or zoom
     * change loads at the current zoom; curPage must already be set.
     */
    private void refreshWebview() {
        curW = curZoomLevel * baseW;
        googleViewerUrl = calculatePdfUrl(curW, curPage, fileUrl);
        mWebview.loadUrl(googleViewerUrl);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
    }

    private void setPageIndicator() {
        tvPageIndicator.setText(curPage + "/" + totalPage);
    }

    /**
     * No bound check here; onClick calls it only while curPage is below totalPage.
     */
    private void goNextPage() {
        curPage++;
        setPageIndicator();
        refreshWebview();
    }

    private void goPrePage() {
        curPage--;
        setPageIndicator();
        refreshWebview();
    }

    /**
     * At the top level nothing happens and no reload is made.
     */
    private void zoomIn() {
        if (curZoomLevel < ZOOM_MAX_LEVEL) {
            curZoomLevel++;
            refreshWebview();
        }
    }

    private void zoomOut() {
        if (curZoomLevel > ZOOM_MIN_LEVEL) {
            curZoomLevel--;
            refreshWebview();
        }
    }

    /**
     * Sets the page without a range check; it is called with 1 once the page count is known.
     */
    private void gotoPage(int page) {
        curPage = page;
        setPageIndicator();
        refreshWebview();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnZoomOut:
            zoomOut();
            break;
        case R.id.btnZoomIn:
            zoomIn();
            break;
        case R.id.btnPrePage:
            if (curPage > 1) {
                goPrePage();
            }
            break;
        case R.id.btnNextPage:
            // When totalPage is 0 or 1 this never passes, so the next button does nothing.
            if (curPage < totalPage) {
                goNextPage();
            }
            break;
        }
    }
}
