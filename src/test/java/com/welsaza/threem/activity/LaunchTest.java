/*
 * Tests the launch path. SplashScreen shows the app name and starts HomeScreen either after a wait
 * of at least one second or at once on a touch. Every activity the manifest declares can be
 * created and shows content.
 */
package com.welsaza.threem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsaza.threem.AppTest;
import com.welsaza.threem.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

	@Test
	public void splashOpensHomeAfterItsWait() {
		long start = System.nanoTime();
		SplashScreen splash = open(SplashScreen.class, new Intent());
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		assertEquals(splash.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText().toString());

		Intent next = nextStarted();
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
		// Nanoseconds divided by 1,000,000 give milliseconds, so the splash must have waited at
		// least 1000 ms.
		assertTrue((System.nanoTime() - start) / 1000000 >= 1000);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void touchOpensHomeAtOnce() throws Exception {
		SplashScreen splash = open(SplashScreen.class, new Intent());
		// let the splash thread start waiting
		Thread.sleep(200);
		long start = System.nanoTime();
		long now = SystemClock.uptimeMillis();
		// A down event at (10, 10) with no meta state.
		splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

		assertNotNull(nextStarted());
		// Under 700 ms shows the touch cut the wait short rather than letting it run out.
		assertTrue((System.nanoTime() - start) / 1000000 < 700);
	}

	@Test
	public void everyDeclaredActivityStartsWithItsLayout() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActivityInfo[] activities = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		// Thirteen activities are declared, so adding one changes this count.
		assertEquals(13, activities.length);
		for (ActivityInfo info : activities) {
			// Every activity gets both extras, so any that reads a url or a ProductID finds one.
			Intent intent = new Intent().putExtra("url", "http://sm.demo.example/files/news-launch.pdf").putExtra("ProductID", "101");
			Activity activity = open(Class.forName(info.name).asSubclass(Activity.class), intent);
			assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
		}
	}
}
