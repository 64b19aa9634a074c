package fr.taltanix.ola.android.api.interceptor;

import a.b.c.a.f;
import a.b.c.a.h;
import a.b.c.a.i;

import android.content.Context;
import android.util.Log;


import java.io.IOException;

public class LoggingInterceptor implements h {

	protected Context context;

	/**
	 * Only the method, the URI and the body length are logged, never the body content.
	 */
	@Override
	public i a(a.b.c.h request, byte[] body, f execution) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append(request.c()).append(":").append(request.d());
		// A null body is logged as length 0.
		sb.append("\n Body length : ").append(body != null ? body.length : 0);

		Log.i("REST - Request", sb.toString());
		i response = execution.a(request, body);
		if (response != null) {
			// If c() or h() throws IllegalStateException, it is logged and the response is still
			// returned.
			try {
				sb = new StringBuilder();
				sb.append(response.c() + " " + response.h());
			} catch (IllegalStateException e) {
				Log.e("REST - Response : ", e.getMessage());

			}
		}
		return response;
	}
}
