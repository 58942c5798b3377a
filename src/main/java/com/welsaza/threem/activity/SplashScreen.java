package com.welsaza.threem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.welsaza.threem.R;

public class SplashScreen extends BaseActivity {

	protected int waitingTime = 1000;
	private Thread splashThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);

		/*
		 * Makes splash screen fullscreen
		 */
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		/*
		 * Thread for displaying the SplashScreen
		 */
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					// Inside this anonymous Thread, this is the thread object, the same monitor
					// onTouchEvent locks on splashThread. So notifyAll there ends this wait before
					// waitingTime ms.
					synchronized (this) {
						// Wait given period of time or exit on touch
						wait(waitingTime);
					}

				} catch (InterruptedException ex) {
					// onDestroy interrupted the wait: keep the mark for the check below
					interrupt();
				}

				finally {
					// Runs on timeout or touch wake-up, so HomeScreen opens and the splash
					// finishes; once the splash is destroyed (back, or rebuilt) nothing opens.
					if (!isInterrupted()) {
						Intent i = new Intent(SplashScreen.this, HomeScreen.class);
						startActivity(i);
						overridePendingTransition(
								R.anim.push_in, R.anim.push_out);
						finish();
					}
				}
			}

		};

		splashThread.start();

	}

	@Override
	protected void onDestroy() {
		splashThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Processes splash screen touch events
	 */
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Only a press ends the wait early. Returning true consumes every touch on the splash.
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashThread) {
				splashThread.notifyAll();
			}
		}
		return true;
	}

}
