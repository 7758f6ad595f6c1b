package com.draronia.nightlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.draronia.nightlife.app.BaseActivity;

public class BootActivity extends BaseActivity{

	private Handler mHandler = new Handler();
	/**
	 * 2 * 1 * 1000 = 2000 ms that the boot screen stays up.
	 */
	private long mDelayMillis = 2 * 1 * 1000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot);
		
		mHandler.postDelayed(mGotoMainTask, mDelayMillis);
	}

	private Runnable mGotoMainTask = new Runnable() {
		
		@Override
		public void run() {
			gotoMainActivity();
			// Finishing the boot screen keeps Back from returning to it.
			finish();
		}
	};

	// Leaving the boot screen, by Back or to another app, holds the main screen back; coming back
	// to it waits the whole delay again.
	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeCallbacks(mGotoMainTask);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mHandler.postDelayed(mGotoMainTask, mDelayMillis);
	}

	private void gotoMainActivity() {
		Intent intent = new Intent(BootActivity.this, MainActivity.class);
		startActivity(intent);
	}
	
}
