/*
 * Sends the two gains requests over one RestTemplate built in the constructor: a GET that reads
 * the gains list and a POST that sends a beneficiary, both asking for JSON. Each request path is
 * appended to baseUrl. When a NestedRuntimeException is caught, it goes to the listener given to
 * setRestErrorHandler and the method returns null. With no listener it is rethrown.
 */
package fr.taltanix.ola.android.gains;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import android.content.Context;

import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.gains.response.GainsResponse;
import fr.taltanix.ola.android.dto.gains.BeneficiairesGainDto;
import fr.taltanix.ola.android.dto.gains.GainDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Endpoints pour la gestion des gains.
 */
public final class GainsServiceImpl implements GainsService {

    /** Client REST. */
    private RestTemplate client;
    /** URL de base du web service. */
    private String baseUrl = "https://api.backend.example";
    /** Gérant d'erreurs eventuelles. */
    private RestErrorHandler listener;

    /**
     * Constructeur.
     * @param context le contexte.
     */
    public GainsServiceImpl(Context context) {
        // getMessageConverters() is emptied before JsonConverter is added, so JsonConverter is its only entry. The
        // auth factory result is added to getInterceptors() before the logging one.
        client = new RestTemplate();
        client.getMessageConverters().clear();
        client.getMessageConverters().add(new JsonConverter());
        // A new empty interceptor list replaces whatever the RestTemplate held, so the two entries
        // added next are its only ones.
        client.setInterceptors(new ArrayList());
        client.getInterceptors().add(AuthInterceptorFactory.create(context));
        client.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler listener) {
        // The handler is kept as given and read by both request methods at the moment they catch
        // an error. Passing null brings back rethrowing.
        this.listener = listener;
    }
    
    @Override
    public RestResponse<List<GainDto>> getGains() {
        // Only NestedRuntimeException is caught. Any other runtime exception reaches the caller even when a
        // listener is set.
        try {
            HttpHeaders headers = new HttpHeaders();
            // Accept asks for JSON and no other header is set. The GET carries no body, hence
            // HttpEntity<Void>.
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Void> request = new HttpEntity<Void>(headers);
            // GainsResponse is the named class for RestResponse<List<GainDto>>, so the decoded
            // body matches the return type with no cast.
            return client.exchange(baseUrl.concat("/api/gains"), HttpMethod.GET, request, GainsResponse.class).getBody();
        } catch (NestedRuntimeException error) {
            if (listener != null) {
                // The listener is told and the error is not rethrown, so control leaves the catch
                // and reaches the null return.
                listener.onRestClientExceptionThrown(error);
            } else {
                throw error;
            }
        }
        return null;
    }

    @Override
    public SimpleResponse addBeneficiaire(BeneficiairesGainDto beneficiaire) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // The beneficiary becomes the request body and is written by JsonConverter, the only
            // message converter.
            HttpEntity<BeneficiairesGainDto> request = new HttpEntity<BeneficiairesGainDto>(beneficiaire, headers);
            return client.exchange(baseUrl.concat("/api/beneficiaires"), HttpMethod.POST, request, SimpleResponse.class).getBody();
        } catch (NestedRuntimeException error) {
            if (listener != null) {
                listener.onRestClientExceptionThrown(error);
            } else {
                throw error;
            }
        }
        // Null here means a NestedRuntimeException was handed to the listener, so callers that set
        // a listener must check for it.
        return null;
    }
    
}
