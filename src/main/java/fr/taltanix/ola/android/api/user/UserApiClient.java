package fr.taltanix.ola.android.api.user;

import a.a.a.b.c;
import a.b.c.f;
import a.b.c.j;
import a.b.e.a.k;

import android.content.Context;

import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.api.user2.UserResponse;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.ChangementMdpDto;
import fr.taltanix.ola.android.dto.user.UserDto;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Follows the same pattern as the other clients: headers built per call, and a failure returns
 * null when a handler is set, or is thrown otherwise.
 */
public final class UserApiClient implements UserApi {
    private k httpClient;
    private String baseUrl = "https://ws.app.example";
    private c errorHandler;


    public UserApiClient(Context context) {
        this.httpClient = new k();
        this.httpClient.c().clear();
        this.httpClient.c().add(new JsonConverter());
        this.httpClient.a(new ArrayList<>());
        this.httpClient.b().add(AuthInterceptorFactory.create(context));
        this.httpClient.b().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the handler that receives request failures instead of rethrowing them
    @Override
    public void a(c errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<UserDto> getUser() {
        RestResponse<UserDto> restResponse;
        try {
            a.b.c.c requestHeaders = new a.b.c.c();
            requestHeaders.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2<Object> httpRequest = new a.b.c.b_2<>(requestHeaders);
            // This path is singular, while updateUser and deleteUser use "/api/utilisateurs".
            restResponse = httpClient.a(this.baseUrl.concat("/api/utilisateur"),
                    f.GET,
                    httpRequest,
                    UserResponse.class).b();
        } catch (a.b.b.b_2 ex) {
            // A null result here means the failure went to the handler; the caller must check for
            // it before reading the response.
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
    public SimpleResponse changePassword(ChangementMdpDto changementMdpDto) {
        SimpleResponse simpleResponse;
        try {
            a.b.c.c requestHeaders = new a.b.c.c();
            requestHeaders.a(Collections.singletonList(j.c("application/json")));
            // The password change DTO travels as the POST body.
            a.b.c.b_2<Object> httpRequest = new a.b.c.b_2<>(changementMdpDto, requestHeaders);
            simpleResponse = httpClient.a(this.baseUrl.concat("/api/motdepasses"),
                    f.POST,
                    httpRequest,
                    SimpleResponse.class).b();
        } catch (a.b.b.b_2 ex) {
            if (this.errorHandler != null) {
                this.errorHandler.b(ex);
                simpleResponse = null;
            } else {
                throw ex;
            }
        }
        return simpleResponse;
	}

	@Override
	public SimpleResponse updateUser(UserDto utilisateur) {
        SimpleResponse simpleResponse;
        try {
            a.b.c.c requestHeaders = new a.b.c.c();
            requestHeaders.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2<Object> httpRequest = new a.b.c.b_2<>(utilisateur, requestHeaders);
            // Same path as deleteUser; only the PUT method tells the two calls apart.
            simpleResponse = httpClient.a(this.baseUrl.concat("/api/utilisateurs"),
                    f.PUT,
                    httpRequest,
                    SimpleResponse.class).b();
        } catch (a.b.b.b_2 ex) {
            if (this.errorHandler != null) {
                this.errorHandler.b(ex);
                simpleResponse = null;
            } else {
                throw ex;
            }
        }
        return simpleResponse;
    }

    @Override
    public SimpleResponse deleteUser() {
        SimpleResponse simpleResponse;
        try {
            a.b.c.c requestHeaders = new a.b.c.c();
            requestHeaders.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2<Object> httpRequest = new a.b.c.b_2<>(requestHeaders);
            // No body is sent; the request carries headers only, so the target comes from the path
            // and whatever the interceptors add.
            simpleResponse = httpClient.a(this.baseUrl.concat("/api/utilisateurs"),
                    f.DELETE,
                    httpRequest,
                    SimpleResponse.class).b();
        } catch (a.b.b.b_2 ex) {
            if (this.errorHandler != null) {
                this.errorHandler.b(ex);
                simpleResponse = null;
            } else {
                throw ex;
            }
        }
        return simpleResponse;
    }
}
