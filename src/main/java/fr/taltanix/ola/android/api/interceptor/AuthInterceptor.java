/*
 * Adds a bearer token from shared preferences to outgoing requests whose path contains "api", and
 * asks every request to close its connection. initPrefs must run after context is set and before
 * any request is intercepted, otherwise prefs is still null.
 */
package fr.taltanix.ola.android.api.interceptor;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import android.content.Context;
import android.content.SharedPreferences;

import fr.taltanix.ola.android.constant.PrefsConstants;

import java.io.IOException;

public class AuthInterceptor implements ClientHttpRequestInterceptor {

	protected Context context;

	private SharedPreferences prefs;

    protected void initPrefs(){
        prefs = context.getSharedPreferences(PrefsConstants.prefsFileName, Context.MODE_PRIVATE);
    }

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		request.getHeaders().set("Connection", "Close");

		// Paths without "api" go out without the header. The token is read from preferences twice,
		// once in hasAccessToken and once here.
		if (request.getURI().getPath().contains("api") && hasAccessToken()) {
			request.getHeaders().add("Authorization", "Bearer " + getAccessToken());
		}
		return execution.execute(request, body);
	}

	public boolean hasAccessToken() {
		return getAccessToken() != null;
	}

	public String getAccessToken() {
		return prefs.getString("accessToken", null);
	}

}
