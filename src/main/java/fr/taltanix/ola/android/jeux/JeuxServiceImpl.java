package fr.taltanix.ola.android.jeux;

import a.a.a.b.c;
import a.b.c.b_2;
import a.b.c.f;
import a.b.c.j;
import a.b.e.a.k;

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
 * Each method builds its own a.b.c.c and request per call, so no call sees values set by another.
 * Each method also repeats the same catch-and-delegate error handling.
 */
public final class JeuxServiceImpl implements JeuxService {

    /** Client REST. */
    private k client;
    /** URL de base du web service. */
    private String baseUrl = "https://api.backend.example";
    /** Gérant d'erreurs eventuelles. */
    private c listener;

    /**
     * Same setup as GainsServiceImpl: JsonConverter is the only entry in c(), and the auth then
     * logging factory results are appended to b().
     */
    public JeuxServiceImpl(Context context) {
        client = new k();
        client.c().clear();
        client.c().add(new JsonConverter());
        client.a(new ArrayList());
        client.b().add(AuthInterceptorFactory.create(context));
        client.b().add(LoggingInterceptorFactory.create(context));
    }

    /**
     * Until this is called with a non-null value, every method rethrows a.b.b.b_2 to its caller.
     */
    @Override
    public void a(c listener) {
        this.listener = listener;
    }

    @Override
    public RestResponse<List<JeuSimpleDto>> getJeux() {
        // Only a.b.b.b_2 is caught. Other runtime exceptions propagate whether or not a listener
        // is set.
        try {
            a.b.c.c headers = new a.b.c.c();
            headers.a(Collections.singletonList(j.c("application/json")));
            b_2<Void> request = new b_2<Void>(headers);
            JeuSimpleListResponse response = client.a(baseUrl.concat("/api/jeux"), f.GET, request, JeuSimpleListResponse.class).b();

            return response;
        } catch (a.b.b.b_2 error) {
            if (listener != null) {
                listener.b(error);
            } else {
                throw error;
            }
        }
        // Reached only after the listener took the error, so callers of getJeux must accept null.
        return null;
    }

    @Override
    public RestResponse<JeuDetailleDto> getJeuDetaille(int jeuId) {
        try {
            a.b.c.c headers = new a.b.c.c();
            headers.a(Collections.singletonList(j.c("application/json")));
            b_2<Void> request = new b_2<Void>(headers);
            // The key "id" matches the {id} placeholder in the path passed below. The int is boxed
            // to Integer when stored in the map.
            Map<String, Object> pathParameters = new HashMap<String, Object>();
            pathParameters.put("id", jeuId);
            // JeuDetailleResponse.class stands in for RestResponse<JeuDetailleDto>, which cannot
            // be written as a class literal.
            JeuDetailleResponse response = client.a(baseUrl.concat("/api/jeu/{id}"), f.GET, request, JeuDetailleResponse.class, pathParameters).b();

            return response;
        } catch (a.b.b.b_2 error) {
            if (listener != null) {
                listener.b(error);
            } else {
                throw error;
            }
        }
        // Null here means the error went to the listener.
        return null;
    }

    /**
     * Posts to /api/gameplays, which is a separate path from the GET on /api/gameplay/{id} in
     * getDetailGameplay.
     */
    @Override
    public RestResponse<ScoreDto> postGameplayParticipation(ParticipationGameplayDto participationDto) {
        try {
            a.b.c.c headers = new a.b.c.c();
            headers.a(Collections.singletonList(j.c("application/json")));
            b_2<ParticipationGameplayDto> request = new b_2<ParticipationGameplayDto>(participationDto, headers);
            // The gameplay and quizz participations both decode into ScoreResponse.
            ScoreResponse response = client.a(baseUrl.concat("/api/gameplays"), f.POST, request, ScoreResponse.class).b();

            return response;
        } catch (a.b.b.b_2 error) {
            if (listener != null) {
                listener.b(error);
            } else {
                throw error;
            }
        }
        return null;
    }

    /**
     * The quizz participation goes to /api/participationjeu, not to /api/gameplays.
     */
    @Override
    public RestResponse<ScoreDto> postQuizzParticipation(ParticipationQuizzDto participationDto) {
        try {
            a.b.c.c headers = new a.b.c.c();
            headers.a(Collections.singletonList(j.c("application/json")));
            b_2<ParticipationQuizzDto> request = new b_2<ParticipationQuizzDto>(participationDto, headers);
            ScoreResponse response = client.a(baseUrl.concat("/api/participationjeu"), f.POST, request, ScoreResponse.class).b();

            return response;
        } catch (a.b.b.b_2 error) {
            if (listener != null) {
                listener.b(error);
            } else {
                throw error;
            }
        }
        // Null here means the error went to the listener.
        return null;
    }

    /**
     * Uses the same /api/captations path as CaptationServiceImpl.submitCaptation. This call,
     * however, goes through this client, with JsonConverter only and listener handling.
     */
    @Override
    public SimpleResponse postCaptation(ParticipationCaptation captation) {
        try {
            a.b.c.c headers = new a.b.c.c();
            headers.a(Collections.singletonList(j.c("application/json")));
            b_2<ParticipationCaptation> request = new b_2<ParticipationCaptation>(captation, headers);
            return client.a( baseUrl.concat("/api/captations"), f.POST, request, SimpleResponse.class).b();
        } catch (a.b.b.b_2 error) {
            if (listener != null) {
                listener.b(error);
            } else {
                throw error;
            }
        }
        // Null here means the error went to the listener.
        return null;
    }

    @Override
    public RestResponse<InfosDefiDto> getInfosDefi(int jeuId) {
        try {
            a.b.c.c headers = new a.b.c.c();
            headers.a(Collections.singletonList(j.c("application/json")));
            b_2<Void> request = new b_2<Void>(headers);
            Map<String, Object> pathParameters = new HashMap<String, Object>();
            pathParameters.put("id", jeuId);
            // The key "id" fills the {id} placeholder of /api/infosjeu/{id}.
            InfosDefiResponse response = client.a(baseUrl.concat("/api/infosjeu/{id}"), f.GET, request, InfosDefiResponse.class, pathParameters).b();
            return response;
        } catch (a.b.b.b_2 error) {
            if (listener != null) {
                listener.b(error);
            } else {
                throw error;
            }
        }
        return null;
    }

    @Override
    public RestResponse<CryptedQuestions> getQuestions(int jeuId) {
        try {
            a.b.c.c headers = new a.b.c.c();
            headers.a(Collections.singletonList(j.c("application/json")));
            b_2<Void> request = new b_2<Void>(headers);
            Map<String, Object> pathParameters = new HashMap<String, Object>();
            pathParameters.put("id", jeuId);
            // The payload is decoded as CryptedQuestions exactly as received; nothing is
            // transformed here.
            CryptedQuestionsResponse response = client.a(baseUrl.concat("/api/questionsjeu/{id}"), f.GET, request, CryptedQuestionsResponse.class, pathParameters).b();
            return response;
        } catch (a.b.b.b_2 error) {
            if (listener != null) {
                listener.b(error);
            } else {
                throw error;
            }
        }
        return null;
    }

    /**
     * This GET path is singular, unlike the POST path /api/gameplays.
     */
    @Override
    public RestResponse<DetailGameplayDto> getDetailGameplay(int jeuId) {
        try {
            a.b.c.c headers = new a.b.c.c();
            headers.a(Collections.singletonList(j.c("application/json")));
            b_2<Void> request = new b_2<Void>(headers);
            Map<String, Object> pathParameters = new HashMap<String, Object>();
            pathParameters.put("id", jeuId);
            DetailGameplayResponse response = client.a(baseUrl.concat("/api/gameplay/{id}"), f.GET, request, DetailGameplayResponse.class, pathParameters).b();

            return response;
        } catch (a.b.b.b_2 error) {
            if (listener != null) {
                listener.b(error);
            } else {
                throw error;
            }
        }
        return null;
    }

    @Override
    public RestResponse<List<GainSelfoot>> getMatchs(int jeuId) {
        try {
            a.b.c.c headers = new a.b.c.c();
            headers.a(Collections.singletonList(j.c("application/json")));
            b_2<Void> request = new b_2<Void>(headers);
            Map<String, Object> pathParameters = new HashMap<String, Object>();
            pathParameters.put("id", jeuId);
            // GainSelfootListResponse.class stands in for RestResponse<List<GainSelfoot>>, which
            // cannot be written as a class literal.
            GainSelfootListResponse response = client.a(baseUrl.concat("/api/matchs/{id}"), f.GET, request, GainSelfootListResponse.class, pathParameters).b();

            return response;
        } catch (a.b.b.b_2 error) {
            if (listener != null) {
                listener.b(error);
            } else {
                throw error;
            }
        }
        // Null here means the error went to the listener.
        return null;
    }
}
