/*
 * Sends the game requests: reads of the game list and of per-game data keyed by jeuId, and POSTs
 * of participation data. All of them go through one RestTemplate built in the constructor, append
 * their path to baseUrl and ask for JSON in Accept. Methods taking jeuId fill the {id} path
 * template from a map. A caught NestedRuntimeException goes to the listener, after which null is
 * returned. With no listener it is rethrown.
 */
package fr.taltanix.ola.android.jeux;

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
import fr.taltanix.ola.android.dto.gains.GainSelfoot;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.jeux.CryptedQuestions;
import fr.taltanix.ola.android.dto.jeux.DetailGameplayDto;
import fr.taltanix.ola.android.dto.jeux.InfosDefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;
import fr.taltanix.ola.android.dto.jeux.ParticipationCaptation;
import fr.taltanix.ola.android.dto.jeux.ParticipationGameplayDto;
import fr.taltanix.ola.android.dto.jeux.ParticipationQuizzDto;
import fr.taltanix.ola.android.dto.jeux.ScoreDto;
import fr.taltanix.ola.android.jeux.responses.CryptedQuestionsResponse;
import fr.taltanix.ola.android.jeux.responses.DetailGameplayResponse;
import fr.taltanix.ola.android.jeux.responses.GainSelfootListResponse;
import fr.taltanix.ola.android.jeux.responses.InfosDefiResponse;
import fr.taltanix.ola.android.jeux.responses.JeuDetailleResponse;
import fr.taltanix.ola.android.jeux.responses.JeuSimpleListResponse;
import fr.taltanix.ola.android.jeux.responses.ScoreResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method builds its own HttpHeaders and request per call, so no call sees values set by another.
 * Each method also repeats the same catch-and-delegate error handling.
 */
public final class JeuxServiceImpl implements JeuxService {

    /** Client REST. */
    private RestTemplate client;
    /** URL de base du web service. */
    private String baseUrl = "https://api.backend.example";
    /** Gérant d'erreurs eventuelles. */
    private RestErrorHandler listener;

    /**
     * Same setup as GainsServiceImpl: JsonConverter is the only entry in getMessageConverters(), and the auth then
     * logging factory results are appended to getInterceptors().
     */
    public JeuxServiceImpl(Context context) {
        client = new RestTemplate();
        client.getMessageConverters().clear();
        client.getMessageConverters().add(new JsonConverter());
        // Replacing the interceptor list with a new empty one means the two interceptors added
        // next are its only entries, whatever the RestTemplate held before.
        client.setInterceptors(new ArrayList());
        client.getInterceptors().add(AuthInterceptorFactory.create(context));
        // Both factories receive the constructor's context. The interceptors they build are held
        // only inside the RestTemplate.
        client.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    /**
     * Until this is called with a non-null value, every method rethrows NestedRuntimeException to its caller.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler listener) {
        // The reference is kept as given and read by all nine request methods when they catch a
        // NestedRuntimeException, so a handler set later applies only to calls that fail after it.
        this.listener = listener;
    }

    @Override
    public RestResponse<List<JeuSimpleDto>> getJeux() {
        // Only NestedRuntimeException is caught. Other runtime exceptions propagate whether or not a listener
        // is set.
        try {
            HttpHeaders headers = new HttpHeaders();
            // Accept is the only header set, and the request carries no body, hence
            // HttpEntity<Void>.
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Void> request = new HttpEntity<Void>(headers);
            // The reply is decoded into the named subclass JeuSimpleListResponse, and returning it
            // as RestResponse<List<JeuSimpleDto>> needs no cast because it is that type.
            JeuSimpleListResponse response = client.exchange(baseUrl.concat("/api/jeux"), HttpMethod.GET, request, JeuSimpleListResponse.class).getBody();

            return response;
        } catch (NestedRuntimeException error) {
            if (listener != null) {
                // With a listener, the error is reported and not rethrown, so execution leaves the
                // catch and reaches the null return below.
                listener.onRestClientExceptionThrown(error);
            } else {
                throw error;
            }
        }
        // This is reached only when a listener took the error, because a successful exchange has
        // already returned.
        return null;
    }

    @Override
    public RestResponse<JeuDetailleDto> getJeuDetaille(int jeuId) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Void> request = new HttpEntity<Void>(headers);
            // A fresh map for each call holds the single template variable. Its key "id" must
            // match the {id} placeholder in the path.
            Map<String, Object> pathParameters = new HashMap<String, Object>();
            pathParameters.put("id", jeuId);
            // The map form of exchange fills {id} from pathParameters. For jeuId 7, the request
            // goes to /api/jeu/7 appended to baseUrl.
            JeuDetailleResponse response = client.exchange(baseUrl.concat("/api/jeu/{id}"), HttpMethod.GET, request, JeuDetailleResponse.class, pathParameters).getBody();

            return response;
        } catch (NestedRuntimeException error) {
            if (listener != null) {
                listener.onRestClientExceptionThrown(error);
            } else {
                // Without a listener, the caught exception is rethrown unchanged, so the caller
                // sees the original NestedRuntimeException.
                throw error;
            }
        }
        return null;
    }

    @Override
    public RestResponse<ScoreDto> postGameplayParticipation(ParticipationGameplayDto participationDto) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<ParticipationGameplayDto> request = new HttpEntity<ParticipationGameplayDto>(participationDto, headers);
            // The DTO is the request body, written by JsonConverter since it is the only message
            // converter. The score reply is read into ScoreResponse.
            ScoreResponse response = client.exchange(baseUrl.concat("/api/gameplays"), HttpMethod.POST, request, ScoreResponse.class).getBody();

            return response;
        } catch (NestedRuntimeException error) {
            if (listener != null) {
                listener.onRestClientExceptionThrown(error);
            } else {
                throw error;
            }
        }
        return null;
    }

    @Override
    public RestResponse<ScoreDto> postQuizzParticipation(ParticipationQuizzDto participationDto) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<ParticipationQuizzDto> request = new HttpEntity<ParticipationQuizzDto>(participationDto, headers);
            // Quiz participations go to /api/participationjeu rather than /api/gameplays, yet
            // their reply is read into the same ScoreResponse as gameplay ones.
            ScoreResponse response = client.exchange(baseUrl.concat("/api/participationjeu"), HttpMethod.POST, request, ScoreResponse.class).getBody();

            return response;
        } catch (NestedRuntimeException error) {
            if (listener != null) {
                listener.onRestClientExceptionThrown(error);
            } else {
                throw error;
            }
        }
        return null;
    }

    @Override
    public SimpleResponse postCaptation(ParticipationCaptation captation) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<ParticipationCaptation> request = new HttpEntity<ParticipationCaptation>(captation, headers);
            // This uses the same /api/captations path as CaptationServiceImpl.submitCaptation.
            // That class posts a MultiValueMap with form and byte-array converters, while here a
            // ParticipationCaptation goes through JsonConverter alone and the reply is read as a
            // plain SimpleResponse.
            return client.exchange( baseUrl.concat("/api/captations"), HttpMethod.POST, request, SimpleResponse.class).getBody();
        } catch (NestedRuntimeException error) {
            if (listener != null) {
                listener.onRestClientExceptionThrown(error);
            } else {
                throw error;
            }
        }
        return null;
    }

    @Override
    public RestResponse<InfosDefiDto> getInfosDefi(int jeuId) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Void> request = new HttpEntity<Void>(headers);
            Map<String, Object> pathParameters = new HashMap<String, Object>();
            pathParameters.put("id", jeuId);
            // For jeuId 3, this resolves to /api/infosjeu/3 on baseUrl. The reply is read into
            // InfosDefiResponse and returned directly.
            InfosDefiResponse response = client.exchange(baseUrl.concat("/api/infosjeu/{id}"), HttpMethod.GET, request, InfosDefiResponse.class, pathParameters).getBody();
            return response;
        } catch (NestedRuntimeException error) {
            if (listener != null) {
                listener.onRestClientExceptionThrown(error);
            } else {
                throw error;
            }
        }
        return null;
    }

    @Override
    public RestResponse<CryptedQuestions> getQuestions(int jeuId) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Void> request = new HttpEntity<Void>(headers);
            Map<String, Object> pathParameters = new HashMap<String, Object>();
            pathParameters.put("id", jeuId);
            // The questions arrive as CryptedQuestions inside CryptedQuestionsResponse and are
            // returned as read. Nothing here decodes them.
            CryptedQuestionsResponse response = client.exchange(baseUrl.concat("/api/questionsjeu/{id}"), HttpMethod.GET, request, CryptedQuestionsResponse.class, pathParameters).getBody();
            return response;
        } catch (NestedRuntimeException error) {
            if (listener != null) {
                listener.onRestClientExceptionThrown(error);
            } else {
                throw error;
            }
        }
        return null;
    }

    @Override
    public RestResponse<DetailGameplayDto> getDetailGameplay(int jeuId) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Void> request = new HttpEntity<Void>(headers);
            Map<String, Object> pathParameters = new HashMap<String, Object>();
            pathParameters.put("id", jeuId);
            // Gameplay detail is read from /api/gameplay/{id}, singular, unlike the /api/gameplays
            // POST used for participations.
            DetailGameplayResponse response = client.exchange(baseUrl.concat("/api/gameplay/{id}"), HttpMethod.GET, request, DetailGameplayResponse.class, pathParameters).getBody();

            return response;
        } catch (NestedRuntimeException error) {
            if (listener != null) {
                listener.onRestClientExceptionThrown(error);
            } else {
                throw error;
            }
        }
        return null;
    }

    @Override
    public RestResponse<List<GainSelfoot>> getMatchs(int jeuId) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Void> request = new HttpEntity<Void>(headers);
            Map<String, Object> pathParameters = new HashMap<String, Object>();
            pathParameters.put("id", jeuId);
            // The match list is read into GainSelfootListResponse, the named class for
            // RestResponse<List<GainSelfoot>>.
            GainSelfootListResponse response = client.exchange(baseUrl.concat("/api/matchs/{id}"), HttpMethod.GET, request, GainSelfootListResponse.class, pathParameters).getBody();

            return response;
        } catch (NestedRuntimeException error) {
            if (listener != null) {
                // As in the other methods, the listener only receives the error. This method still
                // returns null after it.
                listener.onRestClientExceptionThrown(error);
            } else {
                throw error;
            }
        }
        // Null here means the request failed and a listener was told, so callers that set a
        // listener must check for it.
        return null;
    }
}
