/*
 * Plain stand-in for the YouTube Android Player library: a view that hands its listener a player
 * at once and shows, as its text, the id of the video last cued, so that one can see what would
 * play. It plays nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			@Override
			public void cueVideo(String videoId) {
				setText(videoId);
			}

			@Override
			public void pause() {
			}

			@Override
			public void setShowFullscreenButton(boolean show) {
			}

			@Override
			public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			}
		}, false);
	}
}
