/*
 * Loads the current user through a CacheManager under CACHE_USER_INFO, using a CacheableRequest
 * built with 1440 and true whose call() asks the UserApi client, and can drop that entry. A
 * subclass sets cache and restClient, then calls init() to install a REST error handler that logs
 * under the "REST" tag.
 */
package fr.taltanix.ola.android.cache2;

import android.util.Log;

import org.springframework.core.NestedRuntimeException;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.api.user.UserApi;
import fr.taltanix.ola.android.cache.CacheManager;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.request.CacheableRequest;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.user.UserDto;

public class UserCache {
	CacheManager cache;

	protected UserApi restClient;

	public void init() {
		restClient.setRestErrorHandler(new ApiErrorHandler() {

			@Override
			protected void handleError(NestedRuntimeException exception) {
				Log.e("REST", exception.getMessage());
			}
		});
	}

	public void loadUser(final RequestCallback<UserDto> callback) {
		cache.fetch(callback, new CacheableRequest<UserDto>(UserDto.class, 1440, true, "CACHE_USER_INFO") {

			@Override
			public RestResponse<UserDto> call() {
				return restClient.getUser();
			}
		});
	}

	public void clearUser() {
		// This uses the same key as loadUser, so the two strings must be changed together.
		cache.removeCache("CACHE_USER_INFO");
	}
}
