/*
 * Fills one text view with the channel's about name, "版本" followed by the app version, and the
 * channel's about link, one to a line.
 */
package com.draronia.nightlife.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.app.Env;
import com.draronia.utils.ChannelUtils;

/**
 * 关于: the channel's name and link for the app, and the app's version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setRootViewBackground(R.drawable.ic_bg_activity);
		TextView about = (TextView) findViewById(R.id.about);
		about.setText(ChannelUtils.get().getAboutName() + "\n版本 " + Env.getPackage().getAppVersion()
				+ "\n" + ChannelUtils.get().getAboutLink());
	}
}
