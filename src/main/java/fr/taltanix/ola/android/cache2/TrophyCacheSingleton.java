/*
 * Builds one TrophyCache per process on the first getInstance call, wired to CacheManagerImpl and
 * a TrophyApiClient over the application context. Both trophy loads are moved onto
 * BackgroundExecutor tasks. Later calls return the same instance whatever context they pass.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.api.trophees.TrophyApiClient;
import fr.taltanix.ola.android.cache.CacheManagerImpl;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.dto.trophees.TropheeDto;
import fr.taltanix.ola.android.dto.trophees.TropheesGagnesDto;

import java.util.List;
import java.util.Map;

public final class TrophyCacheSingleton extends TrophyCache {
	private Context context;

	private static TrophyCacheSingleton instance;

	private TrophyCacheSingleton(Context context) {
		this.context = context;
	}

	public static TrophyCacheSingleton getInstance(Context context) {
		if (instance == null) {
			// The bean is set up without a view-change notifier; the previous one is restored afterwards
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			// Storing the application context keeps the static instance from holding on to the
			// caller's Activity.
			instance = new TrophyCacheSingleton(context.getApplicationContext());
			instance.setUp();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance;
	}

	private void setUp() {
		cache = CacheManagerImpl.getInstance(context);
		restClient = new TrophyApiClient(context);

		// init() runs after both fields are assigned because it builds mapType and registers the
		// error handler on restClient. Running loadTrophies before this would pass a null type to
		// the request.
		init();
	}

	@Override
	public void loadTrophies(final RequestCallback<Map<String, List<TropheeDto>>> callback) {
		// The base loadTrophies runs inside the task, so the caller returns before the cache is
		// consulted. Any Throwable is handed to the default uncaught-exception handler instead of
		// escaping the task.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					TrophyCacheSingleton.super.loadTrophies(callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void loadValidatedTrophies(final RequestCallback<TropheesGagnesDto> callback) {
		// This is the same background hand-off as loadTrophies, applied to the won-trophies
		// request.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					TrophyCacheSingleton.super.loadValidatedTrophies(callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
