/*
 * Stands in for com.ad4screen.sdk.A4S, the entry point of the Ad4Screen/Accengage A4S push and
 * in-app marketing SDK, which no registry serves. Plain stand-in: it keeps in memory what the app
 * tells it, so that a test can see the calls, and does nothing else (no push, no in-app message,
 * no server).
 */
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A4S {

    /**
     * Answer of an asynchronous A4S call.
     */
    public interface Callback<T> {

        void onResult(T result);

        void onError(int error, String errorMessage);
    }

    private static A4S instance;

    /** States set with putState, by name. */
    public final Map<String, String> states = new HashMap<>();

    /** Device information merged from every updateDeviceInfo call. */
    public final Bundle deviceInfo = new Bundle();

    /** Tracked events, each as "actionId:label", in call order. */
    public final List<String> events = new ArrayList<>();

    /** Ids of the in-app messages the app asked to display, in call order. */
    public final List<String> displayedInApps = new ArrayList<>();

    /** Last view name set with setView. */
    public String view;

    /** Last intent handed over with setIntent. */
    public Intent intent;

    /** Activity between startActivity and stopActivity, null when none is started. */
    public Activity currentActivity;

    public boolean inAppAutoDisplay;

    public Callback<InApp> inAppReadyCallback;

    private A4S() {
    }

    /**
     * One instance per process; the context is not kept.
     */
    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S();
        }
        return instance;
    }

    /**
     * The stand-in runs no process of its own, so this is always false.
     */
    public static boolean isInA4SProcess(Context context) {
        return false;
    }

    public synchronized void putState(String name, String value) {
        states.put(name, value);
    }

    public synchronized void setView(String view) {
        this.view = view;
    }

    public synchronized void updateDeviceInfo(Bundle info) {
        deviceInfo.putAll(info);
    }

    public synchronized void setIntent(Intent intent) {
        this.intent = intent;
    }

    public synchronized void startActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Only the started activity is cleared, so a late stop of a previous activity keeps the new one.
     */
    public synchronized void stopActivity(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public synchronized void trackEvent(int actionId, String label) {
        events.add(actionId + ":" + label);
    }

    /**
     * The callback is kept but never called: the stand-in downloads no in-app message.
     */
    public synchronized void setInAppReadyCallback(boolean autoDisplay, Callback<InApp> callback) {
        inAppAutoDisplay = autoDisplay;
        inAppReadyCallback = callback;
    }

    public synchronized void displayInApp(String inAppId) {
        displayedInApps.add(inAppId);
    }
}
