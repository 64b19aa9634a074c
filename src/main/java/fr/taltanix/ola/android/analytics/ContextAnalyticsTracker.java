/*
 * Lazy singleton tracker that takes its profile controller from SingletonProfileController. It
 * keeps the application context, so it holds no activity, and later calls ignore their context
 * argument.
 */
package fr.taltanix.ola.android.analytics;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;

public final class ContextAnalyticsTracker extends AnalyticsTracker {

	private Context context;

	private static ContextAnalyticsTracker instance;

	private ContextAnalyticsTracker(final Context context) {
		this.context = context;
	}

	public static ContextAnalyticsTracker getInstance(final Context context) {
		if (instance == null) {
			// Construction runs with no current view-change notifier, and the caller's notifier is
			// restored afterwards.
			final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
			instance = new ContextAnalyticsTracker(context.getApplicationContext());
			instance.initController();
			OnViewChangedNotifier.replaceNotifier(previous);
		}

		return instance;
	}

	private void initController() {
		controller = SingletonProfileController.getInstance(context);
	}

}
