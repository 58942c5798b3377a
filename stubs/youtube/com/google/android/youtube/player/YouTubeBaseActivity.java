/*
 * Plain stand-in for the YouTube Android Player library, so that the app's screens compile and
 * run: the base activity of every screen, an Activity and nothing more.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
