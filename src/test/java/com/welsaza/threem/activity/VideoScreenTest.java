/*
 * Covers the video list screen and its static extractYoutubeId. Clicking a row with a YouTube link
 * shows the playback layer and puts the extracted id in youtube_view. A row whose link yields no
 * id raises a toast and keeps the list. Both the back button and the back key leave playback
 * first, and the key closes the screen only once playback is hidden.
 */
package com.welsaza.threem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welsaza.threem.AppTest;
import com.welsaza.threem.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.MalformedURLException;
import java.util.List;

public class VideoScreenTest extends AppTest {

	@Test
	public void youtubeRowIsCuedOtherLinksAreRefused() throws Exception {
		Activity videos = fromHome(6);
		View list = videos.findViewById(R.id.ViewList);
		// The three rows arrive asynchronously from the service, so they are awaited before being
		// indexed.
		waitUntil(() -> rows(list).size() == 3);
		List<View> items = rows(list);
		assertTrue(title(items.get(0)).contains("Disc Demo"));
		// The row's description is HTML loaded into a WebView, so its date is read from the view's
		// last loaded data.
		assertTrue(shadowOf((WebView) items.get(0).findViewById(R.id.desc)).getLastLoadData().data.contains("2026-09-01"));

		View playback = videos.findViewById(R.id.layVideoPlayback);
		items.get(1).performClick();
		assertEquals(View.VISIBLE, playback.getVisibility());
		// youtube_view holds, as text, the id cut from the row's link.
		assertEquals("9EHAo6rEuas", ((TextView) videos.findViewById(R.id.youtube_view)).getText().toString());

		videos.findViewById(R.id.imgBack).performClick();
		assertEquals(View.GONE, playback.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		// the same row plays again
		items.get(1).performClick();
		assertEquals(View.VISIBLE, playback.getVisibility());
		videos.findViewById(R.id.imgBack).performClick();

		items.get(2).performClick();
		// The third row's link yields no video id, so a toast is shown and playback stays hidden.
		assertEquals("Bad youtube link", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, playback.getVisibility());

		// the key leaves playback for the list, then closes the screen
		items.get(0).performClick();
		assertEquals("DiscDemo001", ((TextView) videos.findViewById(R.id.youtube_view)).getText().toString());
		// The first back key press only hides playback; the second, with the list showing,
		// finishes the screen.
		videos.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, playback.getVisibility());
		videos.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(videos.isFinishing());
	}

	@Test
	public void extractYoutubeIdReadsTheVParameter() throws Exception {
		assertEquals("abc", VideoScreen.extractYoutubeId("https://www.youtube.com/watch?v=abc"));
		// v is found among other parameters in any position; a query without v gives null, while a
		// string that is not a URL throws MalformedURLException.
		assertEquals("xyz", VideoScreen.extractYoutubeId("http://m.youtube.com/watch?feature=share&v=xyz&t=10"));
		assertNull(VideoScreen.extractYoutubeId("https://www.youtube.com/watch?list=abc"));
		try {
			VideoScreen.extractYoutubeId("not a link");
			// Reached only when no exception was thrown, which fails the test.
			throw new AssertionError("accepted");
		} catch (MalformedURLException expected) {
		}
	}
}
