/*
 * Stand-in for the game portal's REST API (every endpoint that the app calls), its OAuth
 * token endpoint, its asset and image hosts (plain placeholders) and the YouTube upload call of the
 * video challenge (test and start-command code only). Handlers are grouped by host; answers use
 * the app's envelope {"header":{"code","message"},"errorDetails":{},"body":...}; OAuth answers
 * are bare. Paths under /api/ need "Authorization: Bearer <access token>" (401 otherwise).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIn.Req;
import standin.StandIn.Resp;

import static standin.State.b;
import static standin.State.blank;
import static standin.State.i;
import static standin.State.o;
import static standin.State.s;

final class Router {

    static final String API = "api.example", APP = "ws.app.example", SERVICE = "ws.service.example",
            BACKEND = "api.backend.example", PORTAL = "ws.gameportal.example", GOOGLE = "www.googleapis.com";
    static final List<String> API_HOSTS = Arrays.asList(API, APP, SERVICE, BACKEND, PORTAL);
    static final List<String> ASSET_HOSTS = Arrays.asList("assets.custo.example", "assets.example", "assets.app.example",
            "assets.gamesapp.example", "assets.games-app.example", "assets.gainsapp.example", "www.games-operator.example");
    // ApiErrorCode values
    static final String OK = "0", FORM_ERROR = "-1", USER_EXISTS = "-2", MDP_CONFIRM = "-3", FACEBOOK_ID = "-4",
            EMAIL_EXISTS = "-6", TAS_INSCRIT = "-7", TAS_INTROUVABLE = "-8", TAS_GAGNANT_EXISTS = "-9",
            MDP_OUBLIE_EMAIL_INC = "-10", CLASSEMENT_TYPE_ERR = "-14";

    private final String dataFile;
    private State st;
    private final Twitter twitter;
    private final Random random = new Random();
    private String[] g = new String[0]; // groups of the last matched route

    Router(String dataFile) throws Exception {
        this.dataFile = dataFile;
        this.st = State.load(dataFile);
        this.twitter = new Twitter(dataFile);
    }

    /** Back to the seed data: forgets every account change, token, upload and participation. */
    synchronized void reset() throws Exception { st = State.load(dataFile); }

    Resp route(Req q) {
        synchronized (this) {
            if (GOOGLE.equals(q.host)) return youtube(q);
            if (Twitter.HOST.equals(q.host)) return twitter.answer(q);
            boolean file = q.path.matches(".*\\.(png|jpe?g|gif|webp|svg|html?|pdf|mp3|m4a|aac|wav|ogg|3gp|mp4|mov|js)$");
            if (API_HOSTS.contains(q.host) && !file) {
                if (on(q, PORTAL, "POST /oauth/v2/token")) return token(q);
                Integer pid = null;
                if (q.path.startsWith("/api/")) {
                    String auth = q.header("authorization");
                    pid = st.playerFor(auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null);
                    if (pid == null) return Resp.json(401, "{\"error\":\"invalid_token\",\"error_description\":\"missing, unknown or expired bearer token\"}");
                }
                Resp r = api(q, pid == null ? 0 : pid);
                return r != null ? r : Resp.json(404, envelope("-1", "no such endpoint: " + q.method + " " + q.path, null, null));
            }
            if (ASSET_HOSTS.contains(q.host) || API_HOSTS.contains(q.host)) return asset(q);
            return Resp.of(404, "text/plain", ("unknown host " + q.host).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** True when the request is "METHOD path-regex" on that host; keeps the regex groups in g. */
    private boolean on(Req q, String host, String route) {
        int sp = route.indexOf(' ');
        if (!host.equals(q.host) || !q.method.equals(route.substring(0, sp))) return false;
        Matcher m = Pattern.compile(route.substring(sp + 1)).matcher(q.path);
        if (!m.matches()) return false;
        g = new String[m.groupCount() + 1];
        for (int k = 0; k <= m.groupCount(); k++) g[k] = m.group(k);
        return true;
    }

    private int gi(int k) { return Integer.parseInt(g[k]); }

    static String envelope(String code, String message, JsonElement body, JsonObject details) {
        JsonObject env = o("header", o("code", code, "message", message), "errorDetails", details == null ? new JsonObject() : details);
        if (body != null) env.add("body", body);
        return env.toString();
    }

    private static Resp ok(JsonElement body) { return Resp.json(200, envelope(OK, "OK", body, null)); }
    private static Resp ok() { return ok(null); }
    private static Resp error(String code, String message) { return Resp.json(200, envelope(code, message, null, null)); }
    private static Resp notFound(String what) { return Resp.json(404, envelope(FORM_ERROR, what + " introuvable", null, null)); }

    /** FORM_ERROR with one message per field: field, message, field, message... */
    private static Resp formError(String... fieldsAndMessages) {
        JsonObject d = new JsonObject();
        for (int k = 0; k < fieldsAndMessages.length; k += 2) d.addProperty(fieldsAndMessages[k], fieldsAndMessages[k + 1]);
        return Resp.json(200, envelope(FORM_ERROR, "Formulaire invalide", null, d));
    }

    private static JsonObject body(Req q) {
        String t = q.text().trim();
        if (t.isEmpty()) return new JsonObject();
        JsonElement e = new JsonParser().parse(t);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject x : l) a.add(x);
        return a;
    }

    // ---- OAuth (ws.gameportal.example/oauth/v2/token): bare answers read by OauthAccessToken ----

    private Resp token(Req q) {
        JsonObject in = body(q);
        if (in.size() == 0 && q.text().contains("=")) // form-encoded, in case
            for (String kv : q.text().split("&")) { String[] p = kv.split("=", 2); in.addProperty(java.net.URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? java.net.URLDecoder.decode(p[1], StandardCharsets.UTF_8) : ""); }
        if (!s(st.oauth, "client_id").equals(s(in, "client_id")) || !s(st.oauth, "client_secret").equals(s(in, "client_secret")))
            return oauthError(400, "invalid_client", "The client credentials are invalid");
        String grant = String.valueOf(s(in, "grant_type"));
        JsonObject p = null;
        switch (grant) {
            case "password":
                p = st.playerByEmail(s(in, "username"));
                if (p == null) for (JsonObject x : st.players) if (String.valueOf(s(in, "username")).equalsIgnoreCase(s(x, "login_name"))) p = x;
                if (p == null || !String.valueOf(s(p, "password")).equals(s(in, "password")))
                    return oauthError(400, "invalid_grant", "Invalid username and password combination");
                break;
            case "refresh_token":
                Integer pid = st.refreshTokens.remove(String.valueOf(s(in, "refresh_token")));
                p = pid == null ? null : st.player(pid);
                if (p == null) return oauthError(400, "invalid_grant", "Invalid refresh token");
                break;
            case "http://facebook-credential":
                String fb = s(in, "facebook_token");
                for (JsonObject x : st.players) if (fb != null && (fb.equals(s(x, "facebookToken")) || fb.equals(s(x, "facebookId")))) p = x;
                if (p == null) return oauthError(400, "invalid_grant", "No account is linked to this Facebook user");
                break;
            case "http://twitter-credential":
                String tw = s(in, "twitter_access_token");
                JsonObject tu = twitter.user("token", tw);
                if (tu != null && s(tu, "secret").equals(s(in, "twitter_access_token_secret")))
                    for (JsonObject x : st.players) if (s(tu, "id").equals(s(x, "twitterId"))) p = x;
                if (p == null)
                    return oauthError(400, "invalid_grant", "No account is linked to this Twitter user");
                break;
            default:
                return oauthError(400, "unsupported_grant_type", "Invalid grant_type parameter or parameter missing");
        }
        return Resp.json(200, st.issue(p).toString());
    }

    private static Resp oauthError(int status, String error, String description) {
        return Resp.json(status, o("error", error, "error_description", description).toString());
    }

    // ---- REST API -------------------------------------------------------------------------------

    private Resp api(Req q, int pid) {
        JsonObject me = pid == 0 ? null : st.player(pid);

        // api.example: rankings, dashboard, draws, team
        if (on(q, API, "GET /classements/(\\w+)")) {
            if (!Arrays.asList("joueur", "detaillant", "collaborateur", "equipe").contains(g[1])) return error(CLASSEMENT_TYPE_ERR, "Type de classement inconnu");
            return ok(st.ranking(g[1]));
        }
        if (on(q, API, "GET /api/dashboard")) return ok(dashboard(pid));
        if (on(q, API, "GET /footers")) return ok(arr(st.footers));
        if (on(q, API, "GET /api/tas")) {
            JsonObject cur = st.draw("COURANT");
            return ok(o("deja_participe", st.inDraw(cur, pid), "courant", st.drawView(cur, pid), "dernier", st.drawView(st.draw("PASSE"), pid)));
        }
        if (on(q, API, "GET /api/participations")) {
            JsonObject cur = st.draw("COURANT");
            if (cur == null) return error(TAS_INTROUVABLE, "Aucun tirage au sort en cours");
            if (st.inDraw(cur, pid)) return error(TAS_INSCRIT, "Tu participes déjà à ce tirage");
            if (!cur.has("participants")) cur.add("participants", new JsonArray());
            cur.getAsJsonArray("participants").add(pid);
            return ok();
        }
        if (on(q, API, "GET /api/stats/equipe")) {
            JsonObject t = st.teamOf(pid);
            if (t == null) return error(FORM_ERROR, "Tu n'as pas d'équipe");
            List<Integer> ms = st.members(t);
            JsonObject best = null;
            for (int m : ms) if (best == null || st.points(m) > st.points(i(best, "id"))) best = st.player(m);
            return ok(o("jeu_plus_joue", st.gameSimple(st.mostPlayed(ms), pid), "entrainement", st.gameSimple(st.training(), pid),
                    "meilleur_joueur", st.teamPlayer(best), "moyennes_points_joueur", st.teamPoints(t) / ms.size(),
                    "nb_trophees_total", State.list(st.trophies, "EQUIPE").size(), "nb_trophees_gagnes", st.wonTeamTrophies(t).size()));
        }
        if (on(q, API, "GET /api/invitations/([^/]+)")) {
            JsonObject inv = State.byId(st.invitations, "token", g[1]);
            JsonObject t = inv == null ? null : State.byId(st.teams, "id", i(inv, "team"));
            if (t == null) return notFound("Invitation");
            JsonObject cur = st.teamOf(pid);
            return ok(o("equipe_complete", st.members(t).size() >= State.POSTES.length, "detaillant", "DETAILLANT".equals(s(me, "type")),
                    "equipe_courante", cur == null ? null : teamRow(cur), "equipe_invitation", teamRow(t)));
        }
        if (on(q, API, "GET /api/equipecomposition")) {
            JsonObject t = st.teamOf(pid);
            JsonArray js = new JsonArray();
            if (t != null) for (int m : st.members(t)) js.add(st.teamPlayer(st.player(m)));
            return ok(o("joueurs", js));
        }
        if (on(q, API, "POST /api/invitations/(accepter|refuser)")) {
            String token = null;
            for (Map.Entry<String, JsonElement> e : body(q).entrySet()) if (e.getValue().isJsonPrimitive()) token = e.getValue().getAsString();
            JsonObject inv = State.byId(st.invitations, "token", token);
            if (inv == null) return notFound("Invitation");
            JsonObject t = State.byId(st.teams, "id", i(inv, "team"));
            if ("accepter".equals(g[1])) {
                if (t == null || st.members(t).size() >= State.POSTES.length) return error(FORM_ERROR, "L'équipe est complète");
                leaveTeam(pid);
                t.getAsJsonArray("membres").add(pid);
            }
            st.invitations.remove(inv);
            return ok();
        }
        if (on(q, API, "POST /api/quitterequipes")) {
            if (st.teamOf(pid) == null) return error(FORM_ERROR, "Tu n'as pas d'équipe");
            leaveTeam(pid);
            return ok();
        }
        if (on(q, API, "POST /api/inviterpersonnes(email|facebook)")) {
            JsonObject t = st.teamOf(pid);
            if (t == null) return error(FORM_ERROR, "Tu n'as pas d'équipe");
            String to = s(body(q), "destinataires");
            if (blank(to)) return formError("destinataires", "Indique au moins un destinataire");
            for (String one : to.split("[,;\\s]+")) {
                if (one.isEmpty()) continue;
                if ("email".equals(g[1]) && !one.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return formError("destinataires", "Adresse e-mail invalide : " + one);
                st.invitations.add(o("token", "INV-" + (st.nextId++), "team", i(t, "id"), "email".equals(g[1]) ? "email" : "facebookId", one, "from", pid));
            }
            return ok();
        }

        // ws.app.example: profile, stats, jersey, team creation, trophies, user account
        if (on(q, APP, "GET /api/profil")) return ok(st.profile(me));
        if (on(q, APP, "GET /api/me")) return ok(o("id", pid, "email", s(me, "email"), "login_name", s(me, "login_name"), "type_user", st.typeUser(me)));
        if (on(q, APP, "GET /api/stats/joueur")) {
            int filleuls = 0;
            for (JsonObject x : st.players) if (s(me, "login_name").equals(s(x, "parrain"))) filleuls++;
            int nbGains = (int) st.gains.stream().filter(x -> i(x, "player") == pid).count();
            return ok(o("dernier_jeu_joue", st.gameSimple(st.lastGame(pid), pid), "jeu_plus_joue", st.gameSimple(st.mostPlayed(List.of(pid)), pid),
                    "entrainement", st.gameSimple(st.training(), pid), "montant_recolte", st.points(pid), "nb_gains", nbGains, "nb_joueurs_parraines", filleuls));
        }
        if (on(q, APP, "POST /api/maillots")) {
            JsonObject c = body(q);
            if (blank(s(c, "o")) || blank(s(c, "s"))) return formError("o", "Choisis une forme et une couleur");
            me.add("assets_maillot", c);
            me.addProperty("maillot", "maillot_" + pid + "_" + (st.nextId++) + ".png");
            return ok(o("url", s(me, "maillot")));
        }
        if (on(q, APP, "POST /api/equipes")) {
            JsonObject in = body(q);
            String nom = s(in, "nom");
            if (blank(nom)) return formError("nom", "Le nom de l'équipe est obligatoire");
            JsonObject t = st.teamOf(pid);
            for (JsonObject x : st.teams) if (x != t && nom.trim().equalsIgnoreCase(s(x, "nom"))) return formError("nom", "Ce nom d'équipe est déjà pris");
            if (t != null && !"REFUSE".equals(s(t, "moderation"))) return error(FORM_ERROR, "Tu as déjà une équipe");
            if (t == null) {
                t = o("id", st.nextId++, "membres", new JsonArray());
                t.getAsJsonArray("membres").add(pid);
                st.teams.add(t);
            }
            for (String k : new String[]{"nom", "couleur", "forme", "motif", "embleme"}) t.addProperty(k, s(in, k));
            t.addProperty("moderation", "VALIDE");
            t.addProperty("blason", "blason_" + s(t, "id") + "_" + (st.nextId++) + ".png");
            return ok(o("url", s(t, "blason")));
        }
        if (on(q, APP, "GET /api/trophees")) {
            List<Integer> won = st.wonTrophies(pid), teamWon = st.wonTeamTrophies(st.teamOf(pid));
            JsonObject map = new JsonObject();
            for (String type : new String[]{"INDIVIDUEL", "COMBINE", "EQUIPE"}) {
                JsonArray l = new JsonArray();
                for (JsonObject t : State.list(st.trophies, type)) l.add(st.trophy(t, "EQUIPE".equals(type) ? teamWon : won));
                map.add(type, l);
            }
            return ok(map);
        }
        if (on(q, APP, "GET /api/tropheesuser"))
            return ok(o("INDIVIDUEL", st.wonTrophies(pid), "EQUIPE", st.wonTeamTrophies(st.teamOf(pid))));
        if (on(q, APP, "GET /api/utilisateur")) return ok(st.user(me));
        if (on(q, APP, "PUT /api/utilisateurs")) {
            JsonObject in = body(q);
            for (String k : new String[]{"civilite", "nom", "prenom", "email"}) if (in.has(k) && blank(s(in, k))) return formError(k, "Champ obligatoire");
            JsonObject other = st.playerByEmail(s(in, "email"));
            if (other != null && other != me) return error(EMAIL_EXISTS, "Cette adresse e-mail est déjà utilisée");
            for (String k : new String[]{"civilite", "nom", "prenom", "email", "dateNaissance", "telephone", "numeroRue", "rue", "codePostal", "ville"})
                if (in.has(k) && !in.get(k).isJsonNull()) me.addProperty(k, s(in, k));
            return ok();
        }
        if (on(q, APP, "DELETE /api/utilisateurs")) {
            leaveTeam(pid);
            st.revoke(pid);
            st.players.remove(me);
            return ok();
        }
        if (on(q, APP, "POST /api/motdepasses")) {
            JsonObject in = body(q);
            if (!String.valueOf(s(me, "password")).equals(s(in, "ancienMdp"))) return formError("ancienMdp", "Mot de passe actuel incorrect");
            if (blank(s(in, "nouveauMdp")) || s(in, "nouveauMdp").length() < 8) return formError("nouveauMdp", "8 caractères au moins");
            if (!s(in, "nouveauMdp").equals(s(in, "confirmMdp"))) return error(MDP_CONFIRM, "Les mots de passe ne correspondent pas");
            me.addProperty("password", s(in, "nouveauMdp"));
            return ok();
        }

        // ws.service.example: associations, gallery, news, events
        if (on(q, SERVICE, "GET /associations")) return ok(arr(st.associations));
        if (on(q, SERVICE, "POST /api/associations")) {
            String code = s(body(q), "codeAssociation");
            if (st.association(code) == null) return formError("codeAssociation", "Association inconnue");
            me.addProperty("association", code);
            return ok();
        }
        if (on(q, SERVICE, "GET /api/gallery")) {
            JsonArray l = new JsonArray();
            for (JsonObject c : st.captations) if (i(c, "player") == pid) l.add(st.media(c));
            return ok(l);
        }
        if (on(q, SERVICE, "GET /actualites")) {
            JsonArray l = new JsonArray();
            for (JsonObject n : st.news) l.add(State.without(n, "texte", "auteur"));
            return ok(l);
        }
        if (on(q, SERVICE, "GET /actualites/(\\d+)")) {
            JsonObject n = State.byId(st.news, "id", gi(1));
            return n == null ? notFound("Actualité") : ok(n.deepCopy());
        }
        if (on(q, SERVICE, "GET /evenements/(\\w+)")) {
            JsonObject e = st.events.getAsJsonObject(g[1]);
            if (e == null) return notFound("Évènement");
            JsonArray l = new JsonArray();
            for (JsonElement id : e.getAsJsonArray("evenements")) l.add(article(id.getAsInt()));
            return ok(o("cagnotte", e.get("cagnotte"), "entete", e.get("entete"), "prochain_evenement", article(i(e, "prochain_evenement")), "evenements", l));
        }
        if (on(q, SERVICE, "GET /evenement/(\\d+)")) {
            JsonObject a = State.byId(st.articles, "id", gi(1));
            return a == null ? notFound("Article") : ok(o("id", i(a, "id"), "titre", s(a, "titre"), "texte", s(a, "texte"), "medias", a.get("medias")));
        }

        // api.backend.example: prizes, games, participations, uploads
        if (on(q, BACKEND, "GET /api/gains")) {
            JsonArray l = new JsonArray();
            for (JsonObject x : st.gains) if (i(x, "player") == pid) l.add(State.without(x, "player", "beneficiaires"));
            return ok(l);
        }
        if (on(q, BACKEND, "POST /api/beneficiaires")) {
            JsonObject in = body(q);
            JsonObject gain = null;
            for (JsonObject x : st.gains) if (i(x, "player") == pid && i(x, "id") == i(in, "idTasGagnant")) gain = x;
            if (gain == null) return error(TAS_INTROUVABLE, "Gain introuvable");
            if (b(gain, "beneficie")) return error(TAS_GAGNANT_EXISTS, "Les bénéficiaires sont déjà enregistrés");
            JsonObject b1 = in.get("beneficiaire1") instanceof JsonObject ? in.getAsJsonObject("beneficiaire1") : null;
            for (String k : new String[]{"civilite", "nom", "prenom", "email"})
                if (blank(s(b1, k))) return formError("beneficiaire1." + k, "Champ obligatoire");
            gain.add("beneficiaires", o("beneficiaire1", b1, "beneficiaire2", in.get("beneficiaire2")));
            gain.addProperty("beneficie", true);
            return ok();
        }
        if (on(q, BACKEND, "GET /api/jeux")) {
            JsonArray l = new JsonArray();
            for (JsonObject x : st.games) l.add(st.gameSimple(x, pid));
            return ok(l);
        }
        if (on(q, BACKEND, "GET /api/(jeu|infosjeu|questionsjeu|gameplay|matchs)/(\\d+)")) {
            JsonObject game = st.game(gi(2));
            if (game == null) return notFound("Jeu");
            switch (g[1]) {
                case "jeu": return ok(st.gameDetail(game, pid));
                case "infosjeu": return ok(st.defiInfos(game, pid));
                case "matchs": return ok(game.has("matchs") ? game.get("matchs") : new JsonArray());
                case "questionsjeu": {
                    String seed = "A" + (1 + random.nextInt(4)) + "K" + (1 + random.nextInt(Integer.MAX_VALUE - 1));
                    st.quizSeeds.put(seed, pid + ":" + i(game, "id"));
                    JsonArray qs = game.has("questions") ? game.getAsJsonArray("questions") : new JsonArray();
                    return ok(o("seed", seed, "questions", StandIn.encrypt(seed, StandIn.ascii(qs.toString()))));
                }
                default: {
                    JsonObject gp = game.getAsJsonObject("gameplay");
                    if (gp == null) return notFound("Gameplay");
                    List<String> seeds = new ArrayList<>();
                    for (int k = 0; k < 3; k++) seeds.add(Long.toString(Math.abs(random.nextLong()), 36));
                    JsonObject v = gp.deepCopy();
                    v.add("seeds", State.el(seeds));
                    return ok(v);
                }
            }
        }
        if (on(q, BACKEND, "POST /api/participationjeu")) {
            JsonObject in = body(q);
            String seed = s(in, "s"), owner = seed == null ? null : st.quizSeeds.remove(seed);
            String clear = owner == null ? null : StandIn.decrypt(seed, String.valueOf(s(in, "d")));
            JsonObject game = owner == null ? null : st.game(Integer.parseInt(owner.split(":")[1]));
            if (clear == null || !owner.equals(pid + ":" + i(game, "id")) || (in.has("idJeu") && i(in, "idJeu") != i(game, "id")))
                return error(FORM_ERROR, "Participation refusée : graine ou données invalides");
            JsonElement parsed = clear.trim().startsWith("{") ? new JsonParser().parse(clear.trim()) : null;
            JsonObject res = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            if (res == null || !seed.equals(s(res, "j"))) return error(FORM_ERROR, "Participation refusée : données ou graine différentes");
            int nq = Math.max(1, game.has("questions") ? game.getAsJsonArray("questions").size() : 1);
            int pts = Math.round(i(game, "nb_points") * Math.min(Math.max(i(res, "a"), 0), nq) / (float) nq);
            return score(pid, game, pts, Math.max(0, i(res, "s")));
        }
        if (on(q, BACKEND, "POST /api/gameplays")) {
            JsonObject in = body(q);
            JsonObject game = st.game(i(in, "idJeu"));
            if (game == null || !game.has("gameplay")) return notFound("Jeu");
            int sc = stackScore(s(in, "st"));
            int pts = Math.min(i(game, "nb_points"), sc / Math.max(1, i(game, "score_par_point")));
            return score(pid, game, pts, sc);
        }
        if (on(q, BACKEND, "POST /api/captations")) {
            boolean multipart = q.contentType.toLowerCase().startsWith("multipart/");
            Map<String, Object[]> parts = multipart ? StandIn.multipart(q) : null;
            JsonObject in = multipart ? new JsonObject() : body(q);
            if (multipart) for (Map.Entry<String, Object[]> e : parts.entrySet())
                if (e.getValue()[0] == null) in.addProperty(e.getKey(), new String((byte[]) e.getValue()[1], StandardCharsets.UTF_8).trim());
            JsonObject game = null, defi = null;
            for (JsonObject x : st.games) if (st.defi(x, i(in, "idDefi")) != null) { game = x; defi = st.defi(x, i(in, "idDefi")); }
            if (defi == null) return formError("idDefi", "Défi inconnu");
            Object[] file = multipart ? parts.get("fichier") : null;
            if (multipart ? file == null || ((byte[]) file[1]).length == 0 : blank(s(in, "idVideoYoutube")))
                return formError(multipart ? "fichier" : "idVideoYoutube", "Fichier manquant");
            int id = st.nextId++;
            JsonObject c = o("id", id, "player", pid, "game", i(game, "id"), "defi", i(defi, "id"), "date", State.now(),
                    "etat", defi.has("moderation") ? s(defi, "moderation") : "VALIDEE", "idTas", s(in, "idTas"));
            if (multipart) {
                String name = file[0] == null ? "" : (String) file[0];
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "AUDIO".equals(s(game, "type")) ? "m4a" : "jpg";
                c.addProperty("url", "captations/" + id + "." + ext);
                st.files.put(id, (byte[]) file[1]);
            } else {
                c.addProperty("youtube", s(in, "idVideoYoutube"));
            }
            st.captations.add(c);
            st.participations.add(o("player", pid, "game", i(game, "id"), "defi", i(defi, "id"), "points", 0, "score", 0, "date", State.now()));
            return ok();
        }

        // ws.gameportal.example: accounts, logout, YouTube token
        if (on(q, PORTAL, "POST /user/utilisateurs")) return register(body(q));
        if (on(q, PORTAL, "POST /motdepasseoublies")) {
            JsonObject p = st.playerByEmail(s(body(q), "email"));
            if (p == null) return error(MDP_OUBLIE_EMAIL_INC, "Adresse e-mail inconnue");
            p.addProperty("resetDemande", State.now());
            return ok();
        }
        if (on(q, PORTAL, "POST /api/nouveaumotdepassedetaillants")) {
            JsonObject in = body(q);
            if (blank(s(in, "email")) || !s(in, "email").contains("@")) return formError("email", "Adresse e-mail invalide");
            if (blank(s(in, "motDePasse")) || s(in, "motDePasse").length() < 8) return formError("motDePasse", "8 caractères au moins");
            if (!s(in, "motDePasse").equals(s(in, "confirmMotDePasse"))) return error(MDP_CONFIRM, "Les mots de passe ne correspondent pas");
            JsonObject other = st.playerByEmail(s(in, "email"));
            if (other != null && other != me) return error(EMAIL_EXISTS, "Cette adresse e-mail est déjà utilisée");
            me.addProperty("email", s(in, "email"));
            me.addProperty("password", s(in, "motDePasse"));
            me.addProperty("acceptEmail", b(in, "acceptEmail"));
            me.addProperty("valid", true);
            return ok();
        }
        if (on(q, PORTAL, "DELETE /api/deconnexion")) {
            String auth = q.header("authorization");
            st.accessTokens.remove(auth.substring(7).trim());
            return ok();
        }
        if (on(q, PORTAL, "GET /api/tokenyoutube")) {
            String t = "yt-" + java.util.UUID.randomUUID();
            st.youtubeTokens.add(t);
            return ok(o("access_token", t, "expires_in", "3600", "token_type", "Bearer", "scope", "https://www.googleapis.com/auth/youtube.upload"));
        }
        return null;
    }

    private JsonObject teamRow(JsonObject t) {
        return o("id", i(t, "id"), "nom", s(t, "nom"), "image", st.blason(t), "classement", String.valueOf(st.teamRank(t)),
                "point", String.valueOf(st.teamPoints(t)), "membre", String.valueOf(st.members(t).size()));
    }

    private JsonObject article(int id) {
        JsonObject a = State.byId(st.articles, "id", id);
        return a == null ? null : State.without(a, "texte", "medias");
    }

    /** Leaves the team; the next member becomes captain, an empty team disappears. */
    private void leaveTeam(int pid) {
        JsonObject t = st.teamOf(pid);
        if (t == null) return;
        JsonArray kept = new JsonArray();
        for (int m : st.members(t)) if (m != pid) kept.add(m);
        t.add("membres", kept);
        if (kept.size() == 0) st.teams.remove(t);
    }

    private JsonObject dashboard(int pid) {
        JsonArray vagues = new JsonArray();
        for (JsonObject v : State.list(st.dashboard, "vagues")) {
            JsonArray games = new JsonArray();
            for (JsonObject x : st.games) if (i(x, "vague") == i(v, "numero")) games.add(st.gameDescription(x));
            vagues.add(o("title", s(v, "title"), "games", games));
        }
        JsonArray news = new JsonArray();
        for (JsonObject n : st.news.subList(0, Math.min(3, st.news.size()))) news.add(State.without(n, "texte", "auteur"));
        JsonObject best = null;
        for (JsonObject x : st.games) if (st.gamePoints(pid, i(x, "id")) > 0 && (best == null || st.gamePoints(pid, i(x, "id")) > st.gamePoints(pid, i(best, "id")))) best = x;
        List<Integer> won = st.wonTrophies(pid);
        JsonObject lastTrophy = null;
        for (String type : new String[]{"INDIVIDUEL", "COMBINE"})
            for (JsonObject t : State.list(st.trophies, type)) if (won.contains(i(t, "id"))) lastTrophy = st.trophy(t, won);
        return o("actualites", news, "vagues", vagues,
                "jeu_semaine", st.gameDescription(st.games.stream().filter(x -> b(x, "jeu_semaine")).findFirst().orElse(null)),
                "ballon_solidaire", st.dashboard.get("ballon_solidaire"), "cagnotte", st.dashboard.get("cagnotte"),
                "finale_de_reve", st.dashboard.get("finale_de_reve"), "dernier_jeu", st.gameSimple(st.lastGame(pid), pid),
                "meilleur_score", st.gameSimple(best, pid), "dernier_trophee", lastTrophy);
    }

    /** Stores a quiz or gameplay result; ScoreDto: point = best on the game, gain = what it added. */
    private Resp score(int pid, JsonObject game, int pts, int sc) {
        int before = st.gamePoints(pid, i(game, "id"));
        st.participations.add(o("player", pid, "game", i(game, "id"), "points", pts, "score", sc, "date", State.now()));
        int after = st.gamePoints(pid, i(game, "id"));
        return ok(o("point", after, "gain", after - before, "score", sc));
    }

    /** The score in the game's stack: a number, {"score": n}, or else the number of events. */
    private static int stackScore(String stack) {
        if (blank(stack)) return 0;
        try {
            JsonElement e = new JsonParser().parse(stack);
            if (e.isJsonPrimitive()) return (int) Double.parseDouble(e.getAsString());
            if (e.isJsonObject() && e.getAsJsonObject().has("score")) return i(e.getAsJsonObject(), "score");
            if (e.isJsonArray()) return e.getAsJsonArray().size();
        } catch (RuntimeException ignored) {
            // not JSON: fall through
        }
        String digits = stack.replaceAll("\\D+", " ").trim();
        return digits.isEmpty() ? 0 : Integer.parseInt(digits.split(" ")[0].substring(0, Math.min(9, digits.split(" ")[0].length())));
    }

    private Resp register(JsonObject in) {
        for (String k : new String[]{"civilite", "nom", "prenom", "dateNaissance", "email"}) if (blank(s(in, k))) return formError(k, "Champ obligatoire");
        if (!s(in, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return formError("email", "Adresse e-mail invalide");
        boolean social = !blank(s(in, "facebookId")) || !blank(s(in, "twitterId"));
        if (!social && (blank(s(in, "password")) || s(in, "password").length() < 8)) return formError("password", "8 caractères au moins");
        if (st.playerByEmail(s(in, "email")) != null) return error(EMAIL_EXISTS, "Cette adresse e-mail est déjà utilisée");
        for (JsonObject x : st.players) {
            if (!blank(s(in, "facebookId")) && s(in, "facebookId").equals(s(x, "facebookId"))) return error(FACEBOOK_ID, "Ce compte Facebook est déjà inscrit");
            if (!blank(s(in, "twitterId")) && s(in, "twitterId").equals(s(x, "twitterId"))) return error(USER_EXISTS, "Ce compte Twitter est déjà inscrit");
        }
        String parrain = s(in, "codeParrainage");
        if (!blank(parrain) && st.players.stream().noneMatch(x -> parrain.trim().equalsIgnoreCase(s(x, "login_name"))))
            return formError("codeParrainage", "Code de parrainage inconnu");
        int id = st.nextId++;
        JsonObject p = o("id", id, "type", "JOUEUR", "valid", true, "login_name", s(in, "prenom").replaceAll("[^A-Za-z]", "").toUpperCase() + id,
                "parrain", blank(parrain) ? null : parrain.trim().toUpperCase(), "acceptEmail", b(in, "acceptEmail"));
        for (String k : new String[]{"civilite", "nom", "prenom", "email", "password", "facebookId", "twitterId"}) p.add(k, State.el(s(in, k)));
        String d = s(in, "dateNaissance");
        p.addProperty("dateNaissance", d.length() > 10 ? d.substring(0, 10) : d);
        st.players.add(p);
        return ok();
    }

    // ---- files: placeholders and uploads ------------------------------------------------------

    private Resp asset(Req q) {
        if (!"GET".equals(q.method) && !"HEAD".equals(q.method)) return Resp.of(405, "text/plain", new byte[0]);
        Matcher m = Pattern.compile(".*/captations/(\\d+)\\.\\w+$").matcher(q.path);
        if (m.matches() && st.files.containsKey(Integer.parseInt(m.group(1)))) {
            String ext = q.path.substring(q.path.lastIndexOf('.') + 1).toLowerCase();
            String type = ext.matches("jpe?g") ? "image/jpeg" : ext.equals("png") ? "image/png" : ext.matches("mp4|3gp") ? "video/mp4" : "audio/mp4";
            return Resp.of(200, type, st.files.get(Integer.parseInt(m.group(1))));
        }
        return StandIn.placeholder(q.host, q.path);
    }

    // ---- YouTube Data API upload (videos.insert, resumable as VideoUploader asks) -------------

    private Resp youtube(Req q) {
        String auth = q.header("authorization");
        // Only bearer tokens issued by this router's GET /api/tokenyoutube route are accepted
        // here. The real YouTube Data API accepts access tokens issued by Google's own OAuth
        // service.
        if (auth == null || !st.youtubeTokens.contains(auth.replaceFirst("(?i)^bearer\\s+", "").trim()))
            return Resp.json(401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
        if (!q.path.equals("/upload/youtube/v3/videos")) return Resp.json(404, "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
        String query = q.query == null ? "" : q.query;
        if (("&" + query).contains("&key=")) // no API key was ever issued: the real API refuses any as invalid
            return Resp.json(400, "{\"error\":{\"code\":400,\"message\":\"API key not valid. Please pass a valid API key.\"}}");
        if ("POST".equals(q.method) && query.contains("uploadType=resumable")) {
            // The upload id is never recorded or checked on later requests, and the JSON metadata
            // sent with the start request is ignored. The real resumable endpoint keeps the
            // session and the snippet and status it was given.
            String upload = "up-" + (st.nextId++);
            Resp r = Resp.json(200, "");
            r.headers.put("Location", "https://" + q.header("host") + "/upload/youtube/v3/videos?uploadType=resumable&upload_id=" + upload);
            return r;
        }
        String range = q.header("content-range"); // bytes a-b/total or bytes a-b/* or bytes */total
        if ("PUT".equals(q.method) && range != null && range.endsWith("/*")) {
            Resp r = Resp.of(308, "text/plain", new byte[0]);
            r.headers.put("Range", "bytes=0-" + range.replaceFirst(".*-(\\d+)/\\*$", "$1"));
            return r;
        }
        if ("PUT".equals(q.method) || "POST".equals(q.method)) {
            String id = "standin" + (st.nextId++);
            // The answer always carries the same fixed title and the privacy status "unlisted",
            // whatever the client asked for. The real API returns the snippet and status that were
            // requested.
            return Resp.json(200, o("kind", "youtube#video", "id", id, "snippet", o("title", "Vidéo OLA"),
                    "status", o("uploadStatus", "uploaded", "privacyStatus", "unlisted")).toString());
        }
        return Resp.json(405, "{}");
    }
}
