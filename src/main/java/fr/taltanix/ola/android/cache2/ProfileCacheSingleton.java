/*
 * Holds one ProfileCache, built on the first getInstance call with a ProfileApiClient over the
 * application context. Later calls return that same instance whatever context they pass.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.api.profile.ProfileApiClient;

public final class ProfileCacheSingleton extends ProfileCache {

	private Context context;

	private static ProfileCacheSingleton instance;

	private ProfileCacheSingleton(Context context) {
		this.context = context;
	}

	public static ProfileCacheSingleton getInstance(Context context) {
		if (instance == null) {
			// The bean is set up without a view-change notifier; the previous one is restored afterwards
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new ProfileCacheSingleton(context.getApplicationContext());
			instance.setUp();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance;
	}

	private void setUp() {
		restClient = new ProfileApiClient(context);

		// init() needs restClient to be set, so it runs after the client is built. getProfile and
		// clear are not overridden and run on the caller's thread.
		init();
	}
}
