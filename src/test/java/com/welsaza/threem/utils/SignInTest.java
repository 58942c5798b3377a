/*
 * Drives DialogManager.login, which takes a screen and a callback that runs after a successful
 * sign-in. logIn enters a password and returns the answer dialog. The answer's positive button
 * runs the callback only when the password was right. Once the user is signed in, a later login
 * call runs the callback straight away without building loginDialog.
 */
package com.welsaza.threem.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.welsaza.threem.AppTest;
import com.welsaza.threem.R;
import com.welsaza.threem.activity.BrochureScreen;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class SignInTest extends AppTest {

	@Test
	public void rightPasswordOpensTheScreenAndIsNotAskedAgain() {
		BrochureScreen screen = open(BrochureScreen.class, new Intent());
		AtomicInteger opened = new AtomicInteger();
		DialogManager.login(screen, opened::incrementAndGet);
		AlertDialog answer = logIn(PASSWORD);
		assertEquals(screen.getString(R.string.message_login_success), shadowOf(answer).getMessage().toString());
		// The callback waits until the success message is confirmed.
		assertEquals(0, opened.get());
		press(answer, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, opened.get());

		// Clearing loginDialog lets the next check show that the second call creates no new
		// dialog.
		DialogManager.loginDialog = null;
		DialogManager.login(screen, opened::incrementAndGet);
		assertEquals(2, opened.get());
		assertEquals(null, DialogManager.loginDialog);
	}

	@Test
	public void wrongOrEmptyPasswordIsRefused() {
		BrochureScreen screen = open(BrochureScreen.class, new Intent());
		AtomicInteger opened = new AtomicInteger();
		for (String password : new String[] { "wrong", "" }) {
			DialogManager.login(screen, opened::incrementAndGet);
			AlertDialog answer = logIn(password);
			assertEquals(screen.getString(R.string.message_login_error), shadowOf(answer).getMessage().toString());
			press(answer, AlertDialog.BUTTON_POSITIVE);
			assertFalse(answer.isShowing());
		}
		assertEquals(0, opened.get());
		// After the refusals the stored password is left empty.
		assertEquals("", DialogManager.loginPassword);
	}

	@Test
	public void closeDismissesTheDialog() {
		BrochureScreen screen = open(BrochureScreen.class, new Intent());
		// The callback fails the test if it ever runs, so closing must not count as a sign-in.
		DialogManager.login(screen, () -> {
			throw new AssertionError("opened");
		});
		assertTrue(DialogManager.loginDialog.isShowing());
		DialogManager.loginDialog.findViewById(R.id.btnClose).performClick();
		assertFalse(DialogManager.loginDialog.isShowing());
	}
}
