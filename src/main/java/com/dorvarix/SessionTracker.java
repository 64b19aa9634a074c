/*
 * Collects app lifecycle and user events on Android and turns each into a string map that is
 * wrapped in a Request and handed to a RequestSender. One shared instance comes from getInstance,
 * and init must accept a non-empty track id before the tracking methods send anything; on success
 * init also starts S4MService. runInstallCheck picks an install, open or update event by comparing
 * the stored app version with the current one. That check can be deferred on a daemon Timer while
 * a referrer is awaited. Values that outlive the process live in one private SharedPreferences
 * file, which a background ServiceThread also writes after fetching the service status.
 */
package com.dorvarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;

import com.dorvarix.client.RequestClient;
import com.dorvarix.client.SessionManager;
import com.dorvarix.listener.LifecycleListener;
import com.dorvarix.model.BaseMessage;
import com.dorvarix.model.Campaign;
import com.dorvarix.model.Message2;
import com.dorvarix.model.Request;
import com.dorvarix.model.ServiceStatus;
import com.dorvarix.model.UserUpdate;
import com.dorvarix.net.RequestTypes;
import com.dorvarix.net.RequestTypes.ActionType;
import com.dorvarix.net.RequestTypes.Category;
import com.dorvarix.util.DeviceInfo;
import com.dorvarix.util.S4MLogger;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SessionTracker {

	/**
	 * Created lazily by getInstance and reused afterwards, so it holds the Context from the first
	 * call.
	 */
	private static SessionTracker instance;
	private static String NOT_INITIALIZED_MESSAGE = "Session must be intialized use init method";
	private static String s4mIdPrefix = "s4m_id=";
	private Context context;
	private String trackId;
	private String appId;
	/**
	 * Stays 0 until init accepts a non-empty track id, then becomes 1; canTrack and isInitialized
	 * refuse to proceed while it is 0.
	 */
	private int initialized = 0;
	private Category callback;
	private ServiceThread serviceThread;
	private RequestSender eventQueue;
	private boolean loggingEnabled;
	private boolean secureRequests;
	private String userId;
	/**
	 * Code of the last chosen lifecycle event: 11 install, 22 open, 33 update. runInstallCheck
	 * sets it and the switch in trackEvent consumes it.
	 */
	private int lastEventType = 11;

	private String campaignContent;
	private String customParamA;
	private String customParamB;
	private String customParamD;
	private String customParamE;
	private String customParamF;
	private String appSource;
	private String campaignMedium;
	private String campaignSource;
	private String campaignTerm;
	private String campaignName;
	private String campaignId;
	/**
	 * True while an install check waits for a referrer. It is volatile because the Timer thread
	 * clears it in runInstallCheck while canTrack polls it on the caller's thread.
	 */
	private volatile boolean installDeferred = false;
	private volatile Timer installTimer;
	private boolean waitForReferrer = true;
	/**
	 * Used both as the Timer delay in trackInstall (5 * 1000 = 5000 ms) and as the number of
	 * one-second waits canTrack allows.
	 */
	private int referrerTimeoutSeconds = 5;
	private LifecycleListener lifecycleListener = null;

	/**
	 * -1 marks an unknown coordinate, and both addLocationParams and addDeviceParams leave it out;
	 * a real coordinate of exactly -1 is therefore also omitted.
	 */
	private float latitude = -1;
	private float longitude = -1;
	private int trackingMode;
	private volatile boolean serviceActive = true;
	private volatile boolean trackingActive = true;
	/**
	 * Sent inverted as "uag" ("0" when opted out, "1" otherwise). trackEvent saves it after each
	 * call so a later open can detect a change.
	 */
	private boolean optedOut = false;

	/**
	 * Private so instances only come from getInstance; the sender is created here, so eventQueue
	 * is non-null from the start.
	 */
	private SessionTracker(Context context) {
		this.context = context;
		eventQueue = new RequestSender(this.context);
	}

	public void setLifecycleListener(LifecycleListener lifecycleListener) {
		this.lifecycleListener = lifecycleListener;
	}

	/**
	 * Synchronized so concurrent first calls create a single instance. Once it exists, the context
	 * argument only has to be non-null and is otherwise ignored.
	 */
	public synchronized static SessionTracker getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null");
		} else if (instance == null) {
			instance = new SessionTracker(context);
		}
		return instance;
	}

	/**
	 * A track id already stored in preferences takes precedence over the token argument, so
	 * calling init again with a different token keeps the first id. A null token with nothing
	 * stored only logs a warning, and an empty one only logs an error; either way initialized
	 * stays 0 and the service is not started.
	 */
	public void init(String token, Category categoryId, boolean loggingEnabled, boolean secureRequests,
			LifecycleListener lifecycleListener) {
		if (context == null) {
			S4MLogger.error("context cannot be null");
		} else {

			// Computed only on the first init; later calls keep the first value.
			if (appId == null) {
				appId = AppIdentity.getUserAgent(context);
			}
			this.loggingEnabled = loggingEnabled;
			S4MLogger.setEnabled(this.loggingEnabled);
			this.secureRequests = secureRequests;

			setCallback(categoryId);
			if (lifecycleListener != null) {
				setLifecycleListener(lifecycleListener);
			}

			if (eventQueue == null) {
				eventQueue = new RequestSender(this.context);
			}

			// The category is set before the token is validated, so it is set even when
			// initialization then fails.
			eventQueue.setListener(categoryId);

			SharedPreferences prefs = getPreferences(this.context);
			String storedToken = prefs.getString("trackId", null);
			if (token != null || storedToken != null) {

				if (storedToken != null) {
					S4MLogger.info("The TrackId is already initialized");
					token = storedToken;
				}

				// token cannot be null here: if the argument was null, the stored id was non-null
				// and replaced it.
				if (token.length() == 0) {
					S4MLogger.error("TrackId should not be an empty string");

				} else {
					// Saving before setting the flag means any later init reads this id back from
					// preferences.
					saveTrackId(token);
					initialized = 1;
					if (eventQueue != null) {
						eventQueue.setAppId(token);
					}
					startService(this.context);
				}
			} else {
				S4MLogger.warn("No TrackId is initialized then no tracking for the current session");
			}
		}
	}

	private void startService(Context context) {
		Intent serviceIntent = new Intent(context, S4MService.class);
		context.startService(serviceIntent);
	}

	/**
	 * add device parameters
	 * 
	 * @param body
	 */
	@SuppressLint("NewApi")
	private void addDeviceParams(HashMap<String, String> body) {

		// Fills the map for install, open and update events with timestamp, app version, device,
		// screen, locale, OS, location, user id, campaign and custom values. Each optional value
		// is added only when non-null, so an unset campaign field produces no key at all.
		String timeStamp = DeviceInfo.currentTimestamp();
		if (timeStamp != null) {
			body.put("ea", timeStamp);
		}

		if (context != null) {
			String appVersion = DeviceInfo.getAppVersion(context);
			if (appVersion != null) {
				body.put("eb", appVersion);
			}
		}

		body.put("da", appId);

		if (body != null) {
			body.put("db", DeviceInfo.getDeviceBrand());
		}

		if (body != null) {
			body.put("dc", DeviceInfo.getDeviceModel());
		}

		if (body != null) {
			// The screen size is sent as two separate decimal strings, for example 1080 and 1920
			// for a 1080x1920 display.
			Point screenSize = DeviceInfo.getScreenSize(context);
			if (screenSize != null) {
				int x = screenSize.x;
				int y = screenSize.y;
				body.put("dd", String.valueOf(x));
				body.put("de", String.valueOf(y));
			}
		}

		body.put("df", String.valueOf(DeviceInfo.getDensity(context)));

		if (body != null) {
			long buildTime = Build.TIME;
			// Build.TIME is in milliseconds, so it is wrapped in a Date before DeviceInfo formats
			// it.
			body.put("dg", DeviceInfo.formatDate(new Date(buildTime)));
		}

		// language code of the default locale
		String language = Locale.getDefault().getLanguage();
		if (language != null) {
			body.put("dh", language);
		}

		// host operating system
		body.put("di", "Android");

		// version of host OS
		body.put("dj", Build.VERSION.RELEASE);

		if (body != null) {
			body.put("dk", DeviceInfo.getBuildId());
		}

		if (getLatitude() != -1) {
			body.put("uf", String.valueOf(getLatitude()));
		}

		if (getLongitude() != -1) {
			body.put("ug", String.valueOf(getLongitude()));
		}

		if (getUserId() != null) {
			if (body != null)
				body.put("ue", getUserId());
		}

		body.put("em", DeviceInfo.generateUniqueId());

		/* tracker version */
		body.put("el", "2.2.9");

		if (customParamA != null) {
			body.put("eaa", customParamA);
		}

		if (customParamB != null) {
			body.put("eab", customParamB);
		}

		if (context != null) {
			String countryCode = DeviceInfo.getCountryCode(context);
			if (countryCode != null) {
				body.put("uu", countryCode);
			}
		}

		if (campaignMedium != null) {
			body.put("ut", campaignMedium);
		}

		if (campaignSource != null) {
			body.put("ub", campaignSource);
		}

		if (campaignTerm != null) {
			body.put("uv", campaignTerm);
		}

		if (campaignName != null) {
			body.put("uw", campaignName);
		}

		if (campaignContent != null) {
			body.put("ux", campaignContent);
		}

		if (campaignId != null) {
			body.put("uac", campaignId);
		}

		if (customParamD != null) {
			body.put("uad", customParamD);
		}

		if (customParamE != null) {
			body.put("uae", customParamE);
		}

		if (customParamF != null) {
			body.put("uaf", customParamF);
		}

		// Uses the same inversion as trackUserUpdate, so both request kinds carry the same opt-out
		// value.
		body.put("uag", optedOut ? "0" : "1");
		// Here "uah" comes from the stored preference, as it does in trackUserUpdate.
		body.put("uah", isAppTracking() ? "1" : "0");
	}

	/**
	 * Puts system parameters into the map
	 * 
	 * @param dataMap
	 */
	@SuppressLint("DefaultLocale")
	private void addSystemParams(HashMap<String, String> dataMap) {
		// Adds the literal "gzip", the lower-cased default charset name and the network operator
		// code and name. Only the install case of trackEvent calls this, so open and update events
		// lack these keys.
		dataMap.put("dm", "gzip");
		String charset = Charset.defaultCharset().displayName().toLowerCase();
		if (charset != null)
			dataMap.put("dn", charset);
		if (dataMap != null)
			dataMap.put("do", DeviceInfo.getNetworkOperator(context));
		if (dataMap != null)
			dataMap.put("dp", DeviceInfo.getNetworkOperatorName(context));

	}

	/**
	 * Defers only when all four hold: testMode is true, firstrun is still true, no referrerId is
	 * stored, and waitForReferrer is set. Any other combination runs the check immediately.
	 * Example: a fresh install in test mode with no referrer schedules DeferredInstallTask for
	 * 5000 ms later.
	 */
	public void trackInstall(boolean testMode) {
		SharedPreferences prefs = getPreferences(context);
		boolean firstRun = prefs.getBoolean("firstrun", true);
		String referrerId = prefs.getString("referrerId", null);

		if (!testMode || !firstRun || referrerId != null || !waitForReferrer) {
			runInstallCheck(testMode);
		} else { // fresh install but we do not have a referrer yet; defer
					// the install event
			S4MLogger.info("Install tracking is deferred since referrer not yet known.");
			// once the timeout has elapsed, the install check runs anyway
			this.installDeferred = true;
			// A daemon Timer, so a pending deferred check does not keep the JVM alive.
			Timer timer = new Timer(true);
			installTimer = timer;
			timer.schedule(new DeferredInstallTask(), referrerTimeoutSeconds * 1000);
		}
	}

	/**
	 * Clears the deferral flag and cancels any pending Timer before choosing the event. This
	 * releases callers waiting in canTrack and stops a scheduled DeferredInstallTask from running
	 * a second check after a direct call.
	 */
	private void runInstallCheck(boolean testMode) {
		this.installDeferred = false; // in case we came here due to timeout, we
										// no longer want to defer in any case
		Timer pendingTimer = installTimer;
		installTimer = null;
		if (pendingTimer != null) {
			pendingTimer.cancel();
		}
		if (!isInitialized()) {
			// error is already printed in isInitialized()
		} else {
			boolean firstRun = false;
			SharedPreferences prefs = getPreferences(context);
			firstRun = prefs.getBoolean("firstrun", true);
			String vcode = DeviceInfo.getAppVersion(context);

			// The first launch stores the current version, so the next launch can compare against
			// it.
			if (firstRun) { // we come here only first time app has been started
							// after install
				if (vcode != null) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("app_version", vcode);
					editor.commit();
				}
				lastEventType = 11;
			} else { // app has been started before
				// Examples: stored "1.0" and current "1.1" give 33; the same version in any letter
				// case gives 22. If the current version is null, the comparison fails and also
				// gives 33.
				String previousVcode = prefs.getString("app_version", null);
				if (previousVcode != null) {
					if (!previousVcode.equalsIgnoreCase(vcode)) {
						lastEventType = 33;
					} else {
						lastEventType = 22;
					}
				} else {
					// no stored version, treat as an update
					lastEventType = 33;
				}
			}

			// When the SDK is not activated in test mode, nothing is sent. Only a pending-install
			// (11) or pending-open (22) flag is stored, and an update (33) stores nothing.
			// Returning here also skips trackEvent, so firstrun stays true.
			if (!isActivated() && testMode) {
				if (lastEventType == 11) {
					SharedPreferences.Editor e = prefs.edit();
					e.putBoolean("install_request_on_cache", true);
					e.commit();
				}
				if (lastEventType == 22) {
					SharedPreferences.Editor e = prefs.edit();
					e.putBoolean("open_request_on_cache", true);
					e.commit();

				}
				return;
			}
			trackEvent(lastEventType);
		}
	}

	/**
	 * Track Connection with the message code
	 * 
	 * @param baseMessage
	 */
	public void trackConnection(BaseMessage baseMessage) {
		// Every public track method sends only when canTrack and the stored service status both
		// allow it. canTrack may block for up to referrerTimeoutSeconds seconds while an install
		// check is deferred.
		if (canTrack() && isServiceEnabled()) {
			HashMap<String, String> params = new HashMap<String, String>();
			// The message code goes under "uz"; a null message or code just leaves that key out.
			if (baseMessage != null && baseMessage.getCode() != null) {
				params.put("uz", String.valueOf(baseMessage.getCode()));
			}
			addLocationParams(params);
			sendEvent(params, ActionType.connection);
		}
	}

	/**
	 * Track Disconnection with the message code
	 * 
	 * @param baseMessage
	 */
	public void trackDisconnection(BaseMessage baseMessage) {
		if (canTrack() && isServiceEnabled()) {
			HashMap<String, String> params = new HashMap<String, String>();
			if (baseMessage != null && baseMessage.getCode() != null) {
				params.put("uz", String.valueOf(baseMessage.getCode()));
			}
			addLocationParams(params);
			sendEvent(params, ActionType.disconnection);
		}
	}

	/**
	 * Track Action with campaign label, keyword and source
	 * 
	 * @param campaign
	 */
	public void trackAction(Campaign campaign) {
		if (canTrack() && isServiceEnabled()) {
			HashMap<String, String> params = new HashMap<String, String>();
			// Label and keyword are added independently. The source is written as "uz" after the
			// location values, and no location key uses "uz", so the source keeps its value.
			if (campaign != null && campaign.getLabel() != null) {
				params.put("eh", campaign.getLabel());
			}
			if (campaign != null && campaign.getKeyword() != null) {
				params.put("eu", campaign.getKeyword());
			}
			addLocationParams(params);
			if (campaign != null && campaign.getSource() != null) {
				params.put("uz", campaign.getSource());
			}
			sendEvent(params, ActionType.action);
		}
	}

	/**
	 * Track Close.
	 */
	public void trackClose() {
		// Sends a close event with no message, so sendClose builds an empty BaseMessage.
		sendClose(null);
	}

	/**
	 * Send close to S4M service
	 * 
	 * @param baseMessage
	 */
	private void sendClose(BaseMessage baseMessage) {
		// A null message is replaced before the listener sees it, so onResume(BaseMessage) always
		// receives a non-null object. The listener is notified once before and once after the
		// request is queued.
		if (canTrack() && isServiceEnabled()) {
			if (baseMessage == null) {
				baseMessage = new BaseMessage();
			}

			if (this.lifecycleListener != null) {
				this.lifecycleListener.onResume(baseMessage);
			}

			HashMap<String, String> params = new HashMap<String, String>();
			if (baseMessage != null && baseMessage.getCode() != null) {
				params.put("uz", baseMessage.getCode());
			}
			addLocationParams(params);
			sendEvent(params, ActionType.close);

			if (this.lifecycleListener != null) {
				this.lifecycleListener.onResume();
			}
		}
	}

	/**
	 * Track Lead with message title, body and code
	 * 
	 * @param message
	 */
	public void trackLead(Message2 message) {
		// Title and body go under "er" and "es". The code is added after the location values, so
		// location keys cannot overwrite it.
		if (canTrack() && isServiceEnabled()) {
			HashMap<String, String> params = new HashMap<String, String>();
			if (message != null && message.getTitle() != null) {
				params.put("er", message.getTitle());
			}
			if (message != null && message.getBody() != null) {
				params.put("es", message.getBody());
			}
			addLocationParams(params);
			if (message != null && message.getCode() != null) {
				params.put("uz", message.getCode());
			}
			sendEvent(params, ActionType.lead);
		}
	}

	/**
	 * A null map is ignored; each coordinate is added only when it differs from the -1 marker.
	 */
	public void addLocationParams(HashMap<String, String> params) {
		if (params != null) {
			if (getLatitude() != -1) {
				params.put("uf", String.valueOf(getLatitude()));
			}
			if (getLongitude() != -1) {
				params.put("ug", String.valueOf(getLongitude()));
			}
		}
	}

	/**
	 * Builds a USER_UPDATE request instead of EVENT_CREATE. It repeats the campaign, custom,
	 * opt-out and app-tracking values from addDeviceParams and then the fields of userUpdate.
	 * Unlike sendEvent, it adds no "s" session value.
	 */
	public void trackUserUpdate(UserUpdate userUpdate) {
		if (canTrack() && isServiceEnabled()) {
			HashMap<String, String> params = new HashMap<String, String>();

			if (userUpdate != null && userUpdate.getParamUa() != null) {
				params.put("ua", userUpdate.getParamUa());
			}

			if (campaignMedium != null) {
				params.put("ut", campaignMedium);
			}

			if (campaignSource != null) {
				params.put("ub", campaignSource);
			}

			if (campaignTerm != null) {
				params.put("uv", campaignTerm);
			}

			if (campaignName != null) {
				params.put("uw", campaignName);
			}

			if (campaignContent != null) {
				params.put("ux", campaignContent);
			}

			if (campaignId != null) {
				params.put("uac", campaignId);
			}

			if (customParamD != null) {
				params.put("uad", customParamD);
			}

			if (customParamE != null) {
				params.put("uae", customParamE);
			}

			if (customParamF != null) {
				params.put("uaf", customParamF);
			}

			params.put("uag", optedOut ? "0" : "1");
			params.put("uah", isAppTracking() ? "1" : "0");

			if (userUpdate != null && userUpdate.getParamUy() != null) {
				params.put("uy", userUpdate.getParamUy());
			}
			if (userUpdate != null && userUpdate.getParamUaa() != null) {
				params.put("uaa", userUpdate.getParamUaa());
			}
			if (userUpdate != null && userUpdate.getParamUab() != null) {
				params.put("uab", userUpdate.getParamUab());
			}
			addLocationParams(params);

			if (getUserId() != null) {
				params.put("ue", getUserId());
			}

			if (userUpdate != null && userUpdate.getParamUs() != null) {
				params.put("us", String.valueOf(userUpdate.getParamUs()));
				// Clears the field on the caller's object, so sending the same UserUpdate again
				// omits "us".
				userUpdate.setParamUs(null); // sent only once
			}

			if (userUpdate != null && userUpdate.getParamUn() != null) {
				params.put("un", String.valueOf(userUpdate.getParamUn()));
			}

			if (userUpdate != null && userUpdate.getParamUh() != null) {
				params.put("uh", userUpdate.getParamUh());
			}

			if (userUpdate != null && userUpdate.getParamUi() != null) {
				params.put("ui", userUpdate.getParamUi());
			}

			if (userUpdate != null && userUpdate.getParamUj() != null) {
				params.put("uj", userUpdate.getParamUj());
			}

			if (userUpdate != null && userUpdate.getParamUk() != null) {
				params.put("uk", userUpdate.getParamUk());
			}

			if (userUpdate != null && userUpdate.getParamUl() != null) {
				params.put("ul", userUpdate.getParamUl());
			}

			if (userUpdate != null && userUpdate.getParamUm() != null) {
				params.put("um", userUpdate.getParamUm());
			}

			if (userUpdate != null && userUpdate.getParamUo() != null) {
				params.put("uo", userUpdate.getParamUo());
			}

			if (userUpdate != null && userUpdate.getParamUq() != null) {
				params.put("uq", userUpdate.getParamUq());
			}

			if (userUpdate != null && userUpdate.getParamUp() != null) {
				params.put("up", userUpdate.getParamUp());
			}

			if (userUpdate != null && userUpdate.getParamUr() != null) {
				params.put("ur", userUpdate.getParamUr());
			}

			if (userUpdate != null && userUpdate.getParamUz() != null) {
				params.put("uz", String.valueOf(userUpdate.getParamUz()));
			}

			params.put("u", AppIdentity.getCrmAppId(context));

			String timeStamp = DeviceInfo.currentTimestamp();
			if (timeStamp != null) {
				params.put("ea", timeStamp);
			}
			params.put("em", DeviceInfo.generateUniqueId());

			long timestamp = System.currentTimeMillis();

			// Built the same way as in sendEvent, with the current track id, secure flag and
			// callback taken at call time.
			Request request = new Request(getTrackId(), isSecureRequests(), getCallback(),
					RequestTypes.RequestType.USER_UPDATE, null, timestamp, params);

			if (eventQueue != null) {
				eventQueue.send(request, timestamp);
			}
		}
	}

	/**
	 * Returns the SessionManager's current session id and calls renewSession only when none exists
	 * yet.
	 */
	private String getDeviceId(Context context) {
		SessionManager sm = new SessionManager(context);
		if (sm.getSessionId() == null) {
			sm.renewSession();
		}
		return sm.getSessionId();

	}

	/**
	 * Returns true only when the context is set, "installdone" is stored as true, init succeeded,
	 * the screen is on and the SDK is activated. The installdone flag is read before the wait
	 * loop, so a change during the wait is not seen by this call.
	 */
	private boolean canTrack() {
		boolean result = false;

		boolean installDone = getPreferences(context).getBoolean("installdone", false);

		int waitSeconds = 0;
		// Sleeps the calling thread one second at a time until the deferral ends or the timeout
		// count is reached. An interrupt is swallowed, and the loop still counts that second.
		while (this.installDeferred && waitSeconds < referrerTimeoutSeconds) {
			waitSeconds++;
			try {
				S4MLogger.info(
						"Install tracking is deferred since referrer is not yet available... Tracking deferred");
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

		}

		if (context == null) {
			S4MLogger.error("context cannot be null");
		} else if (!installDone) {
			S4MLogger.debug("Instal not sent");
		} else if (initialized == 0) {
			S4MLogger.error(NOT_INITIALIZED_MESSAGE);
		} else {
			// No events are tracked while the screen is off, even after init succeeded.
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (!powerManager.isScreenOn()) {
				S4MLogger.debug("Screen locked, no tracking...");
			} else if (isActivated()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Applies the same context and init checks as canTrack, without the install, screen or
	 * activation checks and without waiting.
	 */
	private boolean isInitialized() {
		boolean result = false;

		if (context == null) {
			S4MLogger.error("context cannot be null");
		} else if (initialized == 0) {
			S4MLogger.error(NOT_INITIALIZED_MESSAGE);
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Pick status from preferences set by the service thread
	 * 
	 * @return
	 */
	public boolean isServiceEnabled() {
		// Defaults to true, so tracking is allowed until a ServiceThread has stored a status.
		SharedPreferences prefs = getPreferences(this.context);
		boolean serviceStatus = prefs.getBoolean("service_status", true);
		return serviceStatus;
	}

	/**
	 * Adds the app id, session id, timestamp and "em" to the caller's map, which is modified in
	 * place. It then wraps the map in an EVENT_CREATE request. If eventQueue is null the event is
	 * dropped, whereas queueEvent rebuilds the sender.
	 */
	private void sendEvent(HashMap<String, String> params, ActionType actionType) {

		params.put("u", AppIdentity.getCrmAppId(context));
		params.put("s", getDeviceId(context));
		String timeStamp = DeviceInfo.currentTimestamp();
		if (timeStamp != null) {
			params.put("ea", timeStamp);
		}
		params.put("em", DeviceInfo.generateUniqueId());

		long timestamp = System.currentTimeMillis();

		Request request = new Request(getTrackId(), isSecureRequests(), getCallback(),
				RequestTypes.RequestType.EVENT_CREATE, actionType, timestamp, params);

		if (eventQueue != null) {
			eventQueue.send(request, timestamp);
		}
	}

	/**
	 * Builds and queues the lifecycle event named by eventType without the canTrack gate, so it
	 * relies on runInstallCheck's init check. A value other than 11, 22 or 33 sends nothing but
	 * still writes "event_in_op_up" and "uag_parameter_stored".
	 */
	public void trackEvent(int eventType) {

		SharedPreferences sharedPreferences = getPreferences(context);

		if (sharedPreferences != null) {

			SharedPreferences.Editor editor = sharedPreferences.edit();
			Context context = this.context;
			String appVersion = DeviceInfo.getAppVersion(context);

			BaseMessage baseMessage = new BaseMessage();

			SessionManager sm = new SessionManager(context);
			// saving if the event is in process
			editor.putBoolean("event_in_op_up", true);
			editor.commit();
			HashMap<String, String> params = new HashMap<String, String>();

			params.clear();

			switch (eventType) {
			// The install case stores crm_app_id and app_version and starts a new session. It is
			// the only case that adds system parameters.
			case 11: // Install
				S4MLogger.verbose("Sending Install Event...");

				if (this.lifecycleListener != null) {
					this.lifecycleListener.onStart(baseMessage);
				}

				String crmAppId = AppIdentity.getCrmAppId(context);
				editor.putString("crm_app_id", crmAppId);
				params.put("u", crmAppId);
				editor.putString("app_version", appVersion);
				editor.commit();

				sm.renewSession();
				params.put("s", sm.getSessionId());

				addDeviceParams(params);
				addSystemParams(params);
				AppIdentity.addIdentifiers(params, context);
				if (baseMessage != null && baseMessage.getCode() != null) {
					params.put("uz", baseMessage.getCode());
				}

				// Committed before the event is queued, so the next runInstallCheck takes the
				// already-started branch even if sending fails.
				editor.putBoolean("firstrun", false);
				editor.commit();

				queueEvent(ActionType.install, params);

				if (this.lifecycleListener != null) {
					this.lifecycleListener.onStart();
				}
				break;

			case 22: // Open
				// An open event is sent only when the session is no longer active for
				// trackingMode. Otherwise a user update is sent if the opt-out value changed since
				// it was last stored. Example: stored false and optedOut now true sends "uag" "0".
				if (!sm.isSessionActive(trackingMode)) {
					S4MLogger.verbose("Sending Open Event...");

					if (this.lifecycleListener != null) {
						this.lifecycleListener.onPause(baseMessage);
					}

					String crmAppIdOpen = AppIdentity.getCrmAppId(context);
					if (crmAppIdOpen != null) {
						params.put("u", crmAppIdOpen);
					}

					sm.renewSession();
					params.put("s", sm.getSessionId());

					addDeviceParams(params);
					AppIdentity.addIdentifiers(params, context);
					if (baseMessage != null && baseMessage.getCode() != null) {
						params.put("uz", baseMessage.getCode());
					}

					queueEvent(ActionType.open, params);

					if (this.lifecycleListener != null) {
						this.lifecycleListener.onStop();
					}
				} else if (sharedPreferences.getBoolean("uag_parameter_stored", false) != optedOut) {
					trackUserUpdate(new UserUpdate());
				}
				break;

			// Stores the new version first, so the next launch with the same version becomes an
			// open (22). Update events also carry the app source as "ua".
			case 33: // Update
				S4MLogger.verbose("Sending Update Event...");

				if (this.lifecycleListener != null) {
					this.lifecycleListener.onStop(baseMessage);
				}

				String crmAppIdUpdate = AppIdentity.getCrmAppId(context);
				if (crmAppIdUpdate != null) {
					params.put("u", crmAppIdUpdate);
				}

				editor.putString("app_version", appVersion);
				editor.commit();

				sm.renewSession();
				params.put("s", sm.getSessionId());

				addDeviceParams(params);
				AppIdentity.addIdentifiers(params, context);

				if (getAppSource() != null) {
					params.put("ua", getAppSource());
				}

				if (baseMessage != null && baseMessage.getCode() != null) {
					params.put("uz", baseMessage.getCode());
				}

				queueEvent(ActionType.update, params);

				if (this.lifecycleListener != null) {
					this.lifecycleListener.onPause();
				}
				break;
			}

			// Saved after every call, so the next open compares against the value just used.
			editor.putBoolean("uag_parameter_stored", optedOut);
			editor.commit();
		}
	}

	/**
	 * Does nothing when the stored service status is false. A missing sender is rebuilt with the
	 * current track id and callback. A null context returns without sending.
	 */
	public void queueEvent(ActionType action, HashMap<String, String> params) {

		if (isServiceEnabled()) {
			long timestamp = System.currentTimeMillis();
			Request request = new Request(getTrackId(), isSecureRequests(), getCallback(),
					RequestTypes.RequestType.EVENT_CREATE, action, timestamp, params);

			if (eventQueue == null) {
				if (this.context == null) {
					return;
				}
				eventQueue = new RequestSender(this.context);
				eventQueue.setAppId(trackId);
				eventQueue.setListener(callback);
			}

			eventQueue.send(request, timestamp);
		}
	}

	/**
	 * Check Service Status. The status request is sent only once the stored
	 * next check date has passed.
	 */
	public void checkServiceStatus() {
		// Example: with a stored next check date of tomorrow, currentDate is not after it, so no
		// request is made until that date passes.
		if (isInitialized()) {
			SharedPreferences prefs = getPreferences(this.context);
			if (prefs != null) {
				String serviceValue = prefs.getString("next_date_value", null);
				boolean makeServiceRequest = true;
				if (serviceValue != null) {
					Date nextDate = DeviceInfo.parseDate(serviceValue);
					Date currentDate = new Date();
					if (!currentDate.after(nextDate)) {
						makeServiceRequest = false;
					}
				}
				S4MLogger.info("Checking if S4M service is available " + makeServiceRequest);
				if (makeServiceRequest) {
					requestService();
				}
			}
		}
	}

	/**
	 * Synchronized so only one ServiceThread is started at a time. A new thread starts when none
	 * exists or the previous one has stopped running; without a network connection only an error
	 * is logged.
	 */
	private synchronized void requestService() {
		if (context != null) {
			boolean isConnected = DeviceInfo.isNetworkConnected(context);
			if (!isConnected) {
				S4MLogger.error(RequestTypes.NO_NETWORK_MESSAGE);
			} else {
				try {
					if (serviceThread == null) {
						startServiceThread();
					} else if (!serviceThread.isRunning()) {
						// Must be cleared first because startServiceThread only creates a thread
						// when the field is null.
						serviceThread = null;
						startServiceThread();
					}
				} catch (Exception ex) {
					if (ex != null) {
						S4MLogger.warn("Exception " + ex.toString());
					}
				}
			}
		}
	}

	private synchronized void startServiceThread() {
		if (serviceThread == null) {
			serviceThread = new ServiceThread();
			serviceThread.start();
		}
	}

	/**
	 * Runs on its own thread and reads the outer secureRequests, trackId and callback at fetch
	 * time. The finally block stops the loop, so each thread makes exactly one fetch attempt
	 * whether it succeeds, fails or throws.
	 */
	class ServiceThread extends Thread {
		protected volatile boolean running = true;

		public ServiceThread() {
		}

		public void requestStop() {
			running = false;
		}

		/**
		 * running is volatile, so requestStop's unsynchronized write is still visible here.
		 */
		public synchronized boolean isRunning() {
			return running;
		}

		public void run() {
			while (running) {
				try {
					ServiceStatus status = new RequestClient().fetchServiceStatus(secureRequests, trackId, getCallback());
					// A stop requested during the fetch discards the result without touching
					// preferences.
					if (!running) {
						return;
					}
					if (status != null) {
						SharedPreferences prefs = getPreferences(context);
						if (prefs != null) {
							SharedPreferences.Editor editor = prefs.edit();
							S4MLogger.info("S4M Service Response\n" + status.toString());
							// Only a successful status updates preferences; an unsuccessful one
							// leaves the previous next-check date and service status in place.
							if (status.isSuccess()) {
								if (status.getNextStatusCheckDate() != null) {
									editor.putString("next_date_value", status.getNextStatusCheckDate());
								}
								editor.putBoolean("service_status", status.isAlive());
								editor.commit();

								// break out of the request sending loop when we
								// are done
								requestStop();
							}
						} else {
							requestStop();
						}
					}
				} catch (Exception ex) {
					requestStop();
					if (ex != null) {
						S4MLogger.warn("Exception " + ex.toString());
					}
				} catch (Throwable t) {
					requestStop();
					t.printStackTrace();
				}

				finally {
					// a single attempt is made per thread
					requestStop();
				}
			}
		}
	}

	/**
	 * Change Cache Time
	 * 
	 * @param cacheTime
	 */
	protected synchronized void setCacheTime(long cacheTime, Context context) {

		// Uses the context passed in rather than the stored one and hands the time straight to
		// SessionManager.
		SessionManager sm = new SessionManager(context);
		sm.setSessionTimeStamp(cacheTime);
	}

	public Category getCallback() {
		return callback;
	}

	private void setCallback(Category callback) {
		this.callback = callback;
	}

	/**
	 * Stores the id both in memory and in preferences, so a later init prefers it over any new
	 * token.
	 */
	private void saveTrackId(String trackId) {
		this.trackId = trackId;
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("trackId", this.trackId);
		editor.commit();

	}

	public String getTrackId() {
		return trackId;
	}

	private String getUserId() {
		return userId;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getAppSource() {
		return appSource;
	}

	public boolean isSecureRequests() {
		return secureRequests;
	}

	public void setOptOut(boolean optOut) {
		this.optedOut = optOut;
	}

	public void setCampaignSource(String campaignSource) {
		this.campaignSource = campaignSource;
	}

	/**
	 * Returns null for a null context. Every key this class reads or writes lives in the single
	 * private "S4M_Shared_Prefs" file.
	 */
	private static SharedPreferences getPreferences(Context context) {
		SharedPreferences prefs = null;
		if (context != null) {
			prefs = context.getSharedPreferences("S4M_Shared_Prefs", Context.MODE_PRIVATE);
		}
		return prefs;

	}

	/**
	 * Defaults to true when nothing is stored; isAutoClose and isAppTracking below follow the same
	 * pattern with their own keys.
	 */
	public boolean isActivated() {
		if (context == null) {
			return false;
		}
		SharedPreferences prefs = getPreferences(context);
		return prefs.getBoolean("sdk_is_activated", true);
	}

	public synchronized boolean isAutoClose() {
		if (context == null) {
			return false;
		}
		SharedPreferences prefs = getPreferences(context);
		return prefs.getBoolean("sdk_is_auto_close", true);
	}

	public synchronized boolean isAppTracking() {
		if (context == null) {
			return false;
		}
		SharedPreferences prefs = getPreferences(context);
		return prefs.getBoolean("sdk_is_app_tracking", true);
	}

	/**
	 * Runs on the daemon Timer thread and always passes true, because trackInstall only defers in
	 * test mode.
	 */
	class DeferredInstallTask extends TimerTask {
		@Override
		public void run() {
			runInstallCheck(true);
		}
	}
}
