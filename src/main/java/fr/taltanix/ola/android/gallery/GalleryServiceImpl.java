package fr.taltanix.ola.android.gallery;

import a.a.a.b.c;
import a.b.c.f;
import a.b.c.j;
import a.b.e.a.k;

import android.content.Context;

import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.media.MediaDto;
import fr.taltanix.ola.android.gallery.response.MediaListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GalleryServiceImpl implements GalleryService {

    private c errorHandler;
    private k client;
    private String baseUrl = "https://ws.service.example";

    /**
     * The contents of c() are replaced by a single JsonConverter, and then the auth and logging
     * interceptors are added in that order.
     */
    public GalleryServiceImpl(Context context) {

        client = new k();
        client.c().clear();
        client.c().add(new JsonConverter());
        client.a(new ArrayList());
        client.b().add(AuthInterceptorFactory.create(context));
        client.b().add(LoggingInterceptorFactory.create(context));
    }

    @Override
    public void a(c errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<List<MediaDto>> getMedia() {
        RestResponse<List<MediaDto>> body = null;

        try {
            a.b.c.c config = new a.b.c.c();
            config.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2 entity = new a.b.c.b_2(config);
            // This path carries the /api prefix, unlike most routes in the news service.
            body = client.a(baseUrl + "/api/gallery", f.GET, entity, MediaListResponse.class).b();

        } catch (a.b.b.b_2 e) {
            // Without a handler the exception is rethrown. Otherwise it goes to b(e) and null is
            // returned.
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.b(e);
            }
        }

        return body;
    }
}
