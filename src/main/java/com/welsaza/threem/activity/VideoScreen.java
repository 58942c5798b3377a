/*
 * Screen in the video tab that lists YouTube items fetched by the SOAP call GetYouTubeProductItems
 * and plays the chosen one in an embedded YouTube player. initUI starts player initialization, and
 * a successful init stores the player that playVideo later cues. getData either loads the list or,
 * for a chosen item, switches the screen to playback mode. The mode field records which view is
 * shown, so the header back button and the device back key return to the list from playback and
 * close the screen from the list.
 */
package com.welsaza.threem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.welsaza.threem.R;
import com.welsaza.threem.control.ListDivider;
import com.welsaza.threem.control.RowControl;
import com.welsaza.threem.control.YoutubeProductAdapter;
import com.welsaza.threem.datamodel.DataItem;
import com.welsaza.threem.datamodel.ProductDetailItem;
import com.welsaza.threem.utils.DialogManager;
import com.welsaza.threem.utils.SmartLog;
import com.welsaza.threem.webservice.soap.AsyncHttpBase;
import com.welsaza.threem.webservice.soap.AsyncHttpResponseProcess;
import com.welsaza.threem.webservice.soap.SoapParserManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Class Description : Preview youtube video
 */
public class VideoScreen extends TabContentBaseActivity implements
		OnInitializedListener {

	private static final String tag = VideoScreen.class.getSimpleName();

	/**
	 * Passed to the recoverable-error dialog and matched in onActivityResult to start
	 * initialization again.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;
	String lYouTubeFmtQuality = "17";
	String lYouTubeVideoId = "9EHAo6rEuas";

	LinearLayout mLayVideoList, mLayVideoPlayback;
	ScrollView mScroll;
	OnInitializedListener mListener;

	MediaController mVideoController;
	/**
	 * Static, so every instance shares it; onCreate reads it once to set the header title.
	 */
	public static String title;

	/**
	 * Replaced wholesale by each successful fetch, and searched by ID when an item is chosen.
	 */
	public List<ProductDetailItem> data = new ArrayList<>();
	String lUriStr = null;

	YoutubeProductAdapter adapter;

	/**
	 * 0 means playback and 1 means list; initUI sets 1 before anything is shown.
	 */
	private int mode = 0;

	// Developer key for the YouTube Android Player API
	private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

	private YouTubePlayer player;
	private YouTubePlayerView youTubePlayerView;

	private PlayerStateChangeListener changeListener = new PlayerStateChangeListener() {

		@Override
		public void onLoading() {
		}

		@Override
		public void onLoaded(String arg0) {
		}

		@Override
		public void onAdStarted() {
		}

		@Override
		public void onVideoStarted() {
		}

		@Override
		public void onVideoEnded() {
		}

		@Override
		public void onError(ErrorReason arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Runs after the base onCreate has restored the previous tab, so the video tab is the one
		// highlighted.
		selectTabs(5);
		// Must come before initUI, because the list, scroll and player views only exist once this
		// layout has been added.
		setMainContentView(R.layout.layout_video_list);
		// Set before initUI, whose posted runnable passes it to the player view.
		mListener = this;
		initUI();

		getData(0, "0", null);

		setTitle(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Exceptions raised while pausing are swallowed so that super.onDestroy still runs.
		try {
			if (player != null) {
				player.pause();
				player = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Loads the video list (level 0) or plays the video of the given item
	 * 
	 * @param level
	 * @param parentID
	 * @param parentRow
	 */
	@Override
	public void getData(int level, String parentID, RowControl parentRow) {
		// Level 0 fetches the list. Any other level needs a non-null parentRow, which is collapsed
		// straight away.
		if (level == 0) {
			getProductDetailItems(level, parentID, parentRow);
		} else {
			// Every matching item is handled. The link only has to contain one of the four YouTube
			// host prefixes anywhere in it; any other link shows a toast.
			// A row holds no children, so it closes again and the next tap asks anew.
			parentRow.setCollapse(false);
			for (int i = 0; i < data.size(); i++) {
				ProductDetailItem d = data.get(i);
				if (d.ID == parentID) {
					String lUrls = d.File;
					if (lUrls.contains("https://www.youtube.com")
							|| lUrls.contains("http://www.youtube.com")
							|| lUrls.contains("http://m.youtube.com")
							|| lUrls.contains("https://m.youtube.com")) {

						setPlaybackMode(true);
						playVideo(lUrls);
					} else {
						Toast.makeText(this,
								"Bad youtube link", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	}

	private void getProductDetailItems(final int level,
			final String parentID, final RowControl parentRow) {
		AsyncHttpBase GetProductDetailItems = new AsyncHttpBase(this,
				new AsyncHttpResponseProcess(this, null) {

					@Override
					public void processIfResponseSuccess(SoapObject response) {
						SmartLog.d("YOUTUBE DATA", response.toString());
						// The parsed list replaces the field, so a later selection searches only
						// the latest result.
						data = SoapParserManager
								.parseGetAllProductDetailItems(response,
										"GetYouTubeProductItemsResult");

						// add row item
						for (int i = 0; i < data.size(); i++) {

							DataItem item_data = new DataItem();
							item_data.ID = data.get(i).ID;
							item_data.Title = data.get(i).Name;
							item_data.Image = data.get(i).Image1;
							item_data.Isnew = data.get(i).Isnew;
							item_data.DateTime = data.get(i).CreateDate;

							// Add to list level 1
							if (parentRow == null) {
								RowControl row = new RowControl(
										VideoScreen.this,
										item_data,
										0,
										R.layout.list_row_top_align);

								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);

								mLayVideoList.addView(new ListDivider(self));
								mLayVideoList.addView(row.getRowView(), params);

							} else {
								parentRow.setCollapse(false);
								RowControl row2 = new RowControl(
										VideoScreen.this,
										item_data,
										parentRow.getChildLevel(),
										R.layout.list_row_top_align);
								parentRow.AddChild(row2);
							}

						}
					}

					@Override
					public void processIfResponseFailWithCode(int statusCode) {
						// Choosing yes retries with the same arguments; choosing no closes the
						// screen.
						DialogManager.confirm(
								self,
								R.string.message_server_error,
								R.string.button_yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										getProductDetailItems(level, parentID,
												parentRow);
									}
								},
								R.string.button_no,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
									}
								}, true);
					}
				}, "GetYouTubeProductItems", null, null);

		GetProductDetailItems.execute(new String[] { "" });
	}

	/**
	 * init UI and the YouTube player
	 */
	private void initUI() {
		// Replaces the base listener, which would finish the screen, so this button instead pauses
		// the video and returns to the list.
		btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (player != null) {
					player.pause();
				}
				setPlaybackMode(false);
			}
		});
		mLayVideoList = (LinearLayout) findViewById(R.id.ViewList);
		mLayVideoPlayback = (LinearLayout) findViewById(R.id.layVideoPlayback);
		mLayVideoPlayback.setBackgroundColor(Color.BLACK);

		mScroll = (ScrollView) findViewById(R.id.scroll);
		// Starts in list mode, with the header back button hidden.
		setPlaybackMode(false);

		youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);

		// The result arrives through mListener, which is this activity, in onInitializationSuccess
		// or onInitializationFailure.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				youTubePlayerView.initialize(DEVELOPER_KEY, mListener);
			}
		});
	}

	/**
	 * Method for set mode of screen
	 * 
	 * @param isPlaybackMode
	 */
	private void setPlaybackMode(boolean isPlaybackMode) {
		// 0- playback mode, 1-list mode
		if (isPlaybackMode) {
			mode = 0;
			// Playback mode hides the list, shows the player area and the back button, and blacks
			// out the content area; list mode reverses each of these.
			mScroll.setVisibility(View.GONE);
			mLayVideoList.setVisibility(View.GONE);
			mLayVideoPlayback.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			layContent.setBackgroundColor(Color.BLACK);

		} else {
			mode = 1;
			mScroll.setVisibility(View.VISIBLE);
			mLayVideoList.setVisibility(View.VISIBLE);
			mLayVideoPlayback.setVisibility(View.GONE);
			btnBack.setVisibility(View.GONE);
			layContent.setBackgroundColor(Color.TRANSPARENT);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean lPassed = false;
		// The back key is always consumed: in playback it returns to the list and pauses the
		// player, otherwise it finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			switch (mode) {
			case 0:
				setPlaybackMode(false);
				if (player != null) {
					player.pause();
				}
				break;
			case 1:
				finish();
				break;
			default:
				finish();
				break;
			}
			lPassed = true;
		} else {
			lPassed = super.onKeyDown(keyCode, event);
		}
		return lPassed;
	}

	/**
	 * Method for play youtube video
	 * 
	 * @param uri
	 */
	private void playVideo(String uri) {
		String youtube_id = null;
		// A malformed link leaves the id null.
		try {
			youtube_id = extractYoutubeId(uri);
		} catch (MalformedURLException e) {
		}
		// If the player has not finished initializing, nothing is cued.
		if (player != null) {
			player.cueVideo(youtube_id);
			player.setShowFullscreenButton(false);
		}
		layContent.setGravity(Gravity.CENTER);
	}

	/**
	 * Method extract youtube ID from link uri
	 * 
	 * @param url
	 * @return youtube id
	 * @throws MalformedURLException
	 */
	protected static String extractYoutubeId(String url)
			throws MalformedURLException {
		String id = null;
		URL youtubeUrl = new URL(url);
		String query = youtubeUrl.getQuery();

		String[] param = query.split("&");
		for (String row : param) {
			String[] param1 = row.split("=");
			if (param1[0].equals("v")) {
				id = param1[1];
			}
		}
		return id;
	}

	/**
	 * Video player listener (Failure)
	 */
	@Override
	public void onInitializationFailure(Provider provider,
			YouTubeInitializationResult errorReason) {
		// A screen that is already finishing shows nothing. A recoverable error opens the
		// library's dialog, and any other error shows a toast built from error_player.
		if (isFinishing()) {
		} else if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			String errorMessage = String.format(
					getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Video player listener (Success)
	 */
	@Override
	public void onInitializationSuccess(Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		if (isFinishing()) {
		} else {
			// Keeping this reference is what lets playVideo and the back handlers reach the
			// player.
			this.player = player;
			player.setPlayerStateChangeListener(changeListener);
			if (!wasRestored) {
				System.out.println("VideoScreen : onInitializationSuccess1");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		System.out.println("onActivityResult");

		// Initialization starts again after the recovery dialog returns, whatever the result code.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			youTubePlayerView.initialize(DEVELOPER_KEY, this);
		}
	}
}
