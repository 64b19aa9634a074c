/*
 * Exercises the app's data layer under Robolectric against a server reset before every test: API
 * clients, the cached singletons, the OAuth client and the quiz loader. Most tests store a session
 * with AppRun.storeSession and then drive a client. They check one of three things: the decoded
 * response envelope, which branch of an error handler a failure reached, or the request lines that
 * StandIn.requests() recorded. The caches and the quiz loader answer through callbacks, so those
 * tests collect what arrives and poll with AppRun.waitFor until the expected count is reached.
 */
package fr.taltanix.ola.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.MainActivity_;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.account.AccueilFragment;
import fr.taltanix.ola.android.activity.quizz.ContextQuestionsLoader;
import fr.taltanix.ola.android.activity.quizz.QuestionsCallback;
import fr.taltanix.ola.android.api.classement.ClassementApiImpl;
import fr.taltanix.ola.android.api.dashboard.DashboardApiImpl;
import fr.taltanix.ola.android.api.error.ApiErrorCode;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.api.profile.ProfileApiClient;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache.db.CacheDao;
import fr.taltanix.ola.android.cache.db.CacheDaoImpl;
import fr.taltanix.ola.android.cache2.ActualitesCacheSingleton;
import fr.taltanix.ola.android.cache2.AlbumsCacheSingleton;
import fr.taltanix.ola.android.cache2.ClassementCacheSingleton;
import fr.taltanix.ola.android.cache2.UserCacheSingleton;
import fr.taltanix.ola.android.dto.classement.ClassementDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.jeux.ParticipationCaptation;
import fr.taltanix.ola.android.dto.jeux.ParticipationGameplayDto;
import fr.taltanix.ola.android.dto.jeux.QuestionDto;
import fr.taltanix.ola.android.dto.jeux.UncryptedQuestions;
import fr.taltanix.ola.android.dto.media.MediaDto;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.user.RegisterUserDto;
import fr.taltanix.ola.android.dto.user.ReinitPasswordDto;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;
import fr.taltanix.ola.android.news.NewsServiceImpl;
import fr.taltanix.ola.android.oauth.OauthAccessToken;
import fr.taltanix.ola.android.oauth.OauthSingleton;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.session.ContextSessionPreferences;
import fr.taltanix.ola.android.user.api.UserApiImpl;
import standin.StandIn;

/**
 * The rules that the server-backed jobs rest on, through the app's own clients, caches, OAuth
 * client and quiz loader, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Credentials of the account most tests log in with; the OAuth test also checks that a wrong
     * password for the same login is refused.
     */
    private static final String KARIM = "karim@ola.example.com", KARIM_PASS = "Karim-pass-2024";

    private Context ctx;

    @Before
    public void server() throws Exception {
        // The reset comes first so server-side changes from an earlier test, such as scored points
        // or a used refresh token, do not carry over and request counts start from this test.
        AppRun.freshServer();
        ctx = AppRun.context();
    }

    /** Leaves no singleton bound to this test's Application to the tests that run next. */
    @After
    public void forget() throws Exception {
        AppRun.forgetSingletons();
    }

    /** An error handler that keeps what reached each of its two branches. */
    private static final class Errors extends ApiErrorHandler {
        /**
         * Status of each failure passed to handleHttpError, in arrival order; after the token is
         * cleared exactly one UNAUTHORIZED is expected here.
         */
        final List<HttpStatus> unauthorized = new ArrayList<>();
        /**
         * Every other failure, kept whole so a test can cast it back to HttpClientErrorException
         * and read its status.
         */
        final List<NestedRuntimeException> other = new ArrayList<>();

        @Override
        protected void handleHttpError(HttpClientErrorException e) {
            unauthorized.add(e.getStatusCode());
        }

        @Override
        protected void handleError(NestedRuntimeException e) {
            other.add(e);
        }
    }

    /**
     * Shorthand for the envelope header's code, which the assertions compare with ApiErrorCode
     * constants.
     */
    private static ApiErrorCode code(SimpleResponse r) {
        return r.getHeader().getCode();
    }

    @Test
    public void errorEnvelopesReachTheCallerWithTheirCodeMessageAndFieldDetails() {
        AppRun.storeSession(KARIM, KARIM_PASS);
        UserApiImpl users = new UserApiImpl(ctx);
        RegisterUserDto form = new RegisterUserDto();
        form.setCivilite("MR");
        form.setNom("Durand");
        form.setPrenom("Paul");
        form.setDateNaissance("1990-01-01");
        form.setPassword("Paul-pass-2024");
        form.setEmail("pas-une-adresse");
        // A malformed address is rejected field by field: FORM_ERROR, with the message stored
        // under the key "email" in the error details map.
        SimpleResponse r = users.registerUser(form);
        assertFalse(ResponseUtils.isOk(r));
        assertEquals(ApiErrorCode.FORM_ERROR, code(r));
        assertEquals("Adresse e-mail invalide", r.getErrorDetails().get("email"));

        // A well-formed address that already has an account gives EMAIL_EXISTS_ERROR and a general
        // message, but an empty details map.
        form.setEmail("lea@ola.example.com");
        r = users.registerUser(form);
        assertEquals(ApiErrorCode.EMAIL_EXISTS_ERROR, code(r));
        assertEquals("Cette adresse e-mail est déjà utilisée", ResponseUtils.getErrorMessage(r));
        assertTrue(r.getErrorDetails().isEmpty());

        ReinitPasswordDto reset = new ReinitPasswordDto();
        reset.setEmail("personne@ola.example.com");
        assertEquals(ApiErrorCode.MDP_OUBLIE_EMAIL_INC, code(users.resetPassword(reset)));
        // An unknown ranking type comes back as an envelope carrying CLASSEMENT_TYPE_ERR rather
        // than as a thrown error.
        assertEquals(ApiErrorCode.CLASSEMENT_TYPE_ERR, code(new ClassementApiImpl(ctx).fetchClassements("inconnu")));
        DashboardApiImpl dashboard = new DashboardApiImpl(ctx);
        // The same call succeeds once and then returns TAS_UTIL_INSCRIT, so the client hands back
        // each envelope as the server sent it.
        assertTrue(ResponseUtils.isOk(dashboard.fetchParticipations()));
        assertEquals(ApiErrorCode.TAS_UTIL_INSCRIT, code(dashboard.fetchParticipations()));
    }

    @Test
    public void theBearerGoesOnlyOnPathsWithApiAndARefusedOneReachesTheUnauthorizedBranch() {
        // storeSession returns the token it saved, so the token can be matched against the
        // Authorization header below.
        String token = AppRun.storeSession(KARIM, KARIM_PASS).getAccessToken();
        ProfileApiClient profiles = new ProfileApiClient(ctx);
        assertEquals("KARIM2", profiles.getProfile().getBody().getLoginName());
        assertEquals("Les Aigles", new ClassementApiImpl(ctx).fetchClassements("equipe").getBody().get(0).getNom());
        // The last two request lines: the profile path contains an api segment and carries the
        // bearer header, while the ranking path has none and goes without it.
        assertEquals(List.of("GET ws.app.example/api/profil Authorization: Bearer " + token, "GET api.example/classements/equipe"),
                StandIn.requests().subList(StandIn.requests().size() - 2, StandIn.requests().size()));

        // without a token an "api" path is refused: 401 goes to handleHttpError only
        ContextSessionPreferences.create(ctx).clearAccessToken();
        // One handler is shared by both clients below, so its lists accumulate across the two
        // calls.
        Errors errors = new Errors();
        profiles.setRestErrorHandler(errors);
        // Once the handler has taken the error, getProfile returns null instead of throwing.
        assertNull(profiles.getProfile());
        assertEquals(List.of(HttpStatus.UNAUTHORIZED), errors.unauthorized);
        assertTrue(errors.other.isEmpty());
        // any other failure goes to handleError
        NewsServiceImpl news = new NewsServiceImpl(ctx);
        news.setRestErrorHandler(errors);
        assertNull(news.getActualiteDetails(999));
        // The 404 for an unknown news id lands in handleError, and the unauthorized count stays at
        // the single 401 from the profile call.
        assertEquals(HttpStatus.NOT_FOUND, ((HttpClientErrorException) errors.other.get(0)).getStatusCode());
        assertEquals(1, errors.unauthorized.size());
    }

    /** What a cache hands its callback, once that many answers have come. */
    private static <T> List<T> answers(int answers, java.util.function.Consumer<RequestCallback<T>> load) {
        // Thread-safe list because the callback may run on another thread while waitFor polls its
        // size.
        List<T> got = new CopyOnWriteArrayList<>();
        load.accept(new RequestCallback<T>() {
            @Override
            public void onSuccess(T data) {
                got.add(data);
            }
        });
        // The wait ends at "at least" the count, so a cache that answers twice (stale copy, then
        // fresh) yields both, in arrival order.
        AppRun.waitFor(answers + " answer(s) from the cache", () -> got.size() >= answers);
        return got;
    }

    /** The player ranking through the app's cache. */
    private List<List<ClassementDto>> ranking(boolean force, int answers) {
        // With force true the cache asks the server; with force false and an unexpired row it
        // answers from storage, as the request count in the next test shows.
        return answers(answers, callback -> ClassementCacheSingleton.getInstance(ctx).getClassement(callback, force));
    }

    /**
     * Returns the points, held as a string, of the first row with that name, or null if no row
     * matches.
     */
    private static String pointsOf(List<ClassementDto> rows, String nom) {
        for (ClassementDto row : rows) if (nom.equals(row.getNom())) return row.getPoint();
        return null;
    }

    private long rankingCalls() {
        // Counts the recorded fetches of the player ranking, whatever follows that path.
        return StandIn.requests().stream().filter(l -> l.startsWith("GET api.example/classements/joueur")).count();
    }

    @Test
    public void aCachedBodyComesBackUntilItExpiresThenTheServerIsAskedAgain() {
        AppRun.storeSession(KARIM, KARIM_PASS);
        // The forced call fills the cache row and shows 15 points for the test account.
        assertEquals("15", pointsOf(ranking(true, 1).get(0), "Karim B."));
        // Karim scores 20 more points on the server
        ParticipationGameplayDto play = new ParticipationGameplayDto();
        play.setIdJeu(6);
        play.setStack("{\"score\":2000}");
        // Game 6 with a score of 2000 earns a gain of 20, so the server now holds 35 while the
        // cached row still says 15.
        assertEquals(20, new JeuxServiceImpl(ctx).postGameplayParticipation(play).getBody().getGain());

        // Not forced, the row is still valid: the old 15 comes back and no request is sent.
        List<List<ClassementDto>> cached = ranking(false, 1);
        assertEquals("15", pointsOf(cached.get(0), "Karim B."));

        // the row expires: the stale copy comes first, then the server's
        CacheDao dao = CacheDaoImpl.create(ctx);
        dao.openWritable();
        // The row key is the prefix CLASSEMENT_ plus the ranking type; backdating its expiry by
        // one second makes it stale.
        fr.taltanix.ola.android.dto.cache.SimpleCacheData row = dao.query("CLASSEMENT_joueur");
        row.setExpiry(new Date(System.currentTimeMillis() - 1000));
        dao.update(row);
        // A stale row gives two callbacks: the stored body first (15), then the server's fresh one
        // (35).
        List<List<ClassementDto>> refreshed = ranking(false, 2);
        assertEquals("15", pointsOf(refreshed.get(0), "Karim B."));
        assertEquals("35", pointsOf(refreshed.get(1), "Karim B."));
        // One forced fetch plus one refresh; the unforced read of a valid row added none.
        assertEquals(2, rankingCalls());
    }

    @Test
    public void routingLoggedOutDropsTheRowsMarkedExpiryLogoutAndKeepsTheOthers() {
        AppRun.storeSession(KARIM, KARIM_PASS);
        // The cache methods serve as Consumer<RequestCallback<T>>, so both rows are written before
        // their flags are read.
        answers(1, UserCacheSingleton.getInstance(ctx)::loadUser);
        answers(1, ActualitesCacheSingleton.getInstance(ctx)::getActualites);
        CacheDao dao = CacheDaoImpl.create(ctx);
        dao.openReadable();
        // The user info row is flagged to expire on logout; the news row is not.
        assertTrue(dao.query("CACHE_USER_INFO").getExpiryOnLogout());
        assertFalse(dao.query("actualites").getExpiryOnLogout());

        ContextSessionPreferences.create(ctx).logout();
        // The purge happens on the logged-out route at launch, so the rows are read only after the
        // welcome fragment is shown.
        MainActivity_ main = AppRun.launch();
        AppRun.waitFor("the welcome screen", () -> AppRun.shown(main, R.id.frameActivity) instanceof AccueilFragment);
        dao.openReadable();
        assertNull(dao.query("CACHE_USER_INFO"));
        assertNotNull(dao.query("actualites"));
    }

    @Test
    public void clearedAlbumsAreAskedAgainFromTheServer() {
        AppRun.storeSession(KARIM, KARIM_PASS);
        AlbumsCacheSingleton albums = AlbumsCacheSingleton.getInstance(ctx);
        albums.clearAlbums(); // as the logged-out route may, before any other use of the cache
        // Cleared before first use, the cache answers with an empty list.
        assertTrue(answers(1, albums::getAlbums).get(0).isEmpty());
        // The server now holds one captation for game 51.
        assertTrue(ResponseUtils.isOk(new JeuxServiceImpl(ctx).postCaptation(new ParticipationCaptation(51, "video51"))));
        // Still empty: without a clear, the cache keeps its earlier answer instead of asking
        // again.
        assertTrue(answers(1, albums::getAlbums).get(0).isEmpty());
        albums.clearAlbums();
        // After a second clear the cache fetches again and sees the one new media item.
        List<List<MediaDto>> fresh = answers(1, albums::getAlbums);
        assertEquals(1, fresh.get(0).size());
        // The media URL is built around the video id posted above.
        assertEquals("https://www.youtube.com/watch?v=video51", fresh.get(0).get(0).getUrl());
    }

    @Test
    public void passwordAndRefreshGrantsGiveWorkingTokensAndAWrongPasswordIsRefused() {
        OauthSingleton oauth = OauthSingleton.getInstance(ctx);
        // A refused grant comes back as a token object with a null access token and the OAuth
        // error fields filled, not as an exception.
        OauthAccessToken refused = oauth.requestPasswordToken(KARIM, "mauvais");
        assertNull(refused.getAccessToken());
        assertEquals("invalid_grant", refused.getError());
        assertEquals("Invalid username and password combination", refused.getErrorDescription());

        OauthAccessToken first = AppRun.storeSession(KARIM, KARIM_PASS);
        // expires_in is kept as a string.
        assertEquals("3600", first.getExpiresIn());
        OauthAccessToken second = oauth.requestRefreshToken(first.getRefreshToken());
        assertNotEquals(first.getAccessToken(), second.getAccessToken());
        // Saving the refreshed credentials makes the next client send the new token, which the
        // last request line must end with.
        ContextSessionPreferences.create(ctx).saveCredentials(second);
        RestResponse<ProfileSimpleDto> profile = new ProfileApiClient(ctx).getProfile();
        assertEquals("KARIM2", profile.getBody().getLoginName());
        assertTrue(StandIn.requests().get(StandIn.requests().size() - 1).endsWith(second.getAccessToken()));
        // a refresh token serves once
        assertEquals("invalid_grant", oauth.requestRefreshToken(first.getRefreshToken()).getError());
    }

    @Test
    public void quizQuestionsDecryptToWhatTheServerHolds() throws Exception {
        AppRun.storeSession(KARIM, KARIM_PASS);
        // The server's data file, named by the standin.data system property; game N is at index N
        // - 1 of its games array.
        JsonArray games = new JsonParser().parse(new FileReader(System.getProperty("standin.data"))).getAsJsonObject().getAsJsonArray("games");
        for (int game : new int[] {1, 2}) {
            List<UncryptedQuestions> got = new CopyOnWriteArrayList<>();
            // onError is ignored, so a failed load surfaces as a waitFor timeout.
            ContextQuestionsLoader.create(ctx).loadQuestions(game, new QuestionsCallback() {
                @Override
                public void onLoaded(UncryptedQuestions questions) {
                    got.add(questions);
                }

                @Override
                public void onError() {
                }
            });
            AppRun.waitFor("the questions of game " + game, () -> got.size() == 1);
            // Seed format: "A", one digit from 1 to 4, "K", then one or more digits.
            assertTrue(got.get(0).getSeed().matches("A[1-4]K\\d+"));
            List<QuestionDto> questions = new ArrayList<>(got.get(0).getQuestions());
            // The loader's order is not relied on; after sorting by id, the lists are compared
            // index by index, so the data file must list each game's questions in ascending id.
            questions.sort(Comparator.comparingInt(QuestionDto::getId));
            JsonArray held = games.get(game - 1).getAsJsonObject().getAsJsonArray("questions");
            assertEquals(held.size(), questions.size());
            for (int k = 0; k < held.size(); k++) {
                JsonObject h = held.get(k).getAsJsonObject();
                QuestionDto q = questions.get(k);
                assertEquals(h.get("id").getAsInt(), q.getId());
                assertEquals(text(h, "indice"), q.getIndice());
                assertEquals(text(h, "reponse"), q.getReponse());
                assertEquals(text(h, "image"), q.getImage());
                assertEquals(text(h, "imageOk"), q.getImageOk());
                // The file's couleurFond field maps to the DTO's fond.
                assertEquals(text(h, "couleurFond"), q.getFond());
            }
        }
    }

    /**
     * An absent key gives null, so optional fields are checked against null getters.
     */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? null : e.getAsString();
    }
}
