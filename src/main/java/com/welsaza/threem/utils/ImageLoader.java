package com.welsaza.threem.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsaza.threem.R;
import com.welsaza.threem.activity.BaseActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images over HTTP off the main thread, keeps them in memory by URL and sets them on
 * their views on the main thread. A view shows the no_image placeholder while its image loads,
 * and keeps it for an empty or failed URL.
 */
public class ImageLoader {

	/** Shared by every loader, so an image is fetched once. */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());
	Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		load(url, imageView, null);
	}

	public void DisplayImage(String url, ImageView imageView, boolean isShowLoading) {
		load(url, imageView, null);
	}

	/**
	 * A home button: once loaded, its size is scaled from the image's size as HomeScreen scales
	 * the button margins, width by style 0 and height by style 1 of getRealSize.
	 */
	public void DisplayImageHome(String url, ImageView imageView, BaseActivity activity, boolean isShowLoading) {
		load(url, imageView, activity);
	}

	private void load(final String url, final ImageView imageView, final BaseActivity homeActivity) {
		// The tag marks the URL a view waits for, so a reused row does not take an older image.
		imageView.setTag(R.id.list_image, url);
		imageView.setImageResource(R.drawable.no_image);
		if (StringUtils.isEmpty(url)) {
			return;
		}
		final Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			show(url, imageView, cached, homeActivity);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = download(url);
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
					show(url, imageView, bitmap, homeActivity);
				}
			}
		});
	}

	/**
	 * Posted even for a kept image, so a home button is sized after HomeScreen has added it.
	 */
	private void show(final String url, final ImageView imageView, final Bitmap bitmap, final BaseActivity homeActivity) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (url.equals(imageView.getTag(R.id.list_image))) {
					setImage(imageView, bitmap, homeActivity);
				}
			}
		});
	}

	private void setImage(ImageView imageView, Bitmap bitmap, BaseActivity homeActivity) {
		imageView.setImageBitmap(bitmap);
		if (homeActivity != null) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = homeActivity.getRealSize(bitmap.getWidth(), 0);
			params.height = homeActivity.getRealSize(bitmap.getHeight(), 1);
			imageView.setLayoutParams(params);
		}
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream input = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			SmartLog.e("ImageLoader", e);
			return null;
		}
	}
}
