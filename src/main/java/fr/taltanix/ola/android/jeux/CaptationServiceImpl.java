package fr.taltanix.ola.android.jeux;

import a.b.c.b.c_2;
import a.b.c.b_2;
import a.b.c.f;
import a.b.c.j;
import a.b.d.g;
import a.b.e.a.k;

import android.content.Context;

import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Endpoints pour la gestion des captations.
 */
public final class CaptationServiceImpl implements CaptationService {

    /** Client REST. */
    private k client;
    /** Headers. */
    private HashMap<String, String> defaultHeaders = new HashMap<String, String>();
    /** Headers. */
    private HashMap<String, String> headers = new HashMap<String, String>();
    /** URL de base du web service. */
    private String baseUrl = "https://api.backend.example";

    /**
     * Constructeur.
     *
     * @param context le contexte.
     */
    public CaptationServiceImpl(Context context) {
        // Unlike the other services, c() holds JsonConverter followed by c_2 and then a.b.c.b.b_2,
        // in that order.
        client = new k();
        client.c().clear();
        client.c().add(new JsonConverter());
        client.c().add(new c_2());
        client.c().add(new a.b.c.b.b_2());
        client.a(new ArrayList());
        client.b().add(AuthInterceptorFactory.create(context));
        client.b().add(LoggingInterceptorFactory.create(context));
    }

    /**
     * There is no try/catch and no listener here, so every exception reaches the caller. A new
     * a.b.c.c is built on each call.
     */
    @Override
    public SimpleResponse submitCaptation(g<String, Object> parameters) {
        a.b.c.c config = new a.b.c.c();
        config.a(Collections.singletonList(j.c("application/json")));
        // The value comes only from earlier a(name, value) calls. If "Content-Type" was never set,
        // the map returns null and null is passed on.
        config.c("Content-Type", headers.get("Content-Type"));
        b_2<g<String, Object>> request = new b_2<g<String, Object>>(parameters, config);
        return client.a(baseUrl.concat("/api/captations"), f.POST, request, SimpleResponse.class).b();
    }

    /**
     * A second call with the same name replaces the earlier value. Only the "Content-Type" entry
     * is ever read.
     */
    @Override
    public void a(String name, String value) {
        headers.put(name, value);
    }
}
