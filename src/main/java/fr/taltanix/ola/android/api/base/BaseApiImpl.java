/*
 * Builds a RestTemplate that reads and writes only through JsonConverter and sends each request
 * through an auth interceptor and then a logging interceptor, and keeps a RestErrorHandler set by
 * the caller.
 */
package fr.taltanix.ola.android.api.base;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.web.client.RestTemplate;

import android.content.Context;

import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;

import java.util.ArrayList;

public final class BaseApiImpl implements BaseApi {

    private RestErrorHandler errorListener;

    private String baseUrl = "https://api.example";

    private RestTemplate restClient = new RestTemplate();

    public BaseApiImpl(Context context) {
        // Clearing first leaves JsonConverter as the only converter, so a body it cannot read or
        // write fails with a RestClientException.
        this.restClient.getMessageConverters().clear();
        this.restClient.getMessageConverters().add(new JsonConverter());
        // An empty list first means the chain is exactly auth, then logging.
        this.restClient.setInterceptors(new ArrayList<>());
        this.restClient.getInterceptors().add(AuthInterceptorFactory.create(context));
        this.restClient.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the listener that receives request errors instead of having them thrown
    @Override
    public void setRestErrorHandler(RestErrorHandler errorListener) {
        this.errorListener = errorListener;
    }

}
