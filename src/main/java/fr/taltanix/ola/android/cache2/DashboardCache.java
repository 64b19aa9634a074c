/*
 * Fetches the dashboard and the footer list through the dashboard API via the shared cache
 * manager. Unlike the other caches here it has no init(): getFooters builds its Gson list type on
 * each call, and no REST error handler is installed on the API.
 */
package fr.taltanix.ola.android.cache2;

import com.google.gson.reflect.TypeToken;

import fr.taltanix.ola.android.dto.dashboard.DashboardDto;
import fr.taltanix.ola.android.dto.dashboard.FooterDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import fr.taltanix.ola.android.api.dashboard.DashboardApi;
import fr.taltanix.ola.android.cache.CacheManager;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.request.CacheableRequest;

import java.lang.reflect.Type;
import java.util.List;

public class DashboardCache {

    protected DashboardApi service;

    CacheManager cache;

    public void getDashboard(final RequestCallback<DashboardDto> callback) {
        // Built with the three-argument constructor, which takes no key string, unlike getFooters.
        CacheableRequest<DashboardDto> req = new CacheableRequest<DashboardDto>(DashboardDto.class, 5, true) {
            @Override
            public RestResponse<DashboardDto> call() {
                return service.fetchDashboard();
            }
        };
        cache.fetch(callback, req);
    }

    public void getFooters(final RequestCallback<List<FooterDto>> callback) {
        // Built on every call because there is no init() to store it in a field; the TypeToken is
        // needed since List<FooterDto>.class cannot be written.
        Type footersType = new TypeToken<List<FooterDto>>() {}.getType();

        // Passes 600 where the dashboard request passes 5, under the fixed key "footers".
        CacheableRequest<List<FooterDto>> req = new CacheableRequest<List<FooterDto>>(footersType, 600, "footers") {
            @Override
            public RestResponse<List<FooterDto>> call() {
                return service.fetchFooters();
            }
        };
        cache.fetch(callback, req);
    }

}
