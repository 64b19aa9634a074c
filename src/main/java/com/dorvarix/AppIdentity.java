/*
 * Gathers identifiers for outgoing requests. addIdentifiers copies an attribution id and a stored
 * referrer id into a caller's parameter map. getCrmAppId returns a per-install id kept in the
 * private "S4M_Shared_Prefs" file, the same file RequestSender writes its install flag to.
 * getUserAgent reads the WebView user agent string by a path chosen from the SDK level. The public
 * methods handle a null context by logging or by returning null.
 */
package com.dorvarix;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvarix.util.DeviceInfo;
import com.dorvarix.util.S4MLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class AppIdentity {

	/****
	 * Collects identifiers and internal ids into the given parameters.
	 */
	public static void addIdentifiers(HashMap<String, String> params, Context context) {
		// Each missing dependency logs one message and leaves params untouched; existing "ud" or
		// "uc" entries are overwritten only when a new value is found.
		if (context == null) {
			S4MLogger.info("Err:  no context");
		} else {
			SharedPreferences prefs = getPreferences(context);
			if (prefs == null) {
				S4MLogger.info("Err:  no shared prefs");
			} else {
				ContentResolver cr = context.getApplicationContext().getContentResolver();
				if (cr == null) {
					S4MLogger.info("Err:  no ContentResolver");
				} else {
					// Facebook attribution id:
					if (isAppInstalled("com.facebook.katana", context)) {
						// Read only when the Facebook app package is on the device; a null result
						// adds nothing.
						String uid = DeviceInfo.getAttributionId2(cr);
						if (uid != null) {
							params.put("ud", uid);
						}
					}
					// Referrer id:
					String referrerId = prefs.getString("referrerId", null);
					if (referrerId != null) {
						params.put("uc", referrerId);
					}
				}
			}
		}
	}

	/****
	 * Private method to return the application's private preferences.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context != null ? context.getApplicationContext().getSharedPreferences("S4M_Shared_Prefs", Context.MODE_PRIVATE)	: null;
	}

	/*****
	 * Returns the corresponding Crm application id if found, otherwise creates one and store it to application preferences.
	 */
	public static String getCrmAppId(Context context) {
		String id = null;
		if (context != null) {
			SharedPreferences preferences = getPreferences(context);
			id = preferences.getString("crm_app_id", null);
			// The first call on an install generates the id and stores it with a synchronous
			// commit, so later calls, including after a restart, return the same value.
			if (id == null) {
				id = DeviceInfo.generateUniqueId();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("crm_app_id", id);
				editor.commit();
			}
		}
		return id;
	}
	
	public static String getUserAgent(Context context) {
		String userAgent = null;
		try {
			if (context!=null){
				// On API 17 and above the public static getter is reached through WebUserAgent, so
				// the API-17 call sits in a class used only on those levels; if it throws, a
				// WebView is built to read the string.
				if (android.os.Build.VERSION.SDK_INT >= 17) {
					try {
						userAgent = WebUserAgent.getDefaultUserAgent(context);
					} catch (Exception e) {
						userAgent =  (new WebView(context)).getSettings().getUserAgentString();
					}
				} else {
					try {
						// Below API 17 the hidden WebSettingsClassic is built by reflection with a
						// null WebViewClassic, without a full WebView; any reflection failure
						// falls back to creating one.
						Class<?> webSettingsClassicClass = Class.forName("android.webkit.WebSettingsClassic");
						Class<?> webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
						Constructor<?> constructor = webSettingsClassicClass.getDeclaredConstructor(Context.class, webViewClassicClass);
						constructor.setAccessible(true);
						Method method = webSettingsClassicClass.getMethod("getUserAgentString");
						userAgent = (String) method.invoke(constructor.newInstance(context, null));
					} catch (Exception e2) {
						userAgent =  (new WebView(context)).getSettings().getUserAgentString();
					}
				}
			}
		} catch (Exception e) {
			// Anything thrown above gets one more WebView attempt, made only on a thread named
			// "main"; a failure there is swallowed and null is returned.
			try {
				if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
					userAgent = (new WebView(context)).getSettings().getUserAgentString();
				}
			} catch (Exception e2) {
			}
		}
		return userAgent;
	}
	
	/**
	 * Callers reach this only behind the SDK_INT check above.
	 */
	@TargetApi(17)
	static class WebUserAgent {
		static String getDefaultUserAgent(Context context) {
			return WebSettings.getDefaultUserAgent(context);
		}
		
	}
	
	
	/***
	 * 
	 * Check if the referenced app is installed.
	 * 
	 * @param package_name
	 * @param context
	 */
	private static boolean isAppInstalled(String package_name, Context context) {

		boolean exists = false ;

		Context app_context = context.getApplicationContext() ;
		PackageManager packageManager = app_context.getPackageManager() ;
		// Presence is tested by asking for the package info: an absent package throws
		// NameNotFoundException and gives false, and a null PackageManager also gives false.
		if (packageManager != null)
		{
			try {
				packageManager.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES) ;
				exists = true ;
			}
			catch (NameNotFoundException e) {
				exists = false ;
			}
		}
		
		return exists;
	}

}
