/*
 * Stand-in for Twitter's API (api.twitter.com) as twitter4j calls it for the app's Twitter sign-in:
 * POST /oauth/request_token, POST /oauth/access_token (the verifier that the sign-in page gave
 * back names the user) and GET /1.1/users/show.json. Signatures are not checked. Users: the
 * "twitter" list of standin-data.json. Test and start-command code only.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import standin.StandIn.Req;
import standin.StandIn.Resp;

import static standin.State.o;
import static standin.State.s;

/**
 * Answers the three calls from users loaded once, numbering request tokens with a counter rather
 * than Twitter's opaque random ones.
 */
final class Twitter {

    static final String HOST = "api.twitter.com";

    private final List<JsonObject> users;
    private int requestTokens;

    Twitter(String dataFile) throws Exception {
        try (Reader r = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            users = State.list(new JsonParser().parse(r).getAsJsonObject(), "twitter");
        }
    }

    Resp answer(Req q) {
        if ("POST".equals(q.method) && q.path.equals("/oauth/request_token")) {
            requestTokens++;
            return form("oauth_token=req-" + requestTokens + "&oauth_token_secret=req-secret-" + requestTokens + "&oauth_callback_confirmed=true");
        }
        if ("POST".equals(q.method) && q.path.equals("/oauth/access_token")) {
            // The request token is ignored here, unlike Twitter, which requires it to match the
            // verifier.
            JsonObject u = user("verifier", param(q.text(), "oauth_verifier"));
            if (u == null) return Resp.of(401, "text/plain", "Invalid oauth_verifier parameter".getBytes(StandardCharsets.UTF_8));
            return form("oauth_token=" + s(u, "token") + "&oauth_token_secret=" + s(u, "secret") + "&user_id=" + s(u, "id") + "&screen_name=" + s(u, "screen_name"));
        }
        if ("GET".equals(q.method) && q.path.equals("/1.1/users/show.json")) {
            JsonObject u = user("id", param(q.query, "user_id"));
            if (u == null) return Resp.json(404, "{\"errors\":[{\"code\":50,\"message\":\"User not found.\"}]}");
            // Four fields only; Twitter returns a fuller user object.
            return Resp.json(200, o("id", Long.parseLong(s(u, "id")), "id_str", s(u, "id"), "name", s(u, "name"), "screen_name", s(u, "screen_name")).toString());
        }
        return Resp.json(404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
    }

    JsonObject user(String key, String value) {
        for (JsonObject u : users) if (value != null && value.equals(s(u, key))) return u;
        return null;
    }

    /** A parameter of a form-encoded text (body or query). */
    private static String param(String text, String name) {
        if (text == null) return null;
        for (String kv : text.split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2 && p[0].equals(name)) return URLDecoder.decode(p[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    private static Resp form(String text) {
        return Resp.of(200, "application/x-www-form-urlencoded", text.getBytes(StandardCharsets.UTF_8));
    }
}
