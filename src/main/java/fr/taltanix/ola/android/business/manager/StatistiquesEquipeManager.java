package fr.taltanix.ola.android.business.manager;

import android.util.Log;

import org.springframework.core.NestedRuntimeException;

import fr.taltanix.ola.android.business.callback.DataCallback;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.StatsCache;
import fr.taltanix.ola.android.dto.equipe.StatistiquesEquipeDto;

/**
 * Team statistics (GET /api/stats/equipe), through the in-memory stats cache.
 */
public class StatistiquesEquipeManager {

    protected StatsCache statsCache;

    /**
     * The callback runs on the thread of the stats cache. Failures are only logged.
     */
    public void loadStatistiques(final DataCallback<StatistiquesEquipeDto> callback) {
        statsCache.loadTeamStats(new RequestCallback<StatistiquesEquipeDto>() {

            @Override
            public void onSuccess(StatistiquesEquipeDto statistiques) {
                callback.onSuccess(statistiques);
            }

            @Override
            public void onError(NestedRuntimeException apiError) {
                Log.e("REST", apiError.getMessage());
            }
        });
    }
}
