/*
 * Holds the reply of the OAuth token endpoint. Gson fills each field from the snake_case key in
 * its annotation. The same class also receives error replies, which arrive through error and
 * errorDescription instead of the token fields.
 */
package fr.taltanix.ola.android.oauth;

import com.google.gson.annotations.SerializedName;

public class OauthAccessToken {

    @SerializedName("access_token")
    private String accessToken;
    /**
     * Kept as the string sent by the server; nothing in this class converts it to a number or a
     * date.
     */
    @SerializedName("expires_in")
    private String expiresIn;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("scope")
    private String scope;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("error")
    private String error;
    @SerializedName("error_description")
    private String errorDescription;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Prints every field, including scope, which has no getter and so is visible only here.
     */
    @Override
    public String toString() {
        return "OauthAccessToken{" +
                "accessToken='" + accessToken + '\'' +
                ", expires='" + expiresIn + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", scope='" + scope + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", error='" + error + '\'' +
                ", errorDescription='" + errorDescription + '\'' +
                '}';
    }
}
