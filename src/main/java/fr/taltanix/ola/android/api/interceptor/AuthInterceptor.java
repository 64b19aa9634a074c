package fr.taltanix.ola.android.api.interceptor;

import a.b.c.a.f;
import a.b.c.a.h;
import a.b.c.a.i;

import android.content.Context;
import android.content.SharedPreferences;

import fr.taltanix.ola.android.constant.PrefsConstants;

import java.io.IOException;

public class AuthInterceptor implements h {

	protected Context context;

	private SharedPreferences prefs;

    /**
     * Must run after context is set. Until then prefs is null and getAccessToken throws
     * NullPointerException.
     */
    protected void initPrefs(){
        prefs = context.getSharedPreferences(PrefsConstants.prefsFileName, Context.MODE_PRIVATE);
    }

	@Override
	public i a(a.b.c.h request, byte[] body, f execution) throws IOException {
		// Set on every request, whether or not a token is added.
		request.b().c("Connection", "Close");

		// This is a substring match, so any path containing "api" gets the token, and only when
		// one is stored.
		if (request.d().getPath().contains("api") && hasAccessToken()) {
			request.b().b("Authorization", "Bearer " + getAccessToken());
		}
		return execution.a(request, body);
	}

	public boolean hasAccessToken() {
		return getAccessToken() != null;
	}

	public String getAccessToken() {
		return prefs.getString("accessToken", null);
	}

}
