/*
 * Builds an AuthInterceptor through create, copying the context into the parent's field and then
 * loading its preferences.
 */
package fr.taltanix.ola.android.api.interceptor;

import android.content.Context;

public final class AuthInterceptorFactory extends AuthInterceptor {

	private Context context;

	private AuthInterceptorFactory(Context context) {
		this.context = context;
		init();
	}

	public static AuthInterceptorFactory create(Context context) {
		return new AuthInterceptorFactory(context);
	}

    private void init(){
        super.context = this.context;
        this.initPrefs();
    }

}
