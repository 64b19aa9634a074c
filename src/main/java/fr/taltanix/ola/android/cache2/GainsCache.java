/*
 * Fetches the gains list through the gains service, using the shared cache manager under the key
 * "CACHE_GAINS_KEY", and lets callers remove that entry. init() must run after service is set; it
 * builds the Gson list type and installs an error handler that logs REST failures.
 */
package fr.taltanix.ola.android.cache2;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import fr.taltanix.ola.android.dto.gains.GainDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import fr.taltanix.ola.android.gains.GainsService;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.cache.CacheManager;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.request.CacheableRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class GainsCache {

    protected GainsService service;

    CacheManager cache;

    /**
     * Null until init(); a generic List type has no class literal, hence the TypeToken.
     */
    private Type gainsType;

    public void init() {
        gainsType = new TypeToken<List<GainDto>>() {}.getType();

        service.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException e) {
                Log.e("REST", e.getMessage());
            }
        });
    }

    public void getGains(final RequestCallback<List<GainDto>> callback) {
        // The key is shared with clearGains, so the two must stay identical.
        CacheableRequest<List<GainDto>> req = new CacheableRequest<List<GainDto>>(gainsType, 60, "CACHE_GAINS_KEY") {
            @Override
            public RestResponse<List<GainDto>> call() {
                return service.getGains();
            }
        };
        // Always passes true as the third argument, whereas ClassementCache passes on the caller's
        // force flag.
        cache.fetch(callback, req, true);
    }

    public void clearGains() {
        // Removes the entry that getGains stores, so the next getGains goes through the cache
        // manager with no stored gains.
        cache.removeCache("CACHE_GAINS_KEY");
    }

}
