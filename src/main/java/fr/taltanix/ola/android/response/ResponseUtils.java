/*
 * isOk is true only for a non-null response whose header code equals ApiErrorCode.OK.
 * getErrorMessage falls back to "Erreur" for null.
 */
package fr.taltanix.ola.android.response;

import fr.taltanix.ola.android.api.error.ApiErrorCode;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

public final class ResponseUtils {

	public static boolean isOk(final SimpleResponse response) {
		return response != null && ApiErrorCode.OK.equals(response.getHeader().getCode());
	}

	public static String getErrorMessage(final SimpleResponse response) {
		return response != null ? response.getHeader().getMessage() : "Erreur";
	}
}
