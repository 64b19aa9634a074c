/*
 * Keeps one StatsCache per process, built on the first getInstance call with a ProfileApiClient
 * and an EquipeApiImpl over the application context. Both stats loads run on BackgroundExecutor
 * tasks. clearPlayerStats is not overridden and runs on the caller's thread.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.api.equipe.EquipeApiImpl;
import fr.taltanix.ola.android.api.profile.ProfileApiClient;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.dto.equipe.StatistiquesEquipeDto;
import fr.taltanix.ola.android.dto.profile.StatistiquesJoueurDto;

public final class StatsCacheSingleton extends StatsCache {
	private Context context;

	private static StatsCacheSingleton instance;

	private StatsCacheSingleton(Context context) {
		this.context = context;
	}

	public static StatsCacheSingleton getInstance(Context context) {
		if (instance == null) {
			// The bean is set up without a view-change notifier; the previous one is restored afterwards
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			// Storing the application context keeps the static instance from holding on to the
			// caller's Activity.
			instance = new StatsCacheSingleton(context.getApplicationContext());
			instance.setUp();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance;
	}

	private void setUp() {
		playerRestClient = new ProfileApiClient(context);
		teamRestClient = new EquipeApiImpl(context);

		// Both clients are assigned before init(), because init() calls setRestErrorHandler on
		// each of them.
		init();
	}

	@Override
	public void loadPlayerStats(final RequestCallback<StatistiquesJoueurDto> callback) {
		// The base loadPlayerStats runs in the task, so this method returns at once. A Throwable
		// from it goes to the default uncaught-exception handler, with the worker thread given as
		// its source.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					StatsCacheSingleton.super.loadPlayerStats(callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void loadTeamStats(final RequestCallback<StatistiquesEquipeDto> callback) {
		// This is the same hand-off as loadPlayerStats, applied to the team stats request.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					StatsCacheSingleton.super.loadTeamStats(callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
