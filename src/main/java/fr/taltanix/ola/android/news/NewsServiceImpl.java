/*
 * Serves the news and event calls through one RestTemplate built in the constructor. JsonConverter
 * is its only converter, and it runs the auth interceptor and then the logging one. Each method
 * builds a JSON Accept header, expands any path variable from a map, runs a GET under baseUrl and
 * returns the deserialized body. All four calls share one failure rule: exceptions derived from
 * NestedRuntimeException are rethrown when no error handler is set and otherwise reported to it,
 * which leaves the result null.
 */
package fr.taltanix.ola.android.news;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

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

    /**
     * Set only through setRestErrorHandler and read only inside the catch blocks; null keeps
     * failures as exceptions.
     */
    private RestErrorHandler errorHandler;
    private RestTemplate client;
    /**
     * Prefix joined to every path template before variable expansion.
     */
    private String baseUrl = "https://ws.service.example";

    public NewsServiceImpl(Context context) {

        client = new RestTemplate();
        // The list from getMessageConverters() is emptied before JsonConverter is added. Clearing after the add would
        // remove it again.
        client.getMessageConverters().clear();
        client.getMessageConverters().add(new JsonConverter());
        // Replaces the default interceptor list with an empty one, so only the two adds below are
        // registered.
        client.setInterceptors(new ArrayList());
        // The interceptors are added after setInterceptors(new ArrayList()) runs, with auth first and logging
        // second.
        client.getInterceptors().add(AuthInterceptorFactory.create(context));
        // Spring applies interceptors in list order, so logging runs after auth on each request.
        client.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<EvenementDto> getEvenement(String type) {
        RestResponse<EvenementDto> body = null;

        try {
            HttpHeaders config = new HttpHeaders();
            config.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // The entity has no body, only the Accept header, since the request is a GET.
            HttpEntity<Object> entity = new HttpEntity<Object>(config);
            Map<String, String> uriVariables = new HashMap<String, String>();
            // The key must match {typeEvenement} in the template, which RestTemplate expands from
            // the map; for example, type "sport" gives baseUrl + "/evenements/sport".
            uriVariables.put("typeEvenement", type);
            // EvenementResponse is the concrete class exchange deserializes into for
            // RestResponse<EvenementDto>.
            body = client.exchange(baseUrl + "/evenements/{typeEvenement}", HttpMethod.GET, entity, EvenementResponse.class, uriVariables).getBody();

        } catch (NestedRuntimeException e) {
            // Without a handler the exception propagates. With one, it goes to onRestClientExceptionThrown(e) and the method
            // returns null.
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
            }
        }

        return body;
    }

    @Override
    public RestResponse<List<ActuDescDto>> getActualites() {
        RestResponse<List<ActuDescDto>> body = null;

        try {
            HttpHeaders config = new HttpHeaders();
            config.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Object> entity = new HttpEntity<Object>(config);
            // There are no path variables here, so the plain overload of exchange is used.
            body = client.exchange(baseUrl + "/actualites", HttpMethod.GET, entity, ActuDescListResponse.class).getBody();

        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
            }
        }

        return body;
    }

    @Override
    public RestResponse<DetailsActualiteDto> getActualiteDetails(int id) {
        RestResponse<DetailsActualiteDto> body = null;

        try {
            HttpHeaders config = new HttpHeaders();
            config.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Object> entity = new HttpEntity<Object>(config);
            // Object values let the int id be autoboxed into the map, and RestTemplate turns it
            // into text during expansion, so id 42 yields baseUrl + "/actualites/42".
            Map<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("actualiteId", id);
            // DetailsActualiteResponse is the concrete class passed to exchange for this generic
            // return type.
            body = client.exchange(baseUrl + "/actualites/{actualiteId}", HttpMethod.GET, entity, DetailsActualiteResponse.class, uriVariables).getBody();

        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
            }
        }

        return body;
    }

    @Override
    public RestResponse<ArticleDetailDto> getArticleDetail(int id) {
        RestResponse<ArticleDetailDto> body = null;

        try {
            HttpHeaders config = new HttpHeaders();
            config.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Object> entity = new HttpEntity<Object>(config);
            Map<String, Object> uriVariables = new HashMap<String, Object>();
            // The key must match {idEvenement}. This path is the singular /evenement/, separate
            // from the /evenements/ route used by getEvenement, so id 7 gives baseUrl +
            // "/evenement/7".
            uriVariables.put("idEvenement", id);
            // ArticleDetailResponse fixes the generic type so exchange can deserialize
            // ArticleDetailDto content.
            body = client.exchange(baseUrl + "/evenement/{idEvenement}", HttpMethod.GET, entity, ArticleDetailResponse.class, uriVariables).getBody();

        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
            }
        }

        return body;
    }

}
