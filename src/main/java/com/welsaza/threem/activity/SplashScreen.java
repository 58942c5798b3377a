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
				}

				finally {
					// Runs on timeout, touch wake-up or interrupt alike, so HomeScreen always
					// opens and the splash finishes.
					Intent i = new Intent(SplashScreen.this, HomeScreen.class);
					startActivity(i);
					overridePendingTransition(
							R.anim.push_in, R.anim.push_out);
					finish();
				}
			}

		};

		splashThread.start();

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
