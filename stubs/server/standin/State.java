/*
 * Stand-in for the game portal's database and business rules (test and start-command code only).
 * Holds in memory what standin-data.json seeds and what the app sends (accounts, tokens, profile
 * edits, teams, invitations, jersey and crest choices, association choice, participations,
 * uploads, beneficiaries), and computes from it points, rankings, won trophies and the JSON
 * views that the app's DTOs read (ProfileSimpleDto, TeamSimpleDto, ClassementDto, JeuSimpleDto...).
 * Not thread-safe: the Router serves one request at a time.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class State {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Team slots in the order of the app's FormationFragment (index 0 is the captain). */
    static final String[] POSTES = {"CAPITAINE", "GARDIEN", "DEFENSEUR", "DEFENSEUR", "DEFENSEUR", "DEFENSEUR",
            "MILIEU", "MILIEU", "MILIEU", "ATTAQUANT", "ATTAQUANT"};

    final JsonObject oauth, trophies, events, dashboard;
    final List<JsonObject> players, teams, invitations, participations, games, news, articles, associations, draws, gains, footers;
    final List<JsonObject> captations;
    final Map<Integer, byte[]> files = new HashMap<>();          // captation id -> uploaded bytes
    final Map<String, long[]> accessTokens = new HashMap<>();   // token -> {player, expiry ms}
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final Set<String> youtubeTokens = new LinkedHashSet<>();
    final Map<String, String> quizSeeds = new HashMap<>();      // seed -> "player:game"
    int nextId = 1000;

    private State(JsonObject seed) {
        oauth = seed.getAsJsonObject("oauth");
        trophies = seed.getAsJsonObject("trophies");
        events = seed.getAsJsonObject("events");
        dashboard = seed.getAsJsonObject("dashboard");
        players = list(seed, "players"); teams = list(seed, "teams"); invitations = list(seed, "invitations");
        participations = list(seed, "participations"); games = list(seed, "games"); news = list(seed, "news");
        articles = list(seed, "articles"); associations = list(seed, "associations"); draws = list(seed, "draws");
        gains = list(seed, "gains"); footers = list(seed, "footers"); captations = list(seed, "captations");
    }

    static State load(String path) throws Exception {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new State(new JsonParser().parse(r).getAsJsonObject());
        }
    }

    // ---- JSON helpers ---------------------------------------------------------------------------

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (o != null && o.get(key) instanceof JsonArray) for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try { String v = s(o, k); return v == null ? 0 : (int) Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }

    /** The app sends booleans as 1/0; the seed writes true/false. */
    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    static boolean blank(String v) { return v == null || v.trim().isEmpty(); }

    /** An object from key, value pairs; null values become JSON null. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], el(kv[k + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) { JsonArray a = new JsonArray(); for (Object x : (List<?>) v) a.add(el(x)); return a; }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject without(JsonObject src, String... keys) {
        JsonObject c = src.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    static String now() { return LocalDateTime.now().withNano(0).format(ISO); }

    static JsonObject byId(List<JsonObject> l, String key, Object id) {
        for (JsonObject o : l) if (String.valueOf(id).equals(s(o, key))) return o;
        return null;
    }

    // ---- players, teams, points, rankings -----------------------------------------------------

    JsonObject player(int id) { return byId(players, "id", id); }
    JsonObject game(int id) { return byId(games, "id", id); }

    JsonObject playerByEmail(String email) {
        for (JsonObject p : players) if (email != null && email.trim().equalsIgnoreCase(s(p, "email"))) return p;
        return null;
    }

    List<Integer> members(JsonObject team) {
        List<Integer> l = new ArrayList<>();
        for (JsonElement e : team.getAsJsonArray("membres")) l.add(e.getAsInt());
        return l;
    }

    JsonObject teamOf(int pid) {
        for (JsonObject t : teams) if (members(t).contains(pid)) return t;
        return null;
    }

    String category(JsonObject p) {
        String t = s(p, "type");
        return "DETAILLANT".equals(t) || "COLLABORATEUR".equals(t) ? t : "JOUEUR";
    }

    String typeUser(JsonObject p) {
        String c = category(p);
        return !"JOUEUR".equals(c) ? c : teamOf(i(p, "id")) != null ? "AVEC_EQUIPE" : "SANS_EQUIPE";
    }

    String display(JsonObject p) {
        String nom = s(p, "nom");
        return s(p, "prenom") + (blank(nom) ? "" : " " + nom.charAt(0) + ".");
    }

    String poste(int pid) {
        JsonObject t = teamOf(pid);
        return t == null ? null : POSTES[Math.min(members(t).indexOf(pid), POSTES.length - 1)];
    }

    List<JsonObject> plays(int pid) {
        return participations.stream().filter(x -> i(x, "player") == pid).collect(Collectors.toList());
    }

    /** Best quiz/gameplay result on the game plus the points of each validated défi. */
    int gamePoints(int pid, int gid) {
        int best = 0;
        for (JsonObject x : plays(pid)) if (i(x, "game") == gid && !x.has("defi")) best = Math.max(best, i(x, "points"));
        Set<Integer> done = new LinkedHashSet<>();
        for (JsonObject c : captations)
            if (i(c, "player") == pid && i(c, "game") == gid && "VALIDEE".equals(s(c, "etat")) && done.add(i(c, "defi")))
                best += i(defi(game(gid), i(c, "defi")), "nb_points");
        return best;
    }

    int points(int pid) {
        int sum = 0;
        for (JsonObject g : games) sum += gamePoints(pid, i(g, "id"));
        return sum;
    }

    int teamPoints(JsonObject t) {
        int sum = 0;
        for (int m : members(t)) sum += points(m);
        return sum;
    }

    int rank(JsonObject p) {
        int mine = points(i(p, "id")), r = 1;
        for (JsonObject o : players) if (category(o).equals(category(p)) && points(i(o, "id")) > mine) r++;
        return r;
    }

    int teamRank(JsonObject t) {
        int mine = teamPoints(t), r = 1;
        for (JsonObject o : teams) if (teamPoints(o) > mine) r++;
        return r;
    }

    // ---- trophies ---------------------------------------------------------------------------

    /** Ids of the individual and combined trophies the player has won, in seed order. */
    List<Integer> wonTrophies(int pid) {
        JsonObject p = player(pid);
        List<JsonObject> plays = plays(pid);
        long distinct = plays.stream().map(x -> i(x, "game")).distinct().count();
        List<Integer> won = new ArrayList<>();
        for (JsonObject t : list(trophies, "INDIVIDUEL")) {
            JsonObject r = t.getAsJsonObject("regle");
            boolean ok = r != null
                    && (!r.has("participations") || plays.size() >= i(r, "participations"))
                    && (!r.has("jeux") || distinct >= i(r, "jeux"))
                    && (!r.has("points") || points(pid) >= i(r, "points"))
                    && (!r.has("maillot") || !blank(s(p, "maillot")))
                    && (!r.has("association") || !blank(s(p, "association")));
            if (ok) won.add(i(t, "id"));
        }
        for (JsonObject t : list(trophies, "COMBINE")) {
            boolean ok = true;
            for (JsonElement c : t.getAsJsonArray("enfants")) ok &= won.contains(c.getAsInt());
            if (ok) won.add(i(t, "id"));
        }
        return won;
    }

    List<Integer> wonTeamTrophies(JsonObject team) {
        List<Integer> won = new ArrayList<>();
        if (team == null) return won;
        for (JsonObject t : list(trophies, "EQUIPE")) {
            JsonObject r = t.getAsJsonObject("regle");
            if (r != null && (!r.has("membres") || members(team).size() >= i(r, "membres"))
                    && (!r.has("points_equipe") || teamPoints(team) >= i(r, "points_equipe"))) won.add(i(t, "id"));
        }
        return won;
    }

    /** TropheeDto: the seed entry (a combined one lists its children's ids in "enfants") without
     *  its rule, plus "gagne". */
    JsonObject trophy(JsonObject t, List<Integer> won) {
        JsonObject v = without(t, "regle");
        v.addProperty("gagne", won.contains(i(t, "id")));
        return v;
    }

    // ---- views: the JSON the app's DTOs read -----------------------------------------------------

    JsonObject association(String code) {
        JsonObject a = byId(associations, "code", code);
        return a == null ? null : a.deepCopy();
    }

    JsonObject custo(JsonObject t) {
        return o("o", s(t, "forme"), "s", s(t, "couleur"), "p", s(t, "embleme"), "d", s(t, "motif"));
    }

    String blason(JsonObject t) { return t.has("blason") ? s(t, "blason") : "blason_" + s(t, "id") + "_1.png"; }

    /** TeamSimpleDto. */
    JsonObject teamSimple(JsonObject t) {
        return o("id", i(t, "id"), "nom", s(t, "nom"), "blason", blason(t), "classement", String.valueOf(teamRank(t)),
                "point", String.valueOf(teamPoints(t)), "nb_membres", String.valueOf(members(t).size()),
                "etat_moderation", s(t, "moderation"), "assets_blason", custo(t));
    }

    /** ProfileSimpleDto. */
    JsonObject profile(JsonObject p) {
        int pid = i(p, "id");
        JsonObject t = teamOf(pid);
        JsonObject inv = invitationFor(p);
        return o("id", pid, "prenom_nom", s(p, "prenom") + " " + s(p, "nom"), "prenom_nom_affiche", display(p),
                "login_name", s(p, "login_name"), "maillot", s(p, "maillot"), "assets_maillot", p.get("assets_maillot"),
                "classement", String.valueOf(rank(p)), "point", String.valueOf(points(pid)),
                "equipe", t == null ? null : teamSimple(t), "poste", poste(pid),
                "association", association(s(p, "association")), "type_user", typeUser(p),
                "nb_trophees", wonTrophies(pid).size(), "token_invitation", inv == null ? null : s(inv, "token"),
                "is_valid", b(p, "valid"));
    }

    /** UserDto; the app reads the birth date as yyyy-MM-dd'T'HH:mm:ss and sends yyyy-MM-dd. */
    JsonObject user(JsonObject p) {
        String d = s(p, "dateNaissance");
        return o("civilite", s(p, "civilite"), "nom", s(p, "nom"), "prenom", s(p, "prenom"), "email", s(p, "email"),
                "dateNaissance", d == null ? null : d.length() == 10 ? d + "T00:00:00" : d, "telephone", s(p, "telephone"),
                "numeroRue", s(p, "numeroRue"), "rue", s(p, "rue"), "codePostal", s(p, "codePostal"), "ville", s(p, "ville"));
    }

    /** JoueurEquipeDto. */
    JsonObject teamPlayer(JsonObject p) {
        int pid = i(p, "id");
        return o("id", pid, "prenom_nom_affiche", display(p), "poste", poste(pid), "nb_points", points(pid),
                "nb_trophees", wonTrophies(pid).size(), "derniere_connexion", s(p, "derniere_connexion"), "maillot", s(p, "maillot"));
    }

    /** ClassementDto rows of one category (joueur, detaillant, collaborateur) or of the teams. */
    JsonArray ranking(String type) {
        JsonArray rows = new JsonArray();
        if ("equipe".equals(type)) {
            teams.stream().sorted(Comparator.comparingInt(t -> teamRank(t))).forEach(t -> rows.add(o("id", i(t, "id"),
                    "nom", s(t, "nom"), "image", blason(t), "classement", String.valueOf(teamRank(t)),
                    "point", String.valueOf(teamPoints(t)), "membre", String.valueOf(members(t).size()))));
        } else {
            String cat = type.toUpperCase();
            players.stream().filter(p -> category(p).equals(cat)).sorted(Comparator.comparingInt(p -> rank(p))).forEach(p -> {
                JsonObject t = teamOf(i(p, "id"));
                rows.add(o("id", i(p, "id"), "nom", display(p), "image", blank(s(p, "maillot")) ? null : "/maillots/" + s(p, "maillot"), "classement", String.valueOf(rank(p)),
                        "point", String.valueOf(points(i(p, "id"))), "membre", t == null ? "" : s(t, "nom")));
            });
        }
        return rows;
    }

    /** JeuSimpleDto; nb_points = the player's points on that game. */
    JsonObject gameSimple(JsonObject g, int pid) {
        return g == null ? null : o("id", i(g, "id"), "nom", s(g, "nom"), "icone", s(g, "icone"),
                "nb_points", gamePoints(pid, i(g, "id")), "jeu_semaine", b(g, "jeu_semaine"), "description", s(g, "description"));
    }

    /** GameDescriptionDto. */
    JsonObject gameDescription(JsonObject g) {
        return g == null ? null : o("id", i(g, "id"), "nom", s(g, "nom"), "icone", s(g, "icone"), "icone_vague", s(g, "icone_vague"),
                "description", s(g, "description"), "gameOfWeek", b(g, "jeu_semaine"));
    }

    JsonObject defi(JsonObject g, int defiId) { return g == null ? null : byId(list(g, "defis"), "id", defiId); }

    JsonObject captation(int pid, int defiId) {
        JsonObject last = null;
        for (JsonObject c : captations) if (i(c, "player") == pid && i(c, "defi") == defiId) last = c;
        return last;
    }

    /** JeuDetailleDto with each défi's "termine" for this player. */
    JsonObject gameDetail(JsonObject g, int pid) {
        JsonArray defis = new JsonArray();
        for (JsonObject d : list(g, "defis")) {
            JsonObject v = without(d, "selfoot", "moderation");
            v.addProperty("termine", captation(pid, i(d, "id")) != null);
            defis.add(v);
        }
        return o("id", i(g, "id"), "nom", s(g, "nom"), "icone", s(g, "icone"), "description", s(g, "description"),
                "tutoriel", g.get("tutoriel"), "defis", defis, "type", s(g, "type"));
    }

    /** InfosDefiDto: the next défi to play and the state of the one played before it. */
    JsonObject defiInfos(JsonObject g, int pid) {
        List<JsonObject> defis = list(g, "defis");
        defis.sort(Comparator.comparingInt(d -> i(d, "numero")));
        JsonObject next = null, prev = null;
        for (JsonObject d : defis) {
            if (captation(pid, i(d, "id")) == null) { next = d; break; }
            prev = d;
        }
        boolean over = next == null && !defis.isEmpty();
        JsonObject shown = over ? prev : next;
        JsonObject c = prev == null ? null : captation(pid, i(prev, "id"));
        String etat = c == null ? "NON_REALISE" : s(c, "etat");
        return o("id_prochain_defi", shown == null ? 0 : i(shown, "id"), "etat_captation", etat,
                "selfoot", shown != null && b(shown, "selfoot"), "termine", over,
                "dernier_defi_en_attente", over && "EN_ATTENTE".equals(etat));
    }

    /** The game of the player's last play; the game the given players played most; the training game. */
    JsonObject lastGame(int pid) {
        List<JsonObject> l = plays(pid);
        return l.isEmpty() ? null : game(i(l.get(l.size() - 1), "game"));
    }

    JsonObject mostPlayed(List<Integer> pids) {
        Map<Integer, Integer> count = new HashMap<>();
        for (JsonObject x : participations) if (pids.contains(i(x, "player"))) count.merge(i(x, "game"), 1, Integer::sum);
        return count.entrySet().stream().max(Map.Entry.comparingByValue()).map(e -> game(e.getKey())).orElse(null);
    }

    JsonObject training() {
        return games.stream().filter(g -> b(g, "entrainement")).findFirst().orElse(null);
    }

    /** MediaDto of one upload. */
    JsonObject media(JsonObject c) {
        JsonObject g = game(i(c, "game"));
        String type = "AUDIO".equals(s(g, "type")) ? "AUDIO" : "VIDEO".equals(s(g, "type")) ? "VIDEO" : "PHOTO";
        String url = c.has("youtube") ? "https://www.youtube.com/watch?v=" + s(c, "youtube") : s(c, "url");
        // is_valid: "true" validated, "false" refused, null while moderation is pending
        String valid = "VALIDEE".equals(s(c, "etat")) ? "true" : "REFUSEE".equals(s(c, "etat")) ? "false" : null;
        return o("id", i(c, "id"), "type", type, "url", url, "is_valid", valid,
                "jeu", s(g, "icone"), "apercu", "PHOTO".equals(type) ? url  // a video's preview is a full URL
                        : "VIDEO".equals(type) ? "https://assets.app.example/gallery/apercu_" + s(c, "id") + ".jpg" : s(g, "icone"));
    }

    // ---- invitations, draws -------------------------------------------------------------------

    JsonObject invitationFor(JsonObject p) {
        for (JsonObject inv : invitations) {
            String mail = s(inv, "email"), fb = s(inv, "facebookId");
            if ((mail != null && mail.equalsIgnoreCase(s(p, "email"))) || (fb != null && fb.equals(s(p, "facebookId")))) return inv;
        }
        return null;
    }

    JsonObject draw(String etat) {
        JsonObject found = null;
        for (JsonObject d : draws) if (etat.equals(s(d, "etat"))) found = d;
        return found;
    }

    boolean inDraw(JsonObject d, int pid) {
        if (d == null || !d.has("participants")) return false;
        for (JsonElement e : d.getAsJsonArray("participants")) if (e.getAsInt() == pid) return true;
        return false;
    }

    /** TirageAuSortDto. */
    JsonObject drawView(JsonObject d, int pid) {
        if (d == null) return null;
        JsonObject winner = d.has("gagnant") ? player(i(d, "gagnant")) : null;
        return o("id", i(d, "id"), "description", s(d, "description"), "libelle_match", s(d, "libelle_match"),
                "libelle_stade", s(d, "libelle_stade"), "nom_gagnant", winner == null ? null : display(winner),
                "pictogramme", s(d, "pictogramme"), "encart", s(d, "encart"), "est_gagnant", winner != null && i(winner, "id") == pid);
    }

    // ---- tokens ---------------------------------------------------------------------------------

    /** Issues an access and a refresh token for the player; returns the OAuth answer. */
    JsonObject issue(JsonObject p) {
        int pid = i(p, "id");
        String access = "at-" + pid + "-" + java.util.UUID.randomUUID(), refresh = "rt-" + pid + "-" + java.util.UUID.randomUUID();
        int ttl = oauth.has("expires_in") ? i(oauth, "expires_in") : 3600;
        accessTokens.put(access, new long[]{pid, System.currentTimeMillis() + ttl * 1000L});
        refreshTokens.put(refresh, pid);
        p.addProperty("derniere_connexion", now());
        return o("access_token", access, "expires_in", String.valueOf(ttl), "token_type", "bearer", "scope", null, "refresh_token", refresh);
    }

    /** The player that a bearer token names, or null when unknown or expired. */
    Integer playerFor(String token) {
        long[] t = token == null ? null : accessTokens.get(token);
        if (t == null || t[1] < System.currentTimeMillis() || player((int) t[0]) == null) return null;
        return (int) t[0];
    }

    void revoke(int pid) {
        accessTokens.values().removeIf(t -> t[0] == pid);
        refreshTokens.values().removeIf(v -> v == pid);
    }
}
