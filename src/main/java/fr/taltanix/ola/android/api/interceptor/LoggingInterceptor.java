/*
 * Logs each outgoing request's method, URI and body length, passes the request down the chain,
 * then logs the response status code and text. The response is returned unchanged.
 */
package fr.taltanix.ola.android.api.interceptor;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import android.content.Context;
import android.util.Log;


import java.io.IOException;

public class LoggingInterceptor implements ClientHttpRequestInterceptor {

	protected Context context;

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append(request.getMethod()).append(":").append(request.getURI());
		// A null body is logged as length 0.
		sb.append("\n Body length : ").append(body != null ? body.length : 0);

		Log.i("REST - Request", sb.toString());
		ClientHttpResponse response = execution.execute(request, body);
		// A null response skips the status log and is returned as is.
		if (response != null) {
			// If getStatusCode() or getStatusText() throws IllegalStateException, it is logged and the response is still
			// returned.
			try {
				// A fresh builder keeps the request text out of the response log line.
				sb = new StringBuilder();
				sb.append(response.getStatusCode() + " " + response.getStatusText());
				Log.i("REST - Response", sb.toString());
			} catch (IllegalStateException e) {
				Log.e("REST - Response : ", e.getMessage());

			}
		}
		return response;
	}
}
