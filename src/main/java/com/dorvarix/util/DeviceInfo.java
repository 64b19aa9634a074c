/*
 * Static helpers that gather device, app and network details: connectivity, an attribution id from
 * a content provider, app version, build fields, screen size and density, carrier data and country
 * code. They also format and parse dates in one fixed pattern and make random SHA-1 hex ids. The
 * methods share no mutable state; each reads the system through the passed Context or static Build
 * fields, and most turn failures into null, false or a default rather than throwing.
 * generateUniqueId builds on sha1Hex, which builds on toHex, and currentTimestamp builds on
 * formatDate.
 */
package com.dorvarix.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
	private static String logTag = "TrackS4m";
	/**
	 * Returned by getAppVersion when the package has no versionName or its lookup fails.
	 */
	private static String defaultVersion = "1.0";
	private static final Uri attributionUri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
	
	public static final boolean isNetworkConnected(Context context) {
		boolean connected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				// Counts a connecting network as connected too; with no service or no active
				// network the result stays false.
				connected = ni != null && ni.isConnectedOrConnecting();
			}
		} catch (Exception e) {
			Log.d(logTag, "Caught unexpected exception in getAttributionId(): " + e.toString());
		}
		
		return connected;
	}
	
	/**
	 * Reads the Facebook attribution ID from the Facebook app's content provider.
	 * 
	 * @return the Facebook attribution ID of the user, or null if not available.
	 */
	public static String getAttributionId2(ContentResolver contentResolver) {
		String attributionId = null;
		Cursor c = null;
		try {
			String[] projection = { "aid" };
			// Asks only for the "aid" column; an unknown provider yields a null cursor or an
			// exception, both leaving the result null.
			c = contentResolver.query(attributionUri, projection, null, null, null);
			if (c != null && c.moveToFirst()) {
				attributionId = c.getString(c.getColumnIndex("aid"));
			}
		} catch (IllegalStateException e) {
			Log.d(logTag, "Caught unexpected IllegalStateException in getAttributionId(): " + e.toString());
		} catch (Exception e) {
			Log.d(logTag, "Caught unexpected exception in getAttributionId(): " + e.toString());
		} finally {
			// Closed in finally so the cursor is released even when reading it fails.
			if (c != null)
				c.close();
		}
		return attributionId;
	}

	
	public static String getAppVersion(Context context) {
		// A null context gives null, not the default version.
		if (context == null)
			return null;
		String version = defaultVersion;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (version == null)
				version = defaultVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date) {
		if (date == null)
			date = new Date();
		// The pattern writes the zone as a numeric offset such as +0000; a new formatter per call
		// avoids sharing SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		return formatter.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static Date parseDate(String date) {
		Date d = null;
		try {
	    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	    	// Null input or text that doesn't match the pattern returns null instead of throwing.
	    	if (date != null)
	        	d = formatter.parse(date);
		}
		catch(RuntimeException e) {
			e.printStackTrace();
		}
		catch(ParseException e) {
			e.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	public static String currentTimestamp() {
		return formatDate(null);
	}

	private static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder();
		for ( byte b : buf ) {
			// Emits the high nibble then the low one, so byte 0x3c becomes "3c" and -1 becomes
			// "ff"; the sign-extended shift is masked back to four bits.
			int h = (b>>>4) & 0xf;
			for ( int j=0; j<2; j++ ) {
				result.append( (h>=0 && h<=9) ? (char)('0'+h) : (char)('a'+h-10) );
				h = b & 0xf;
			}
		}
		return result.toString();
	}

	public static String sha1Hex(String data) throws NoSuchAlgorithmException, UnsupportedEncodingException {  
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 encodes one byte per char, so data.length() equals the byte count passed to
		// the digest.
		md.update(data.getBytes("iso-8859-1"), 0, data.length());
		byte[] sha1hash = md.digest();
		return toHex(sha1hash);
	}
	
	public static String generateUniqueId() {
		String uniqueId = null;
		try {
			// Hashes a random UUID, giving 40 lowercase hex chars; returns null if SHA-1 or the
			// charset is unavailable.
			uniqueId = sha1Hex(UUID.randomUUID().toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return uniqueId;
	}
	
	public static String getDeviceBrand() {
		return Build.BRAND;
	}
	
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
	public static String getBuildId() {
		return Build.ID;
	}
	
	@SuppressLint("NewApi")
	public static Point getScreenSize(Context context) {
    	if (context == null)
    		return null;
    	try {
    		Point m = null;
    		DisplayMetrics metrics = new DisplayMetrics();
    		WindowManager wmg = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    		Display display = wmg.getDefaultDisplay();
    		
    		
    		// below JELLY_BEAN_MR1, use reflection
    		if (Build.VERSION.SDK_INT < 17) {
    			try {
    				Log.v("Screen", "Below JELLY_BEAN_MR1 got size by reflection Methods");
    				Method mGetRawH = Display.class.getMethod("getRawHeight");
    				Method mGetRawW = Display.class.getMethod("getRawWidth");
    				int realWidth = (Integer) mGetRawW.invoke(display);
    				int realHeight = (Integer) mGetRawH.invoke(display);
    				m = new Point();
    				m.x = realWidth;
    				m.y = realHeight;
    			} catch (IllegalArgumentException e) {
    				S4MLogger.warn("No such reflection Methods");
    			} catch (IllegalAccessException e) {
    				S4MLogger.warn("No such reflection Methods");
    			} catch (InvocationTargetException e) {
    				S4MLogger.warn("No such reflection Methods");
    			} catch (NoSuchMethodException e) {
    				S4MLogger.warn("No such reflection Methods");
    			} catch (NoSuchMethodError e) {
    				S4MLogger.warn("No such reflection Methods");
    			} catch (Exception e) {
    				S4MLogger.warn("No such reflection Methods");
    			}
    		} else {
    			// getRealMetrics reports the full display, including areas such as system bars
    			// that getSize below leaves out.
    			display.getRealMetrics(metrics);
    			int width = metrics.widthPixels;
    			int height = metrics.heightPixels;
    			m = new Point();
    			m.x = width;
    			m.y = height;
    			Log.v("Screen", "JELLY_BEAN_MR1 got size by getRealSize Method");
    		}
    		
    		// below JELLY_BEAN_MR1, try previous methods
    		if (m == null) {
    			m = new Point();
    			// getSize exists from SDK 13; older levels use the deprecated width and height
    			// getters.
    			if (Build.VERSION.SDK_INT >= 13) {
    				display.getSize(m);
    			} else {
    				m.x = display.getWidth();
    				m.y = display.getHeight();
    			}
    		}
    		// Normalizes orientation: non-large screens report portrait (x ≤ y), large ones
    		// landscape (x ≥ y); a 1920x1080 reading on a phone becomes x=1080, y=1920.
    		if (!isLargeScreen(context)) {
    			int t = 0;
    			if (m.x > m.y) {
    				t = m.x;
    				m.x = m.y;
    				m.y = t;
    			}
    		} else {
    			int t = 0;
    			if (m.y > m.x) {
    				t = m.y;
    				m.y = m.x;
    				m.x = t;
    			}
    		}
    		
    		return m;
    	} catch (NoSuchMethodError e) {
    		S4MLogger.warn("No such reflection Methods");
    	} catch (Exception e) {
    		return null;
    	}
    	return null;
    }
    
    public static boolean isLargeScreen(Context context) {
    	if (context == null)
    		return false;
    	// Masks the size bits out of screenLayout; large and xlarge both count as large.
    	final int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
    	
    	return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
	
    public static float getDensity(Context context) {
    	// Unlike the other helpers, a null context throws here.
    	return context.getResources().getDisplayMetrics().density;
    }
    
    public static String getNetworkOperator(Context context) {
    	try {
	    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    	
	    	// Returns the numeric operator string as reported; any exception gives null.
	    	return tm == null ? null : tm.getNetworkOperator();
    	} catch (Exception e) {
    		return null;
    	}
    }
    
    public static String getNetworkOperatorName(Context context) {
    	try {
	    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    	
	    	return tm == null ? null : tm.getNetworkOperatorName();
    	} catch (Exception e) {
    		return null;
    	}
    }
    
    public static String getCountryCode(Context context) {
    	String result = null;
    	try {
    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    		String simCountry = tm.getSimCountryIso();
    		// SIM country wins when it is a two-letter code; the network country is tried only for
    		// non-CDMA phones, and both are lowercased with Locale.US so "US" becomes "us".
    		if (simCountry != null && simCountry.length() == 2) 
    			result = simCountry.toLowerCase(Locale.US);
    		else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
    			String networkCountry = tm.getNetworkCountryIso();
    			if (networkCountry != null && networkCountry.length() == 2) 
    				result = networkCountry.toLowerCase(Locale.US);
    		}

    		if (result != null)
    			return result;
    	} catch (Exception e) {
    		return getLocaleCountry(context);
    	}
    	// With no usable telephony code, or on an exception, the locale's country is returned as
    	// is, usually uppercase and possibly empty.
    	result = getLocaleCountry(context);
    	return result;
    }
    
    public static String getLocaleCountry(Context context) {
    	try {
    		return context.getResources().getConfiguration().locale.getCountry();
    	} catch (Exception e) {
    		return null;
    	}
    }
}
