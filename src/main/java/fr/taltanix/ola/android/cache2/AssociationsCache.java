/*
 * Fetches the association list through the association service, using the shared cache manager
 * under the single key "associations". init() must run once service is set; it builds the Gson
 * list type and installs an error handler that logs REST failures.
 */
package fr.taltanix.ola.android.cache2;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import fr.taltanix.ola.android.association.AssociationService;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.cache.CacheManager;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.request.CacheableRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class AssociationsCache {

    protected AssociationService service;

    CacheManager cache;

    /**
     * Null until init(); needed because a generic List type has no class literal.
     */
    private Type associationsType;

    public void init() {
        associationsType = new TypeToken<List<AssociationDto>>() {}.getType();

        service.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException e) {
                Log.e("REST", e.getMessage());
            }
        });
    }

    public void getAssociations(final RequestCallback<List<AssociationDto>> callback) {
        // The fixed key means every caller shares one cached association list.
        CacheableRequest<List<AssociationDto>> req = new CacheableRequest<List<AssociationDto>>(associationsType, 60, "associations") {
            @Override
            public RestResponse<List<AssociationDto>> call() {
                return service.getAssociations();
            }
        };
        cache.fetch(callback, req);
    }

}
