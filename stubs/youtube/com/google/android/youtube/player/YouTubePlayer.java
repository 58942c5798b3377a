/*
 * Plain stand-in for the YouTube Android Player library: the player interface with only the
 * members that VideoScreen calls. It plays nothing.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
	void cueVideo(String videoId);

	void pause();

	void setShowFullscreenButton(boolean show);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	enum ErrorReason {
		UNKNOWN
	}

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}
}
