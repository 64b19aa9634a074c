/*
 * Fetches the trophy catalogue and the list of won trophies through a CacheManager, each as a
 * CacheableRequest whose call() asks the TrophyApi client. Both requests are built with 2880 and
 * true. The catalogue uses a Gson type for a map from string keys to TropheeDto lists, and that
 * type is built in init(). A subclass must set cache and restClient before calling init(), which
 * also installs a REST error handler that logs failures.
 */
package fr.taltanix.ola.android.cache2;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import org.springframework.core.NestedRuntimeException;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.api.trophees.TrophyApi;
import fr.taltanix.ola.android.cache.CacheManager;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.request.CacheableRequest;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.trophees.TropheeDto;
import fr.taltanix.ola.android.dto.trophees.TropheesGagnesDto;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class TrophyCache {
	CacheManager cache;

	protected TrophyApi restClient;

	private Type mapType;

	public void init() {
		// The anonymous TypeToken subclass keeps the full generic Map<String, List<TropheeDto>>
		// type, which a plain class literal would lose.
		mapType = new TypeToken<Map<String, List<TropheeDto>>>() {
		}.getType();

		restClient.setRestErrorHandler(new ApiErrorHandler() {

			@Override
			protected void handleError(NestedRuntimeException exception) {
				Log.e("REST", exception.getMessage());
			}
		});
	}

	public void loadTrophies(RequestCallback<Map<String, List<TropheeDto>>> callback) {
		cache.fetch(callback, new CacheableRequest<Map<String, List<TropheeDto>>>(mapType, 2880, true, "trophees") {

			@Override
			public RestResponse<Map<String, List<TropheeDto>>> call() {
				return restClient.getTrophyMap();
			}
		});
	}
	
	public void loadValidatedTrophies(RequestCallback<TropheesGagnesDto> callback) {
		cache.fetch(callback, new CacheableRequest<TropheesGagnesDto>(TropheesGagnesDto.class, 2880, true, "trophees_valides") {

			@Override
			public RestResponse<TropheesGagnesDto> call() {
				return restClient.getWonTrophies();
			}
		});
	}
}
