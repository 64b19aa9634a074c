/*
 * Builds a LoggingInterceptor through create and copies the context into the parent's protected
 * field.
 */
package fr.taltanix.ola.android.api.interceptor;

import android.content.Context;

public final class LoggingInterceptorFactory extends LoggingInterceptor {

	private Context context;

	private LoggingInterceptorFactory(Context context) {
		this.context = context;
		init();
	}

	public static LoggingInterceptorFactory create(Context context) {
		return new LoggingInterceptorFactory(context);
	}

    private void init(){
        super.context = this.context;
    }

}
