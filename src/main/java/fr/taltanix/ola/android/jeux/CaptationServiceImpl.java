package fr.taltanix.ola.android.jeux;

import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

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
    private RestTemplate client;
    /** Headers. */
    private HashMap<String, String> defaultHeaders = new HashMap<String, String>();
    /** Headers. */
    private HashMap<String, String> headers = new HashMap<String, String>();
    /** Cookies. */
    private HashMap<String, String> cookies = new HashMap<String, String>();
    /** URL de base du web service. */
    private String baseUrl = "https://api.backend.example";

    /**
     * Constructeur.
     *
     * @param context le contexte.
     */
    public CaptationServiceImpl(Context context) {
        // Unlike the other services, getMessageConverters() holds JsonConverter followed by FormHttpMessageConverter and then ByteArrayHttpMessageConverter,
        // in that order.
        client = new RestTemplate();
        client.getMessageConverters().clear();
        client.getMessageConverters().add(new JsonConverter());
        client.getMessageConverters().add(new FormHttpMessageConverter());
        client.getMessageConverters().add(new ByteArrayHttpMessageConverter());
        client.setInterceptors(new ArrayList());
        client.getInterceptors().add(AuthInterceptorFactory.create(context));
        client.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    /**
     * There is no try/catch and no listener here, so every exception reaches the caller. A new
     * HttpHeaders is built on each call.
     */
    @Override
    public SimpleResponse submitCaptation(MultiValueMap<String, Object> parameters) {
        HttpHeaders config = new HttpHeaders();
        config.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        // The value comes only from earlier setHeader(name, value) calls. If "Content-Type" was never set,
        // the map returns null and null is passed on.
        config.set("Content-Type", headers.get("Content-Type"));
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(parameters, config);
        return client.exchange(baseUrl.concat("/api/captations"), HttpMethod.POST, request, SimpleResponse.class).getBody();
    }

    /**
     * A second call with the same name replaces the earlier value. Only the "Content-Type" entry
     * is ever read.
     */
    @Override
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * The other RestClientHeaders members only store their values: like every header except
     * "Content-Type", they are not sent by submitCaptation.
     */
    @Override
    public String getHeader(String name) {
        return headers.get(name);
    }

    @Override
    public String getCookie(String name) {
        return cookies.get(name);
    }

    @Override
    public void setCookie(String name, String value) {
        cookies.put(name, value);
    }

    @Override
    public void setAuthentication(HttpAuthentication authentication) {
        headers.put("Authorization", authentication.getHeaderValue());
    }

    @Override
    public void setHttpBasicAuth(String user, String password) {
        setAuthentication(new HttpBasicAuthentication(user, password));
    }

    @Override
    public void setBearerAuth(String token) {
        headers.put("Authorization", "Bearer " + token);
    }
}
