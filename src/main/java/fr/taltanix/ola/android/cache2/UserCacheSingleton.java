/*
 * Keeps one UserCache per process, built on the first getInstance call with CacheManagerImpl and a
 * UserApiClient over the application context. loadUser is moved onto a BackgroundExecutor task.
 * clearUser is not overridden and runs on the caller's thread.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.api.user.UserApiClient;
import fr.taltanix.ola.android.cache.CacheManagerImpl;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.dto.user.UserDto;

public final class UserCacheSingleton extends UserCache {
	private Context context;

	private static UserCacheSingleton instance;

	private UserCacheSingleton(Context context) {
		this.context = context;
	}

	public static UserCacheSingleton getInstance(Context context) {
		if (instance == null) {
			// The bean is set up without a view-change notifier; the previous one is restored afterwards
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			// Storing the application context keeps the static instance from holding on to the
			// caller's Activity.
			instance = new UserCacheSingleton(context.getApplicationContext());
			instance.setUp();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance;
	}

	private void setUp() {
		cache = CacheManagerImpl.getInstance(context);
		restClient = new UserApiClient(context);

		// init() comes after restClient is assigned because it registers the error handler on that
		// client.
		init();
	}

	@Override
	public void loadUser(final RequestCallback<UserDto> callback) {
		// The base loadUser runs inside the task, so this method returns at once. A Throwable it
		// raises goes to the default uncaught-exception handler instead of leaving the task.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					UserCacheSingleton.super.loadUser(callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
