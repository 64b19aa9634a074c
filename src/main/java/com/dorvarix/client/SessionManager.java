package com.dorvarix.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorvarix.util.DeviceInfo;

/***
 * This class is responsible for getting and storing the session id and the session timestamp.
 * 
 *
 */

@SuppressLint("CommitPrefEdits")
public class SessionManager {

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

		
    /**
     * Session data lives in its own preferences file. One editor is reused for every commit.
     */
    public SessionManager(Context context) {
            prefs = context.getSharedPreferences("S4M_User_Preferences", Context.MODE_PRIVATE);
            editor = prefs.edit();
    }  
    
     /***
      *  Returns the current session id;
      */
	public String getSessionId () {
		
		return prefs.getString("session_id", null);

	}

	
     /***
      *  Returns the timestamp of the current session id
      */
	public long getSessionTimeStamp () {
		
		// -1 means no timestamp has been stored.
		return prefs.getLong("session_time_stamp", -1);

	}

	
    /***
     *  Sets the timestamp of the current session id
     */
	public void setSessionTimeStamp (long timeStamp) {
		 
		if (editor!=null)
		{
		editor.putLong("session_time_stamp", timeStamp);
		editor.commit(); 
		}   
	}

	
	/***
     *  Sets the current session id
     */
	public void setSessionId (String sessionId) {
		 
		if (editor!=null)
		{
		editor.putString("session_id", sessionId);
		editor.commit(); 
		}
	}

	
	/***
     * Checks the current session id according to a timeout which may be customized
     */
	public boolean isSessionActive (int sessionTimeout) {
		
		boolean isActive = false;
		String sessionId = getSessionId();
		
		// Values are in milliseconds, and zero or negative uses 300000. Example: stored 1000000,
		// now 1250000, elapsed 250000 < 300000, so active.
		int timeout = 5 * 60 * 1000; //Default timeout: 5min
		if (sessionTimeout > 0) {
			timeout = sessionTimeout;
		}
		// A null or empty id is never active. The comparison is strict, so an elapsed time equal
		// to the timeout counts as expired.
		if (sessionId != null && sessionId.length() > 0) {
			long timeStamp = getSessionTimeStamp();
			if (timeStamp != -1) {
				long now = System.currentTimeMillis();
				if (now - timeStamp < timeout) {
					isActive = true;
				}
			}
		}
		return isActive;
	}

	
	/***
	 * 
	 * Updates the current session id.
	 */
	public void renewSession () {
		// Only the id changes. The caller must set a new timestamp, or the old one still applies.
		// A null id keeps the previous one.
		String sessionId = DeviceInfo.generateUniqueId ();
		if (sessionId != null){
			setSessionId (sessionId);
		}
	}

}
