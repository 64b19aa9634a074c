package fr.taltanix.ola.android.dto.generic;

import fr.taltanix.ola.android.api.error.ApiErrorCode;

/**
 * Header of every server answer: the result code and its message.
 */
public class Header {

    private ApiErrorCode code;

    private String message;

    public ApiErrorCode getCode() { return code; }

    public void setCode(ApiErrorCode code) { this.code = code; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
