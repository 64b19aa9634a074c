/*
 * Maps the string codes the API returns to enum constants, each constant holding its code text.
 */
package fr.taltanix.ola.android.api.error;

/**
 * Enum to get all errors code from the API
 */
public enum ApiErrorCode {

	OK("0"), FORM_ERROR("-1"), USER_EXISTS_ERROR("-2"), MDP_CONFIRM_ERROR("-3"), FACEBOOK_ID_ERROR(
			"-4"), NEW_MDP_TOKEN_ERROR("-5"), EMAIL_EXISTS_ERROR("-6"), TAS_UTIL_INSCRIT(
			"-7"), TAS_INTROUVABLE("-8"), TAS_GAGNANT_EXISTS("-9"), MDP_OUBLIE_EMAIL_INC(
			"-10"), CLASSEMENT_TYPE_ERR("-14");

	ApiErrorCode(String code) {
		this.code = code;
	}

	private String code;

	/**
	 * Linear scan over values(). An unknown code gives null rather than an exception, and so does
	 * a null argument, since equals(null) is false.
	 */
	public static ApiErrorCode fromCode(String code) {
		for (ApiErrorCode errorCode : ApiErrorCode.values()) {
			if (errorCode.code.equals(code)) {
				return errorCode;
			}
		}
		return null;
	}

}
