/*
 * Polls the app's visibility from a shared timer started by the first handled intent, and turns
 * each change between foreground and background into session-tracker calls. After a 50 ms delay
 * and then every 1400 ms, the timer task asks ActivityManager whether this package is the visible
 * foreground process with the screen on, then calls onForeground or onBackground. The two boolean
 * fields hold the last seen state, so the heavy work runs only on a transition. Entering the
 * foreground sends opt-out, advertising id and an install event; leaving it lets a
 * shared-preference flag decide whether to close the session.
 */
package com.dorvarix;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dorvarix.util.S4MLogger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class S4MService extends IntentService {

    /**
     * Both flags start true, so the first poll counts as a transition whichever state it sees;
     * after that the two are kept opposite.
     */
    private boolean foreground = true;

    private boolean background = true;

    /**
     * Static, so one timer and its task outlive any single service instance; the task's callbacks
     * run on the timer thread, not on the intent worker thread.
     */
    private static Timer timer;

    public S4MService() {
        super("S4MService");
    }

    /**
     * Lazily created shared {@link Timer} used to poll whether the
     * application is in the foreground.
     */

    public static synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        scheduleForegroundCheck(intent);
    }

    private void scheduleForegroundCheck(final Intent intent) {
        // Only a call that finds no timer schedules the task; later intents see the timer already
        // set and add nothing, so polling is never doubled.
        if (timer == null) {
            timer = getTimer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                        if (isAppInForeground(getApplicationContext())) {
                            onForeground();
                        } else {
                            onBackground();
                        }
                }
            }, 50, 1400);
        }
    }

    protected void onForeground() {
        // The install path runs once per switch to the foreground; while the app stays in the
        // foreground, each poll only refreshes the cache time in the else branch.
        if (background) {
            S4MLogger.info("Application come to foreground ...");
            background = false;
            foreground = !background;
            final SessionTracker tracker = SessionTracker.getInstance(getApplicationContext());
            if (tracker != null) {
                boolean gmsLibPresent = false;
                // Checks whether the advertising id client is bundled with the app
                try {
                    // Class.forName throws when the class is not on the classpath, which leaves
                    // gmsLibPresent false.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient").getClass();
                    gmsLibPresent = true;
                }
                catch (Exception e) {
                    S4MLogger.debug("NO CLASS com.google.android.gms.ads.identifier.AdvertisingIdClient ....");
                }

                if (gmsLibPresent) {
                    // getAdvertisingIdInfo blocks, so it runs on its own thread and keeps the poll
                    // loop moving; the finally block stamps the cache time on every outcome,
                    // including the early return.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                                if (adInfo != null) {
                                    tracker.setOptOut(adInfo.isLimitAdTrackingEnabled());
                                    String str = adInfo.getId() ;
                                    tracker.setCampaignSource(str);
                                    tracker.trackInstall(true);
                                } else {
                                    tracker.trackInstall(true);
                                }
                            } catch (Exception e) {
                                S4MLogger.debug("GooglePlayService lib not correctly set. Maybe missing <meta-data android:name=\"com.google.android.gms.version\" android:value=\"@integer/google_play_services_version\"> in Manifest ?");
                                // Any failure to read the id is treated as opted out, but the
                                // install is still reported.
                                tracker.setOptOut(true);
                                tracker.trackInstall(true);
                                return;
                            } finally {
                                tracker.setCacheTime(System.currentTimeMillis(), getApplicationContext());
                            }
                        }
                    }).start();
                } else {
                    tracker.trackInstall(true);
                    tracker.setCacheTime(System.currentTimeMillis(), getApplicationContext());
                }
            }
        } else {
            final SessionTracker tracker = SessionTracker.getInstance(getApplicationContext());
            if (tracker != null) {
                tracker.setCacheTime(System.currentTimeMillis(), getApplicationContext());
            }
        }
    }

    protected void onBackground() {
        if (foreground) {
            S4MLogger.info("Application moved to background");
            foreground = false;
            background = !foreground;
            final SessionTracker tracker = SessionTracker.getInstance(getApplicationContext());
            if (tracker != null) {
                try {
                    // The flag is read and cleared before closing, so each setting of the flag
                    // yields at most one close, and only when the tracker is in auto-close mode.
                    if (isEventFlagSet()) {
                        clearEventFlag();
                        flushPendingEvents(tracker);
                        tracker.checkServiceStatus();
                    }
                } catch (Exception e) {
                    S4MLogger.warn("Exception when application moved to background");
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isAppInForeground(Context context) {
        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            if (packageName != null) {
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : procInfos) {
                    if (appProcessInfo.processName.equals(packageName)) {
                        // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; a matching process
                        // with any other importance falls through to the break and reports
                        // background.
                        if (appProcessInfo.importance == 100) {
                            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            if (!pm.isScreenOn()) {
                                return false;
                            } else {
                                try {
                                    // Compares this package with the package of the top task; if
                                    // getRunningTasks throws or returns nothing, the catch answers
                                    // foreground because the process check has already passed.
                                    if (packageName.compareTo(activityManager.getRunningTasks(1).get(0).topActivity.getPackageName()) == 0) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                } catch (Exception e) {
                                    return true;
                                }
                            }
                        }
                        // Stops at the first process named after the package.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void flushPendingEvents(SessionTracker tracker) {
        if (null != tracker) {
            if (tracker.isAutoClose()) {
                tracker.trackClose();
            }
        }
    }

    private void clearEventFlag() {
        final Context context = getApplicationContext();
        if (context != null) {
            final SharedPreferences.Editor edit = getPrefs(context).edit();
            // commit writes synchronously, so the next poll already sees the cleared value.
            edit.putBoolean("event_in_op_up", false);
            edit.commit();
        }
    }

    private boolean isEventFlagSet() {
        final Context context = getApplicationContext();
        return context != null ? getPrefs(context).getBoolean("event_in_op_up", false) : false;
    }

    private static SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; the method returns null only for a null context, which
        // both callers exclude beforehand.
        return context != null ? context.getSharedPreferences("S4M_Shared_Prefs", 0) : null;
    }
}
