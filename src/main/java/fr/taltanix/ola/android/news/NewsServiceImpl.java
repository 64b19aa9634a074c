package fr.taltanix.ola.android.news;

import a.a.a.b.c;
import a.b.c.f;
import a.b.c.j;
import a.b.e.a.k;

import android.content.Context;

import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.dto.actualites.ActuDescDto;
import fr.taltanix.ola.android.dto.actualites.DetailsActualiteDto;
import fr.taltanix.ola.android.dto.evenement.ArticleDetailDto;
import fr.taltanix.ola.android.dto.evenement.EvenementDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.news.response.ActuDescListResponse;
import fr.taltanix.ola.android.news.response.ArticleDetailResponse;
import fr.taltanix.ola.android.news.response.DetailsActualiteResponse;
import fr.taltanix.ola.android.news.response.EvenementResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewsServiceImpl implements NewsService {

    private c errorHandler;
    private k client;
    private String baseUrl = "https://ws.service.example";

    /**
     * Each instance builds its own client, and no client is shared between services.
     */
    public NewsServiceImpl(Context context) {

        client = new k();
        // The list from c() is emptied before JsonConverter is added. Clearing after the add would
        // remove it again.
        client.c().clear();
        client.c().add(new JsonConverter());
        client.a(new ArrayList());
        // The interceptors are added after a(new ArrayList()) runs, with auth first and logging
        // second.
        client.b().add(AuthInterceptorFactory.create(context));
        client.b().add(LoggingInterceptorFactory.create(context));
    }

    /**
     * Stores the handler that every catch block checks. Passing null makes failures rethrow again.
     */
    @Override
    public void a(c errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<EvenementDto> getEvenement(String type) {
        RestResponse<EvenementDto> body = null;

        try {
            a.b.c.c config = new a.b.c.c();
            // Only application/json is given, as an immutable one-element list.
            config.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2 entity = new a.b.c.b_2(config);
            Map<String, String> uriVariables = new HashMap<String, String>();
            // The key must match the {typeEvenement} placeholder in the template below, or the
            // variable is not substituted.
            uriVariables.put("typeEvenement", type);
            body = client.a(baseUrl + "/evenements/{typeEvenement}", f.GET, entity, EvenementResponse.class, uriVariables).b();

        } catch (a.b.b.b_2 e) {
            // Without a handler the exception propagates. With one, it goes to b(e) and the method
            // returns null.
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.b(e);
            }
        }

        return body;
    }

    @Override
    public RestResponse<List<ActuDescDto>> getActualites() {
        RestResponse<List<ActuDescDto>> body = null;

        try {
            a.b.c.c config = new a.b.c.c();
            config.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2 entity = new a.b.c.b_2(config);
            body = client.a(baseUrl + "/actualites", f.GET, entity, ActuDescListResponse.class).b();

        } catch (a.b.b.b_2 e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.b(e);
            }
        }

        return body;
    }

    @Override
    public RestResponse<DetailsActualiteDto> getActualiteDetails(int id) {
        RestResponse<DetailsActualiteDto> body = null;

        try {
            a.b.c.c config = new a.b.c.c();
            config.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2 entity = new a.b.c.b_2(config);
            Map<String, Object> uriVariables = new HashMap<String, Object>();
            // id is boxed to Integer, which is why this map holds Object values rather than
            // String.
            uriVariables.put("actualiteId", id);
            body = client.a(baseUrl + "/actualites/{actualiteId}", f.GET, entity, DetailsActualiteResponse.class, uriVariables).b();

        } catch (a.b.b.b_2 e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.b(e);
            }
        }

        return body;
    }

    @Override
    public RestResponse<ArticleDetailDto> getArticleDetail(int id) {
        RestResponse<ArticleDetailDto> body = null;

        try {
            a.b.c.c config = new a.b.c.c();
            config.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2 entity = new a.b.c.b_2(config);
            Map<String, Object> uriVariables = new HashMap<String, Object>();
            // Unlike getEvenement, this path is singular, /evenement/{idEvenement}, and the key
            // must match that placeholder.
            uriVariables.put("idEvenement", id);
            body = client.a(baseUrl + "/evenement/{idEvenement}", f.GET, entity, ArticleDetailResponse.class, uriVariables).b();

        } catch (a.b.b.b_2 e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.b(e);
            }
        }

        return body;
    }

}
