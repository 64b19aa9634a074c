/*
 * Gives access to the profile held in the static MemCacheManager under CACHE_PROFILE. Once a
 * subclass has assigned the ProfileApi client, init() sets a REST error handler on it that logs
 * failures.
 */
package fr.taltanix.ola.android.cache2;

import android.util.Log;

import org.springframework.core.NestedRuntimeException;
import fr.taltanix.ola.android.api.profile.ProfileApi;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.cache.MemCacheManager;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;

public class ProfileCache {
	protected ProfileApi restClient;

	public void init() {
		restClient.setRestErrorHandler(new ApiErrorHandler() {

			@Override
			protected void handleError(NestedRuntimeException exception) {
				Log.e("REST", exception.getMessage());
			}
		});
	}

	public void clear() {
		MemCacheManager.remove("CACHE_PROFILE");
	}

	public ProfileSimpleDto getProfile() {
		// Nothing in this class stores CACHE_PROFILE; it only reads that entry, casts it to
		// ProfileSimpleDto and removes it.
		return (ProfileSimpleDto) MemCacheManager.get("CACHE_PROFILE");
	}
}
