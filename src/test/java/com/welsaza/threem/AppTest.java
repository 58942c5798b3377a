package com.welsaza.threem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welsaza.threem.activity.HomeScreen;
import com.welsaza.threem.utils.DialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import service.CatalogueService;

/**
 * Runs the app under Robolectric against the web service replacement, and walks it as its user
 * does: from the home screen's buttons, through the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String PASSWORD = "demo3m";

	@BeforeClass
	public static void startService() throws Exception {
		CatalogueService.start(null);
	}

	@Before
	public void signOut() {
		DialogManager.loginPassword = "";
		DialogManager.loginDialog = null;
	}

	@After
	public void restartService() throws Exception {
		CatalogueService.start(null);
	}

	/** Runs the main looper until done, for 15 s at most. */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the activity that the last one started. */
	public static Activity openNext() throws Exception {
		Intent next = nextStarted();
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	public static Intent nextStarted() {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The alert dialog that shows once the pending call has answered. */
	public static AlertDialog alert() {
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the dialog, and runs what it posts. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the password into the sign-in dialog and logs in. */
	public static AlertDialog logIn(String password) {
		Dialog login = DialogManager.loginDialog;
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.imageView1).performClick();
		return alert();
	}

	/** The rows of a row list, dividers left out. */
	public static List<View> rows(View list) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			if (((ViewGroup) list).getChildAt(i) instanceof LinearLayout) {
				rows.add(((ViewGroup) list).getChildAt(i));
			}
		}
		return rows;
	}

	/** The rows shown under a row once it has expanded. */
	public static List<View> children(View row) {
		return rows(row.findViewById(R.id.child_list));
	}

	/** What a row's title WebView shows. */
	public static String title(View row) {
		return shadowOf((WebView) row.findViewById(R.id.title)).getLastLoadData().data;
	}

	/** Taps a row and waits for the rows it expands into. */
	public static List<View> expand(View row, int count) {
		row.performClick();
		waitUntil(() -> children(row).size() == count);
		return children(row);
	}

	/** The home screen, once its seven buttons are built. */
	public static HomeScreen home() {
		HomeScreen home = open(HomeScreen.class, new Intent());
		waitUntil(() -> squares(home).getChildCount() == 7);
		return home;
	}

	public static ViewGroup squares(Activity home) {
		return (ViewGroup) home.findViewById(R.id.layoutSquares);
	}

	/**
	 * Opens a screen from its home button (0 Product, 1 Market, 2 News, 3 Application, 4
	 * Brochures, 5 Search, 6 Video), signing in where the app asks.
	 */
	public static Activity fromHome(int button) throws Exception {
		squares(home()).getChildAt(button).performClick();
		if (DialogManager.loginDialog != null && DialogManager.loginDialog.isShowing()) {
			press(logIn(PASSWORD), AlertDialog.BUTTON_POSITIVE);
		}
		return openNext();
	}
}
