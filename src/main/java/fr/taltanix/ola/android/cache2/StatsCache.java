/*
 * Loads team and player statistics through the static MemCacheManager, each as a UrlRequest under
 * its own key whose call() queries the matching client. EquipeApi serves the team figures and
 * ProfileApi serves the player figures. init() gives each client its own handler that logs REST
 * errors, so it must run after a subclass has set both clients.
 */
package fr.taltanix.ola.android.cache2;

import android.util.Log;

import org.springframework.core.NestedRuntimeException;
import fr.taltanix.ola.android.api.equipe.EquipeApi;
import fr.taltanix.ola.android.api.profile.ProfileApi;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.cache.MemCacheManager;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.request.UrlRequest;
import fr.taltanix.ola.android.dto.equipe.StatistiquesEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.StatistiquesJoueurDto;

public class StatsCache {
	protected EquipeApi teamRestClient;
	protected ProfileApi playerRestClient;

	public void init() {
		// Each client gets a separate handler object; both handlers have the same logging body.
		teamRestClient.setRestErrorHandler(new ApiErrorHandler() {

			@Override
			protected void handleError(NestedRuntimeException exception) {
				Log.e("REST", exception.getMessage());
			}
		});

		playerRestClient.setRestErrorHandler(new ApiErrorHandler() {

			@Override
			protected void handleError(NestedRuntimeException exception) {
				Log.e("REST", exception.getMessage());
			}
		});
	}

	public void loadTeamStats(RequestCallback<StatistiquesEquipeDto> callback) {
		MemCacheManager.fetch(callback, new UrlRequest<StatistiquesEquipeDto>("CACHE_STATS_EQUIPE") {

			@Override
			public RestResponse<StatistiquesEquipeDto> call() {
				return teamRestClient.fetchStatistics();
			}
		});
	}

	public void loadPlayerStats(RequestCallback<StatistiquesJoueurDto> callback) {
		MemCacheManager.fetch(callback, new UrlRequest<StatistiquesJoueurDto>("CACHE_STATS_JOUEUR") {

			@Override
			public RestResponse<StatistiquesJoueurDto> call() {
				return playerRestClient.getPlayerStats();
			}
		});
	}

	public void clearPlayerStats() {
		// This removes only the player entry. Team stats under CACHE_STATS_EQUIPE are left in
		// place, and this class has no method that clears them.
		MemCacheManager.remove("CACHE_STATS_JOUEUR");
	}
}
