/*
 * Serves the game list and per-game details through a CacheManager, each as a CacheableRequest
 * whose call() asks the JeuxService REST client. A subclass sets cache and restClient, then calls
 * init(). init() builds the Gson list type and installs an error handler that logs REST failures
 * under the "REST" tag.
 */
package fr.taltanix.ola.android.cache2;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import org.springframework.core.NestedRuntimeException;
import fr.taltanix.ola.android.jeux.JeuxService;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.cache.CacheManager;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.request.CacheableRequest;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;

import java.lang.reflect.Type;
import java.util.List;

public class GameCache {
	CacheManager cache;

	protected JeuxService restClient;

	private Type listType;

	public void init() {
		listType = new TypeToken<List<JeuSimpleDto>>() {
		}.getType();

		restClient.setRestErrorHandler(new ApiErrorHandler() {

			@Override
			protected void handleError(NestedRuntimeException exception) {
				Log.e("REST", exception.getMessage());
			}
		});
	}

	public void loadGames(RequestCallback<List<JeuSimpleDto>> callback) {
		// listType is only set by init(), so calling loadGames before init() passes a null type to
		// the request.
		cache.fetch(callback, new CacheableRequest<List<JeuSimpleDto>>(listType, 1, "CACHE_LISTE_JEUX_KEY") {

			@Override
			public RestResponse<List<JeuSimpleDto>> call() {
				return restClient.getJeux();
			}
		});
	}

	public void loadGameDetail(final int id, RequestCallback<JeuDetailleDto> callback) {
		// The key ends with the id, so id 42 gives CACHE_JEU__DETAILLE_KEY_42 and each game's
		// detail is stored as a separate entry.
		cache.fetch(callback, new CacheableRequest<JeuDetailleDto>(JeuDetailleDto.class, 1, "CACHE_JEU__DETAILLE_KEY_" + id) {

			@Override
			public RestResponse<JeuDetailleDto> call() {
				return restClient.getJeuDetaille(id);
			}
		});
	}
}
