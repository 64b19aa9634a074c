/*
 * Obtains OAuth access tokens by POSTing a JSON grant to the token endpoint. Each public request
 * method builds a JSONObject with its grant_type and credentials, then hands it to fetchToken.
 * fetchToken calls postTokenRequest and parses the reply with Gson into an OauthAccessToken.
 * postTokenRequest adds the client credentials to that same object before sending. Every network
 * or parsing failure is logged and ends as a null result, so callers must check both the returned
 * object and its access token.
 */
package fr.taltanix.ola.android.oauth;

import android.util.Log;

import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service de récupération de tokens à partir des différents fournisseurs (facebook, twitter etc.)
 */
public class OauthClient {

    /**
     * Envoie la requête de token au serveur oauth
     * @return réponse Json
     */
    private InputStream postTokenRequest(JSONObject jsonObject) throws Exception {

        // The method, headers and flags must be set before getOutputStream below, because
        // HttpURLConnection refuses changes once the connection is open.
        HttpURLConnection request = (HttpURLConnection) new URL("https://ws.gameportal.example/oauth/v2/token").openConnection();
            request.setRequestMethod("POST");
            request.setRequestProperty("Content-Type", "application/json");
        request.setDoOutput(true);
        request.setDoInput(true);
        request.setUseCaches(false);
        // Both limits are 5000 ms; a timeout throws, and fetchToken catches that and returns a
        // null token.
        request.setConnectTimeout(5000);
        request.setReadTimeout(5000);

        // envoi de la requête
        DataOutputStream out = new DataOutputStream(request.getOutputStream());

        // The client credentials are written into the caller's object in place, so every body sent
        // carries them beside the grant fields.
        jsonObject.put("client_id", "YOUR_CLIENT_ID");
        jsonObject.put("client_secret", "YOUR_CLIENT_SECRET");

        // The JSON body is sent encoded as UTF-8.
        out.write(jsonObject.toString().getBytes("UTF-8"));
        out.flush();
        out.close();

        request.connect();
        InputStream return_value;
        // A 200 reply yields the body stream and any other status yields the error stream. The
        // error stream is null when the server sent no body, and fetchToken then skips parsing.
        return_value = (200 == request.getResponseCode()) ? request.getInputStream() : request.getErrorStream();
        return return_value;
    }

    /**
     * @return token
     */
    public OauthAccessToken requestPasswordToken(final String username, final String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            // If a put fails, the exception is only logged and the partly filled object is still
            // sent.
            jsonObject.put("grant_type", "password");
        } catch (JSONException e) {
            Log.d("OAUTH", e.toString());
        }

        return fetchToken(jsonObject);
    }

    /**
     * @return token
     */
    public OauthAccessToken requestFacebookToken(final String facebookToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("facebook_token", facebookToken);
            // The grant_type is a URI-style custom grant naming the provider, unlike the plain
            // password and refresh_token grants.
            jsonObject.put("grant_type", "http://facebook-credential");
        } catch (JSONException e) {
            Log.d("OAUTH", e.toString());
        }

        return fetchToken(jsonObject);
    }

    /**
     * @return token
     */
    public OauthAccessToken requestTwitterToken(final String accessToken, final String tokenSecretAccess) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("twitter_access_token", accessToken);
            jsonObject.put("twitter_access_token_secret", tokenSecretAccess);
            jsonObject.put("grant_type", "http://twitter-credential");
        } catch (JSONException e) {
            Log.d("OAUTH", e.toString());
        }

        return fetchToken(jsonObject);
    }

    /**
     * Permet de récupérer un token à partir d'un ancien refreshtoken
     */
    public OauthAccessToken requestRefreshToken(final String refreshToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("refresh_token", refreshToken);
            jsonObject.put("grant_type", "refresh_token");
        } catch (JSONException e) {
            Log.d("OAUTH", e.toString());
        }

        return fetchToken(jsonObject);
    }

    /**
     * Permet la récupération d'un token
     * @param jsonObject   contient les paramètres de l'appel à fournir pour avoir un token
     */
    private OauthAccessToken fetchToken( JSONObject jsonObject){
        // Only the grant type is logged, not the credentials held in the same object.
        Log.d("OAUTH", "grant_type : " + jsonObject.optString("grant_type"));
        OauthAccessToken oauthAccessToken = null;

        try {
            InputStream inputStream = postTokenRequest(jsonObject);
            if (inputStream != null) {
                InputStreamReader reader = new InputStreamReader(inputStream);
                try {
                    Gson gson = new Gson();
                    // Gson maps whatever JSON came back onto OauthAccessToken, whether success or
                    // error. An empty body yields null.
                    oauthAccessToken = gson.fromJson(reader,OauthAccessToken.class);
                } finally {
                    // Closing the reader also closes the connection stream, whether parsing
                    // succeeded or threw.
                    reader.close();
                }
                // Logs only a boolean saying whether an access token is present, never its value.
                Log.d("Oauth", "token reçu : " + (oauthAccessToken != null && oauthAccessToken.getAccessToken() != null));
            }
        } catch (Exception e) {
            Log.e("OAUTH", "Impossible d'obtenir un token", e);
        }
        // Null on any exception or missing stream; otherwise a token object that may hold only the
        // error fields.
        return oauthAccessToken;
    }
}
