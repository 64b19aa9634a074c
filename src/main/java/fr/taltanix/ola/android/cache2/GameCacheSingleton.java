/*
 * Builds one process-wide GameCache the first time getInstance is called, wired to
 * CacheManagerImpl and a JeuxServiceImpl, and moves both load calls onto BackgroundExecutor tasks.
 * Later calls return the same instance and ignore the context they pass.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.jeux.JeuxServiceImpl;
import fr.taltanix.ola.android.cache.CacheManagerImpl;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;

import java.util.List;

public final class GameCacheSingleton extends GameCache {
	private Context context;

	private static GameCacheSingleton instance;

	private GameCacheSingleton(Context context) {
		this.context = context;
	}

	public static GameCacheSingleton getInstance(Context context) {
		if (instance == null) {
			// The bean is set up without a view-change notifier; the previous one is restored afterwards
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			// Storing the application context keeps the static instance from holding on to the
			// caller's Activity.
			instance = new GameCacheSingleton(context.getApplicationContext());
			instance.setUp();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance;
	}

	private void setUp() {
		cache = CacheManagerImpl.getInstance(context);
		restClient = new JeuxServiceImpl(context);

		// init() must come last because it registers the error handler on restClient, which has to
		// be assigned already.
		init();
	}

	@Override
	public void loadGameDetail(final int id, final RequestCallback<JeuDetailleDto> callback) {
		// The base loadGameDetail runs inside the task, so this method returns before the cache is
		// consulted. Any Throwable is passed to the default uncaught-exception handler instead of
		// escaping the task.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					GameCacheSingleton.super.loadGameDetail(id, callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void loadGames(final RequestCallback<List<JeuSimpleDto>> callback) {
		// This is the same background hand-off as loadGameDetail, applied to the game list
		// request.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					GameCacheSingleton.super.loadGames(callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
