package fr.taltanix.ola.android.api.profile;

import a.a.a.b.c;
import a.b.c.f;
import a.b.c.j;
import a.b.e.a.k;

import android.content.Context;

import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.api.profile.responses.CustoImageResponse;
import fr.taltanix.ola.android.api.profile.responses.LoggedUserResponse;
import fr.taltanix.ola.android.api.profile.responses.ProfileSimpleResponse;
import fr.taltanix.ola.android.api.profile.responses.StatsResponse;
import fr.taltanix.ola.android.dto.custo.CustoDto;
import fr.taltanix.ola.android.dto.custo.RetourCustoImageDto;
import fr.taltanix.ola.android.dto.equipe.EditionEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.profile.StatistiquesJoueurDto;
import fr.taltanix.ola.android.dto.profile.UserLoggedInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Each instance builds its own httpClient, and every call creates fresh headers and a fresh
 * request, so nothing is shared between requests except the handler.
 */
public final class ProfileApiClient implements ProfileApi {
    private k httpClient;
    private String baseUrl = "https://ws.app.example";
    private c errorHandler;


    public ProfileApiClient(Context context) {
        this.httpClient = new k();
        // Clearing first leaves JsonConverter as the only entry, so no default entries are
        // consulted for these responses.
        httpClient.c().clear();
        httpClient.c().add(new JsonConverter());
        httpClient.a(new ArrayList<>());
        // Both factories take the context, so the client cannot be built without one.
        httpClient.b().add(AuthInterceptorFactory.create(context));
        httpClient.b().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the handler that receives request failures instead of rethrowing them
    @Override
    public void a(c errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<UserLoggedInfo> getLoggedUser() {
        RestResponse<UserLoggedInfo> restResponse;
        try {
            a.b.c.c requestHeaders = new a.b.c.c();
            requestHeaders.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2<Object> httpRequest = new a.b.c.b_2<>(requestHeaders);
            // LoggedUserResponse.class is passed instead of RestResponse<UserLoggedInfo>, because
            // erasure leaves no class literal that carries the type argument.
            restResponse = httpClient.a(this.baseUrl.concat("/api/me"),
                    f.GET,
                    httpRequest,
                    LoggedUserResponse.class).b();
        } catch (a.b.b.b_2 ex) {
            // With a handler registered, the failure goes to it and the method returns null.
            // Without one, the exception propagates, so callers must handle both outcomes.
            if (this.errorHandler != null) {
                this.errorHandler.b(ex);
                // A null return only ever means a failure was handed to the handler; it never
                // stands for an empty response body.
                restResponse = null;
            } else {
                // Rethrown unchanged, so callers that registered no handler see the original
                // exception.
                throw ex;
            }
        }
        return restResponse;
    }

    @Override
    public RestResponse<ProfileSimpleDto> getProfile() {
        RestResponse<ProfileSimpleDto> restResponse;
        try {
            a.b.c.c requestHeaders = new a.b.c.c();
            requestHeaders.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2<Object> httpRequest = new a.b.c.b_2<>(requestHeaders);
            restResponse = httpClient.a(this.baseUrl.concat("/api/profil"),
                    f.GET,
                    httpRequest,
                    ProfileSimpleResponse.class).b();
        } catch (a.b.b.b_2 ex) {
            if (this.errorHandler != null) {
                this.errorHandler.b(ex);
                restResponse = null;
            } else {
                throw ex;
            }
        }
        return restResponse;
    }

    @Override
    public RestResponse<StatistiquesJoueurDto> getPlayerStats() {
        RestResponse<StatistiquesJoueurDto> restResponse;
        try {
            a.b.c.c requestHeaders = new a.b.c.c();
            requestHeaders.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2<Object> httpRequest = new a.b.c.b_2<>(requestHeaders);
            restResponse = httpClient.a(this.baseUrl.concat("/api/stats/joueur"),
                    f.GET,
                    httpRequest,
                    StatsResponse.class).b();
        } catch (a.b.b.b_2 ex) {
            if (this.errorHandler != null) {
                this.errorHandler.b(ex);
                restResponse = null;
            } else {
                throw ex;
            }
        }
        return restResponse;
    }

    @Override
    public RestResponse<RetourCustoImageDto> createEquipe(EditionEquipeDto equipe) {
        RestResponse<RetourCustoImageDto> restResponse;
        try {
            a.b.c.c requestHeaders = new a.b.c.c();
            requestHeaders.a(Collections.singletonList(j.c("application/json")));
            // The DTO is the request body here, unlike the GET methods, which build the request
            // from headers alone.
            a.b.c.b_2<Object> httpRequest = new a.b.c.b_2<>(equipe, requestHeaders);
            restResponse = httpClient.a(this.baseUrl.concat("/api/equipes"),
                    f.POST,
                    httpRequest,
                    CustoImageResponse.class).b();
        } catch (a.b.b.b_2 ex) {
            if (this.errorHandler != null) {
                this.errorHandler.b(ex);
                restResponse = null;
            } else {
                throw ex;
            }
        }
        return restResponse;
    }

    @Override
    public RestResponse<RetourCustoImageDto> createMaillot(CustoDto maillot) {
        RestResponse<RetourCustoImageDto> restResponse;
        try {
            a.b.c.c requestHeaders = new a.b.c.c();
            requestHeaders.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2<Object> httpRequest = new a.b.c.b_2<>(maillot, requestHeaders);
            // Same CustoImageResponse type as createEquipe; only the path and the body differ.
            restResponse = httpClient.a(this.baseUrl.concat("/api/maillots"),
                    f.POST,
                    httpRequest,
                    CustoImageResponse.class).b();
        } catch (a.b.b.b_2 ex) {
            if (this.errorHandler != null) {
                this.errorHandler.b(ex);
                restResponse = null;
            } else {
                throw ex;
            }
        }
        return restResponse;
    }

}
