package fr.taltanix.ola.android.api.error;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import android.util.Log;

public abstract class ApiErrorHandler implements RestErrorHandler {

	/**
	 * Every error is logged first. Only a HttpClientErrorException whose getStatusCode() equals HttpStatus.UNAUTHORIZED goes to
	 * handleHttpError, and that path returns early so handleError is not also called.
	 */
	@Override
	public void onRestClientExceptionThrown(NestedRuntimeException e) {
		Log.e("REST", "Error => " + e.getMessage(), e);
		if (e instanceof HttpClientErrorException) {
			HttpClientErrorException exception = (HttpClientErrorException) e;
			if (HttpStatus.UNAUTHORIZED.equals(exception.getStatusCode())) {
				handleHttpError(exception);
				return;
			}
		}
		handleError(e);
	}

	/**
	 * Does nothing by default. Subclasses override it to react to errors that are not
	 * UNAUTHORIZED.
	 */
	protected void handleError(NestedRuntimeException e) {

	}

	protected void handleHttpError(HttpClientErrorException exception) {
		String body = exception.getResponseBodyAsString();
		if (body != null && body.contains("grant_invalid")) {
		}
	}

}
