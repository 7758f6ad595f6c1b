/*
 * Gathers facts about the device. Telephony IDs, operator name, screen size and density are read
 * once in the constructor and cached in fields. GPS, network and proxy queries instead ask system
 * services through AbApplication.INSTANCE on each call, and each starts with
 * AssertUtils.assertAppInited(), so the application must be set up before they run. openGps and
 * closeGps read the provider state before flipping it, since toggleGps only switches the current
 * state. getIapProxy turns the active mobile APN into an HTTP proxy host, or null for a direct
 * connection.
 */
package com.draronia.android.common.bean;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.draronia.common.utils.AssertUtils;
import com.draronia.nightlife.app.AbApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpHost;

public final class Device {
	private String mIMEI = "";
	private String mIMSI = "";
	private String mResolution = "";
	private int mDensityDpi;
	private String mNetworkOperator = "";
	private float mDensity;
	private float mScaledDensity;

	public Device(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony service, the three telephony fields keep their "" initial values.
		if (tm != null) {
			mIMEI = tm.getDeviceId();
			mIMSI = tm.getSubscriberId();
			mNetworkOperator = tm.getNetworkOperatorName();
		}

		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Stored as height*width, so a 480-wide, 800-high portrait display gives "800*480".
		mResolution = new StringBuilder(String.valueOf(display.getHeight()))
				.append("*").append(display.getWidth()).toString();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// densityDpi is read via reflection; fall back to the default density if unavailable
		try {
			mDensity = displayMetrics.density;
			mScaledDensity = displayMetrics.scaledDensity;
			// If this lookup throws, the catch only sets densityDpi; density and scaledDensity are
			// assigned first, so they keep the values already read.
			mDensityDpi = DisplayMetrics.class.getField("densityDpi").getInt(
					displayMetrics);
		} catch (Exception e) {
			mDensityDpi = DisplayMetrics.DENSITY_DEFAULT;
		}
	}

	public int dpi2px(int dpi) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5
		// + 0.5 = 5.0, so 5 px rather than 4.
		return (int) (mDensity * dpi + 0.5f);
	}

	public int sp2px(int sp) {
		return (int) (mScaledDensity * sp + 0.5f);
	}

	public String getIMEI() {
		return mIMEI;
	}

	public String getIMSI() {
		return mIMSI;
	}

	public String getResolution() {
		return mResolution;
	}

	public int getScreenDensity() {
		return mDensityDpi;
	}

	public String getNetworkOperator() {
		return mNetworkOperator;
	}

	public boolean isGpsOpen() {
		AssertUtils.assertAppInited();
		LocationManager lm = (LocationManager) AbApplication.INSTANCE
				.getSystemService(Context.LOCATION_SERVICE);
		return lm == null ? false : lm
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void closeGps() {
		if (isGpsOpen()) {
			toggleGps();
		}
	}

	public void openGps() {
		if (!isGpsOpen()) {
			toggleGps();
		}
	}

	public String getModVersion() {
		String modVer = getSystemProperty("ro.modversion");
		// A failed getprop (null) and an empty line both become "Unknown".
		if (modVer == null || modVer.length() == 0) {
			modVer = "Unknown";
		}
		return modVer;
	}

	public String getIapName() {
		AssertUtils.assertAppInited();
		ConnectivityManager cm = (ConnectivityManager) AbApplication.INSTANCE
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Labels are NO_CONN, NO_NETWORK, WIFI, ERROR for other network types, or for mobile the
		// upper-cased APN extra info, with NO_EXTRA when that is empty.
		String iapName;
		if (cm == null) {
			iapName = "NO_CONN";
		} else {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null) {
				iapName = "NO_NETWORK";
			} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				iapName = "WIFI";
			} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				String extra = ni.getExtraInfo();
				if (TextUtils.isEmpty(extra))
					iapName = "NO_EXTRA";
				else
					iapName = extra.toUpperCase();
			} else {
				iapName = "ERROR";
			}
		}
		return iapName;
	}

	public HttpHost getIapProxy() {
		AssertUtils.assertAppInited();
		ConnectivityManager cm = (ConnectivityManager) AbApplication.INSTANCE
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		HttpHost none_host = null;
		if (cm == null) {
			none_host = null;
		} else {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null) {
				none_host = null;
			} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				none_host = null;
			} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				String extra = ni.getExtraInfo();
				if (TextUtils.isEmpty(extra)) {
					none_host = null;
				} else {
					// Names are matched in lower case. Direct-access names are tested first and
					// give null, then the names tied to fixed proxy hosts.
					extra = extra.toLowerCase();
					if (extra.contains("cmnet") || extra.contains("ctnet")
							|| extra.contains("uninet")
							|| extra.contains("3gnet") || extra.contains("#777")) {
						none_host = null;
					} else if (extra.contains("cmwap")
							|| extra.contains("uniwap")
							|| extra.contains("3gwap")) {
						none_host = new HttpHost("10.0.0.172");
					} else if (extra.contains("ctwap")) {
						none_host = new HttpHost("10.0.0.200");
					} else {
						// Any other APN takes its proxy and port from the preferred-APN row of the
						// telephony content provider.
						Uri prefer_apn = Uri
								.parse("content://telephony/carriers/preferapn");
						Cursor cursor = AbApplication.INSTANCE
								.getContentResolver().query(prefer_apn, null,
										null, null, null);
						if (cursor == null || !cursor.moveToFirst()) {
							if (cursor != null) {
								cursor.close();
							}
							none_host = null;
						} else {
							String proxy = cursor.getString(cursor
									.getColumnIndex("proxy"));
							String port_str = cursor.getString(cursor
									.getColumnIndex("port"));
							cursor.close();

							// A missing or non-numeric port leaves 80 in place.
							int port = 80;
							try {
								port = Integer.parseInt(port_str);
							} catch (Exception e) {
								// ignore
							}

							// A proxy string of three characters or fewer counts as no proxy.
							if (proxy == null || proxy.length() <= 3) {
								none_host = null;
							} else {
								none_host = new HttpHost(proxy, port);
							}
						}
					}
				}

			} else {
				none_host = null;
			}
		}
		return none_host;
	}

	private String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			// Runs the getprop shell command and returns the first line it prints, or null when an
			// IOException occurs.
			java.lang.Process p = Runtime.getRuntime().exec(
					"getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p
					.getInputStream()), 1024);
			line = input.readLine();
			input.close();
			if (input != null)
				input.close();
		} catch (IOException ex) {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignore) {
				}
			}
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignore) {
				}
			}
		}
		return line;
	}

	private void toggleGps() {
		AssertUtils.assertAppInited();
		Intent gpsIntent = new Intent();
		// An explicit broadcast to the Settings widget provider with no on/off argument, so
		// callers must check the current state first.
		gpsIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(AbApplication.INSTANCE, 0, gpsIntent, 0)
					.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断网络状态
	 * 
	 * @return false为网络关闭状态，true为网络打开状态
	 */
	public boolean checkNetWorkInfo() {
		// Returns true only when the active network is available and the mobile or Wi-Fi network
		// reports CONNECTED. Wi-Fi is checked only when mobile is not connected.
		boolean result = true;

		ConnectivityManager conMan = (ConnectivityManager) AbApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = conMan.getActiveNetworkInfo();
		// 判断是否已经打开网络状态
		if (networkinfo != null && networkinfo.isAvailable()) {
			// 判断移动网络是否是连接状态; a device without one, such as a Wi-Fi-only tablet, has no
			// info for it
			NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// 还要判断WIFI是否也是未连接的状态
			if (mobile == null || !mobile.getState().equals(NetworkInfo.State.CONNECTED)) {
				NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifi == null || !wifi.getState().equals(NetworkInfo.State.CONNECTED)) {
					result = false;
				}
			}
		} else {
			result = false;
		}

		return result;
	}
}
