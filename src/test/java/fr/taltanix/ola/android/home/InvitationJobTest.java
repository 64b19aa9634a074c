/*
 * Checks the screens the app shows for a pending team invitation carried by the logged-in player's
 * profile. These are a plain accept-or-refuse question, a choice for a player already in a team, a
 * notice for a full team, and a login screen when the stored session cannot be refreshed. Setup
 * helpers act on the server directly through the app's clients, storing the session of the account
 * they act as and forgetting it afterwards, so a test's own login starts logged out. Outcomes are
 * read from the fragment in the main frame, from the activity started next, and from the profile
 * fetched again from the server.
 */
package fr.taltanix.ola.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.MainActivity_;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.equipe.EquipeActivity_;
import fr.taltanix.ola.android.activity.invitation.InvitationResponseInjectedFragment;
import fr.taltanix.ola.android.activity.invitation.LoginInvitationFragment;
import fr.taltanix.ola.android.activity.invitation.TeamChoiceFragment;
import fr.taltanix.ola.android.activity.invitation.TeamFullInvitationFragment;
import fr.taltanix.ola.android.api.equipe.EquipeApiImpl;
import fr.taltanix.ola.android.api.equipe.ReponseInvitation;
import fr.taltanix.ola.android.api.profile.ProfileApiClient;
import fr.taltanix.ola.android.dto.equipe.InvitationJoueurDto;
import fr.taltanix.ola.android.dto.invitation.ReponseInvitationDto;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.user.RegisterUserDto;
import fr.taltanix.ola.android.oauth.OauthSingleton;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.session.ContextSessionPreferences;
import fr.taltanix.ola.android.user.api.UserApiImpl;

/** Answering the invitation to a team that the player's profile carries. */
@RunWith(RobolectricTestRunner.class)
public class InvitationJobTest {

    /**
     * Runs before each test, so each one starts from the seeded server and a clock set to the
     * calendar's time.
     */
    @Before
    public void fresh() throws Exception {
        HomeRun.fresh();
    }

    /** The profile of the player whose session is stored, read through the app's own client. */
    static ProfileSimpleDto profile() {
        // Uses whichever session is stored at the moment of the call, so callers must store the
        // right account first, as fillLesAigles does before each answer.
        return new ProfileApiClient(AppRun.context()).getProfile().getBody();
    }

    /** Waits for the answer screen of that class, filled. */
    static View answer(MainActivity_ main, Class<?> screen) {
        // Also waits for a non-empty team name, because the fragment can be in place before the
        // invitation's data fills it; the class is matched with isInstance, so a subclass would
        // pass too.
        AppRun.waitFor("the answer screen", () -> screen.isInstance(HomeRun.shown(main)) && HomeRun.shown(main).getView() != null
                && HomeRun.text(HomeRun.shown(main).getView(), R.id.nomEquipe).length() > 0);
        return HomeRun.shown(main).getView();
    }

    /** Karim, captain of Les Aigles, invites these addresses from his team sheet's client. */
    static void karimInvites(String addresses) {
        // Acts as the captain to call the invitation endpoint; a comma-joined list lets one call
        // invite several accounts.
        AppRun.storeSession("karim@ola.example.com", "Karim-pass-2024");
        assertTrue(ResponseUtils.isOk(new EquipeApiImpl(AppRun.context()).inviteByEmail(new InvitationJoueurDto(addresses))));
        // Drops the captain's session so that neither the next login nor the next stored session
        // is his.
        HomeRun.forget();
    }

    /** Eight new players join Les Aigles (three members so far): the team is full. */
    static void fillLesAigles() {
        // Collects the eight e-mails comma-separated, the form karimInvites passes on in a single
        // call.
        StringBuilder all = new StringBuilder();
        for (int k = 1; k <= 8; k++) {
            RegisterUserDto fan = new RegisterUserDto();
            fan.setCivilite("MR");
            fan.setNom("Fan");
            fan.setPrenom("Fan" + k);
            fan.setDateNaissance("1990-01-01");
            fan.setEmail("fan" + k + "@ola.example.com");
            fan.setPassword("Fan-pass-2024");
            // Any failed registration stops the setup here, before a single invitation is sent.
            assertTrue(ResponseUtils.isOk(new UserApiImpl(AppRun.context()).registerUser(fan)));
            // Example: after k = 2 the list holds the first address, a comma, then the second; no
            // separator ever comes before the first.
            all.append(k == 1 ? "" : ",").append(fan.getEmail());
        }
        karimInvites(all.toString());
        for (int k = 1; k <= 8; k++) {
            // Each answer needs that fan's own session, because the invitation token sent back is
            // read from his profile.
            AppRun.storeSession("fan" + k + "@ola.example.com", "Fan-pass-2024");
            // Three members plus eight acceptances make eleven, the count at which the tests
            // expect the team to be refused as full.
            assertTrue(ResponseUtils.isOk(new EquipeApiImpl(AppRun.context()).respondInvitation(
                    ReponseInvitation.ACCEPTER.getValue(), new ReponseInvitationDto(profile().getTokenInvitation()))));
        }
        // Leaves no session stored, so the test's later login or storeSession decides who is
        // logged in.
        HomeRun.forget();
    }

    @Test
    public void acceptingJoinsTheTeamAndOpensItsSheet() {
        // Hugo has no team and is invited to Les Aigles
        MainActivity_ main = HomeRun.login("hugo@ola.example.com", "Hugo-pass-2024");
        // A player with no team gets the plain question screen; rank 1 and 33 points are the
        // figures it shows for the inviting team in the seed.
        View screen = answer(main, InvitationResponseInjectedFragment.class);
        assertEquals("Voulez-vous rejoindre l'équipe Les Aigles ?", HomeRun.text(screen, R.id.questionNomEquipe));
        assertEquals("1", HomeRun.text(screen, R.id.classementValue));
        assertEquals("33", HomeRun.text(screen, R.id.pointsValue));

        screen.findViewById(R.id.accepterButton).performClick();
        AppRun.waitFor("the dashboard", () -> HomeRun.shown(main) instanceof DashboardFragmentImpl);
        // The sheet is built from the very intent the shadow recorded, so it opens whatever team
        // that intent names.
        EquipeActivity_ sheet = Robolectric.buildActivity(EquipeActivity_.class, HomeRun.started(main, EquipeActivity_.class)).setup().get();
        // The sheet fills later, so the wait is for the player's short name to appear anywhere
        // among its window's texts.
        AppRun.waitFor("Hugo in the team's sheet", () -> HomeRun.texts(sheet.getWindow().getDecorView()).contains("Hugo L."));
        assertTrue(HomeRun.texts(sheet.getWindow().getDecorView()).contains("Les Aigles"));
        // On the server the player now belongs to the team and no invitation token is left.
        ProfileSimpleDto hugo = profile();
        assertEquals("Les Aigles", hugo.getEquipe().getNom());
        assertNull(hugo.getTokenInvitation());
    }

    @Test
    public void refusingDropsTheInvitationAndGoesHome() throws Exception {
        MainActivity_ main = HomeRun.login("hugo@ola.example.com", "Hugo-pass-2024");
        answer(main, InvitationResponseInjectedFragment.class).findViewById(R.id.refuserButton).performClick();
        AppRun.waitFor("the dashboard", () -> HomeRun.shown(main) instanceof DashboardFragmentImpl);
        // Refusing starts no other activity.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        ProfileSimpleDto hugo = profile();
        assertNull(hugo.getEquipe());
        assertNull(hugo.getTokenInvitation());

        // the next start, from the stored session, goes home: the dropped invitation is no more
        MainActivity_ again = AppRun.launch();
        AppRun.waitFor("the dashboard", () -> HomeRun.shown(again) instanceof DashboardFragmentImpl);
        // After settling, the dashboard still being shown proves that no invitation screen
        // replaced it late.
        HomeRun.settle();
        assertTrue(HomeRun.shown(again) instanceof DashboardFragmentImpl);
    }

    @Test
    public void aPlayerInATeamChoosesBetweenHisTeamAndTheInvitingOne() {
        // Nina, alone in Les Lions, is invited to Les Aigles
        karimInvites("nina@ola.example.com");
        MainActivity_ main = HomeRun.login("nina@ola.example.com", "Nina-pass-2024");
        // A player already in a team gets the choice screen, which names the current team and the
        // inviting one.
        View screen = answer(main, TeamChoiceFragment.class);
        assertEquals("Les Lions", HomeRun.text(screen, R.id.nomEquipeCourante));
        assertEquals("Les Aigles", HomeRun.text(screen, R.id.nomEquipe));
        assertEquals("Tu fais déjà partie de l'équipe Les Lions. Veux-tu la quitter pour rejoindre l'équipe Les Aigles ?",
                HomeRun.text(screen, R.id.questionNomEquipe));

        screen.findViewById(R.id.accepterButton).performClick();
        AppRun.waitFor("the dashboard", () -> HomeRun.shown(main) instanceof DashboardFragmentImpl);
        // Called for its checks: it fails unless the next started activity is the team sheet.
        HomeRun.started(main, EquipeActivity_.class);
        assertEquals("Les Aigles", profile().getEquipe().getNom());
    }

    @Test
    public void aFullTeamCannotBeJoined() {
        // The team is filled before the login, so the full-team notice is the first answer screen
        // shown.
        fillLesAigles();
        MainActivity_ main = HomeRun.login("hugo@ola.example.com", "Hugo-pass-2024");
        View screen = answer(main, TeamFullInvitationFragment.class);
        assertEquals("L'équipe Les Aigles est déjà complète : tu ne peux pas la rejoindre.",
                HomeRun.text(screen, R.id.messageEquipeComplete));
        // The notice only leads back home, and the player stays without a team.
        screen.findViewById(R.id.retourAccueilButton).performClick();
        AppRun.waitFor("the dashboard", () -> HomeRun.shown(main) instanceof DashboardFragmentImpl);
        assertNull(profile().getEquipe());
    }

    @Test
    public void anAnswerRefusedByTheServerLeavesTheQuestionOpen() throws Exception {
        MainActivity_ main = HomeRun.login("hugo@ola.example.com", "Hugo-pass-2024");
        // The question screen is reached while the team still has room.
        View screen = answer(main, InvitationResponseInjectedFragment.class);
        // meanwhile the team fills up
        fillLesAigles();
        // fillLesAigles ends by forgetting the session, so the player's session is stored again
        // and the click is sent as him.
        AppRun.storeSession("hugo@ola.example.com", "Hugo-pass-2024");

        screen.findViewById(R.id.accepterButton).performClick();
        // No change of screen is expected, so settling stands in for a wait: once the background
        // work is done, whatever is shown is final.
        HomeRun.settle();
        // The question stays, nothing is started, and the token is kept on the server, so the
        // player can still answer later.
        assertTrue(HomeRun.shown(main) instanceof InvitationResponseInjectedFragment);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        ProfileSimpleDto hugo = profile();
        assertNull(hugo.getEquipe());
        assertNotNull(hugo.getTokenInvitation());
    }

    @Test
    public void loggedOutTheInvitationAsksToLogInThenOpens() {
        // a stored session whose refresh token is no longer valid: the launch is logged out, but
        // the profile (read with the access token still valid) carries the invitation
        AppRun.storeSession("hugo@ola.example.com", "Hugo-pass-2024");
        // The refresh made here with the stored token is what leaves that token invalid, while the
        // preferences still hold it.
        OauthSingleton.getInstance(AppRun.context()).requestRefreshToken(
                ContextSessionPreferences.create(AppRun.context()).getRefreshToken());
        MainActivity_ main = AppRun.launch();
        // The invitation's own login screen is shown instead of the welcome screen; its view must
        // exist before the fields are typed in.
        AppRun.waitFor("the invitation login", () -> HomeRun.shown(main) instanceof LoginInvitationFragment
                && HomeRun.shown(main).getView() != null);
        View login = HomeRun.shown(main).getView();

        HomeRun.type(login, R.id.loginEmail, "hugo@ola.example.com");
        login.findViewById(R.id.loginButton).performClick();
        // An empty password is caught on the device itself: the password field gets the not-empty
        // error.
        assertEquals(main.getString(R.string.err_not_empty), ((EditText) login.findViewById(R.id.loginPassword)).getError());
        HomeRun.type(login, R.id.loginPassword, "wrong-password");
        login.findViewById(R.id.loginButton).performClick();
        // A wrong password goes to the server and comes back as a toast.
        AppRun.waitFor("the refusal", () -> "Identifiant ou mot de passe incorrect".equals(ShadowToast.getTextOfLatestToast()));

        HomeRun.type(login, R.id.loginPassword, "Hugo-pass-2024");
        login.findViewById(R.id.loginButton).performClick();
        // With the right password the login goes on to the question screen for the inviting team.
        assertEquals("Les Aigles", HomeRun.text(answer(main, InvitationResponseInjectedFragment.class), R.id.nomEquipe));
    }
}
