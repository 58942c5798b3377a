/*
 * The host's part of the start command (stubs/start). Here Robolectric is the phone: this class
 * starts the web service replacement, launches the activity that the manifest declares as the
 * launcher through the launcher intent, starts the activity that it asks for, waits for the home
 * screen's menu call and reports what the home screen built, with a picture of it in
 * target/home-screen.png. It does nothing that the app does itself.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welsaza.threem.R;
import com.welsaza.threem.activity.ApplicationScreen;
import com.welsaza.threem.activity.BrochureScreen;
import com.welsaza.threem.activity.MarketScreen;
import com.welsaza.threem.activity.NewsScreen;
import com.welsaza.threem.activity.ProductScreen;
import com.welsaza.threem.activity.SearchScreen;
import com.welsaza.threem.activity.VideoScreen;
import com.welsaza.threem.config.WebserviceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import service.CatalogueService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		CatalogueService.start(System.getProperty("catalogue"));
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Activity splash = start(launch);
			Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
			Activity home = start(next);
			ViewGroup squares = (ViewGroup) home.findViewById(R.id.layoutSquares);
			// a button is sized once its image has come; a catalogue may lack some images
			waitFor(() -> squares.getChildCount() == 7 && sized(squares) ? true : null);
			if (squares.getChildCount() == 0) {
				throw new AssertionError("the home screen built no menu: is the catalogue service reachable?");
			}

			System.out.println(launch.getComponent().getShortClassName() + " opened " + next.getComponent().getShortClassName()
					+ "; its " + squares.getChildCount() + " menu buttons open:");
			report("Product", ProductScreen.title, WebserviceConfig.PRODUCT_MENU_ID);
			report("Market", MarketScreen.title, WebserviceConfig.MARKET_MENU_ID);
			report("Application", ApplicationScreen.title, WebserviceConfig.APP_MENU_ID);
			report("Brochures", BrochureScreen.title, WebserviceConfig.BROCHURE_MENU_ID);
			report("Video", VideoScreen.title, WebserviceConfig.YOUTUBE_MENU_ID);
			report("News", NewsScreen.title, WebserviceConfig.NEWS_MENU_ID);
			report("Search", SearchScreen.title, WebserviceConfig.SEARCH_MENU_ID);

			View root = home.getWindow().getDecorView();
			int width = context.getResources().getDisplayMetrics().widthPixels;
			int height = context.getResources().getDisplayMetrics().heightPixels;
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
			Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture of the home screen: target/home-screen.png");
		} finally {
			CatalogueService.stop();
		}
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static boolean sized(ViewGroup squares) {
		for (int i = 0; i < squares.getChildCount(); i++) {
			if (squares.getChildAt(i).getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				return false;
			}
		}
		return true;
	}

	private static void report(String screen, String title, String menuId) {
		System.out.println(String.format("  %-12s title \"%s\", menu id %s", screen, title, menuId));
	}

	/** Runs the main looper until the call gives something, for 20 s at most (then null). */
	private static <T> T waitFor(Callable<T> call) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		T result;
		while ((result = call.call()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return result;
	}
}
