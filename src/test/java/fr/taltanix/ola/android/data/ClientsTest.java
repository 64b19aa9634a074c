/*
 * Calls the app's API clients and services one by one, each built on the test Application context,
 * after freshServer has reset the server. The first test reads with one stored session and checks
 * each answer against the server's data. The second test writes through the clients and reads the
 * effect back; its steps run in order and depend on each other, across several sessions switched
 * with AppRun.storeSession. The ok helpers turn any failed response into an assertion failure that
 * carries the server's error message.
 */
package fr.taltanix.ola.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.HttpClientErrorException;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.api.classement.ClassementApiImpl;
import fr.taltanix.ola.android.api.dashboard.DashboardApiImpl;
import fr.taltanix.ola.android.api.equipe.EquipeApiImpl;
import fr.taltanix.ola.android.api.profile.ProfileApiClient;
import fr.taltanix.ola.android.api.trophees.TrophyApiClient;
import fr.taltanix.ola.android.api.user.UserApiClient;
import fr.taltanix.ola.android.association.AssociationServiceImpl;
import fr.taltanix.ola.android.crypto.CryptUtils;
import fr.taltanix.ola.android.dto.association.SelectionAssociationDto;
import fr.taltanix.ola.android.dto.classement.ClassementDto;
import fr.taltanix.ola.android.dto.custo.CustoDto;
import fr.taltanix.ola.android.dto.dashboard.DashboardDto;
import fr.taltanix.ola.android.dto.dashboard.FooterDto;
import fr.taltanix.ola.android.dto.dashboard.FooterEnum;
import fr.taltanix.ola.android.dto.dashboard.InstantGagnantDto;
import fr.taltanix.ola.android.dto.equipe.EditionEquipeDto;
import fr.taltanix.ola.android.dto.equipe.InvitationJoueurDto;
import fr.taltanix.ola.android.dto.equipe.StatistiquesEquipeDto;
import fr.taltanix.ola.android.dto.evenement.EvenementDto;
import fr.taltanix.ola.android.dto.gains.BeneficiaireDto;
import fr.taltanix.ola.android.dto.gains.BeneficiairesGainDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.invitation.InvitationEquipeDto;
import fr.taltanix.ola.android.dto.invitation.ReponseInvitationDto;
import fr.taltanix.ola.android.dto.jeux.DetailParticipationQuizzDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.ParticipationCaptation;
import fr.taltanix.ola.android.dto.jeux.ParticipationGameplayDto;
import fr.taltanix.ola.android.dto.jeux.ParticipationQuizzDto;
import fr.taltanix.ola.android.dto.jeux.ScoreDto;
import fr.taltanix.ola.android.dto.jeux.TypeJeux;
import fr.taltanix.ola.android.dto.media.MediaDto;
import fr.taltanix.ola.android.dto.media.MediaType;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.profile.StatistiquesJoueurDto;
import fr.taltanix.ola.android.dto.trophees.TropheeDto;
import fr.taltanix.ola.android.dto.trophees.TropheesGagnesDto;
import fr.taltanix.ola.android.dto.user.ChangementMdpDto;
import fr.taltanix.ola.android.dto.user.InscriptionDetaillantDto;
import fr.taltanix.ola.android.dto.user.RegisterUserDto;
import fr.taltanix.ola.android.dto.user.ReinitPasswordDto;
import fr.taltanix.ola.android.dto.user.UserDto;
import fr.taltanix.ola.android.gains.GainsServiceImpl;
import fr.taltanix.ola.android.gallery.GalleryServiceImpl;
import fr.taltanix.ola.android.jeux.CaptationServiceImpl;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;
import fr.taltanix.ola.android.news.NewsServiceImpl;
import fr.taltanix.ola.android.oauth.OauthSingleton;
import fr.taltanix.ola.android.oauth.YoutubeTokenApiImpl;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.user.api.UserApiImpl;

/**
 * Walks every client call that the app makes to the server against the stand-in: what each
 * one reads is the stand-in's data, and what each one sends comes back in later answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    /**
     * Reset before each test, since each test gets its own Application.
     */
    private Context ctx;

    @Before
    public void server() throws Exception {
        AppRun.freshServer();
        ctx = AppRun.context();
    }

    /** Leaves no singleton bound to this test's Application to the tests that run next. */
    @After
    public void forget() throws Exception {
        AppRun.forgetSingletons();
    }

    /**
     * Fails with ResponseUtils' error message as the assertion text, so a broken call shows why,
     * and otherwise returns the body for the next checks.
     */
    private static <T> T ok(RestResponse<T> r) {
        assertTrue(ResponseUtils.getErrorMessage(r), ResponseUtils.isOk(r));
        return r.getBody();
    }

    private static void ok(SimpleResponse r) {
        assertTrue(ResponseUtils.getErrorMessage(r), ResponseUtils.isOk(r));
    }

    /**
     * Reads the profile afresh each time, so every call reflects the writes made just before it.
     */
    private ProfileSimpleDto profile() {
        return ok(new ProfileApiClient(ctx).getProfile());
    }

    @Test
    public void everyReadingCallReturnsTheStandInsData() {
        // All the reads below use this session, the KARIM account, which leads the player ranking
        // with 15 points.
        AppRun.storeSession("karim@ola.example.com", "Karim-pass-2024");
        ClassementApiImpl rankings = new ClassementApiImpl(ctx);
        // Joining several fields into one string checks them in a single assertion and shows all
        // of them when it fails.
        ClassementDto first = ok(rankings.fetchClassements("joueur")).get(0);
        assertEquals("Karim B. 1 15 Les Aigles", first.getNom() + " " + first.getClassement() + " " + first.getPoint() + " " + first.getMembre());
        assertEquals("Marc D.", ok(rankings.fetchClassements("detaillant")).get(0).getNom());
        assertEquals("Sophie B.", ok(rankings.fetchClassements("collaborateur")).get(0).getNom());
        first = ok(rankings.fetchClassements("equipe")).get(0);
        assertEquals("Les Aigles 33 3", first.getNom() + " " + first.getPoint() + " " + first.getMembre());

        DashboardApiImpl dashboardApi = new DashboardApiImpl(ctx);
        DashboardDto dashboard = ok(dashboardApi.fetchDashboard());
        assertEquals("Les jeux de la semaine", dashboard.getGameWaves().get(0).getTitle());
        assertEquals(3, dashboard.getGameWaves().get(0).getGames().size());
        assertEquals("Le pendu du supporter", dashboard.getJeuxSemaine().getNom());
        assertEquals(3, dashboard.getActualites().size());
        assertEquals("Reste dans le top 10 !", dashboard.getFinaleReve().getTexteClassement());
        assertEquals(15, dashboard.getMeilleurScore().getNbPoints());
        assertEquals("Supporter complet", dashboard.getDernierTrophee().getLibelle());
        // The first footer is the MENTIONS one, with its text in getTexteB.
        FooterDto footer = ok(dashboardApi.fetchFooters()).get(0);
        assertEquals(FooterEnum.MENTIONS, footer.getCode());
        assertEquals("Appelez le 09 74 75 13 13.", footer.getTexteB());
        // This account has not yet joined the current draw, so isParticipation is false here; the
        // second test turns it true.
        InstantGagnantDto draw = ok(dashboardApi.fetchInstantGagnant());
        assertFalse(draw.isParticipation());
        assertEquals("Finale - 1er juin", draw.getTirageEnCours().getMatch());
        assertEquals("Léa M.", draw.getTiragePasse().getGagnant());

        EquipeApiImpl teams = new EquipeApiImpl(ctx);
        StatistiquesEquipeDto stats = ok(teams.fetchStatistics());
        assertEquals("Karim B.", stats.getMeilleurJoueur().getNom());
        assertEquals("Tirs au but", stats.getJeuEntrainement().getNom());
        assertEquals("11 2 1", stats.getMoyennePoints() + " " + stats.getNbTropheesTotal() + " " + stats.getNbTropheesGagnes());
        assertEquals("CAPITAINE", ok(teams.fetchComposition()).getJoueurs().get(0).getPoste());
        InvitationEquipeDto invitation = ok(teams.fetchInvitation("INV-AIGLES-1"));
        assertEquals("Les Aigles", invitation.getEquipeInvitation().getNom());
        assertFalse(invitation.isEquipeComplete());

        ProfileApiClient profiles = new ProfileApiClient(ctx);
        ProfileSimpleDto me = profile();
        // One string covers login, user type, team, points, association and trophy count of the
        // profile.
        assertEquals("KARIM2 AVEC_EQUIPE Les Aigles 15 BALLON_SOLIDAIRE 4", me.getLoginName() + " " + me.getTypeUser() + " "
                + me.getEquipe().getNom() + " " + me.getPoint() + " " + me.getAssociation().getCode() + " " + me.getNbTrophees());
        assertNotNull(ok(profiles.getLoggedUser()));
        StatistiquesJoueurDto mine = ok(profiles.getPlayerStats());
        assertEquals("1 15 1 Le pendu du supporter", mine.getNbJoueursParraines() + " " + mine.getMontantRecolte() + " "
                + mine.getNbGains() + " " + mine.getDernierJeuJoue().getNom());

        TrophyApiClient trophies = new TrophyApiClient(ctx);
        Map<String, List<TropheeDto>> all = ok(trophies.getTrophyMap());
        assertEquals(5, all.get("INDIVIDUEL").size());
        // A combined trophy lists the ids of the individual trophies it is made of.
        assertEquals(List.of(1, 4, 5), all.get("COMBINE").get(0).getEnfants());
        TropheesGagnesDto won = ok(trophies.getWonTrophies());
        assertEquals(List.of(1, 4, 5, 10), won.getTropheesIndividuels());
        assertEquals(List.of(20), won.getTropheesEquipe());

        assertEquals("Lyon", ok(new UserApiClient(ctx).getUser()).getVille());
        // Only the prefix is checked, since the token's remainder may differ from one run to the
        // next.
        assertTrue(ok(new YoutubeTokenApiImpl(ctx).getYoutubeToken()).getAccessToken().startsWith("yt-"));
        assertEquals("SPORT_POUR_TOUS", ok(new AssociationServiceImpl(ctx).getAssociations()).get(0).getCode());

        NewsServiceImpl news = new NewsServiceImpl(ctx);
        assertEquals("La tournée passe par Lyon", ok(news.getActualites()).get(0).getTitre());
        assertEquals("L'équipe OLA", ok(news.getActualiteDetails(2)).getAuteur());
        EvenementDto event = ok(news.getEvenement("BALLON_SOLIDAIR"));
        assertEquals("12 500", event.getCagnotte().getMontant());
        assertEquals("Prochaine étape : Marseille", event.getProchainEvenement().getTitre());
        assertEquals(2, event.getEvenements().size());
        assertEquals(MediaType.VIDEO, ok(news.getArticleDetail(11)).getMedias().get(1).getType());
        assertEquals("Un ballon officiel", ok(new GainsServiceImpl(ctx).getGains()).get(0).getTitre());

        JeuxServiceImpl games = new JeuxServiceImpl(ctx);
        assertEquals(6, ok(games.getJeux()).size());
        JeuDetailleDto photo = ok(games.getJeuDetaille(3));
        assertEquals(TypeJeux.PHOTO, photo.getType());
        assertEquals(3, photo.getDefis().size());
        // Before any upload the game's next challenge is 31; after the second test's photo and
        // video it becomes 32.
        assertEquals(31, ok(games.getInfosDefi(3)).getIdProchainDefi());
        assertEquals("TAB-1", ok(games.getDetailGameplay(6)).getAlgo());
        // Long.valueOf matches the Long that getIdTas returns, so the objects are compared and the
        // call is not ambiguous.
        assertEquals(Long.valueOf(501), ok(games.getMatchs(3)).get(0).getIdTas());
        // The questions carry a seed in the form CryptUtils derives keys from.
        assertTrue(ok(games.getQuestions(1)).getSeed().matches("A[1-4]K\\d+"));
        assertTrue(ok(new GalleryServiceImpl(ctx).getMedia()).isEmpty());
    }

    @Test
    public void whatTheClientsSendComesBackInLaterAnswers() throws Exception {
        // a new account, its details, its password
        UserApiImpl accounts = new UserApiImpl(ctx);
        // A new account is registered first; every later write of this part uses it.
        RegisterUserDto paul = new RegisterUserDto();
        paul.setCivilite("MR");
        paul.setNom("Durand");
        paul.setPrenom("Paul");
        paul.setDateNaissance("1990-01-01");
        paul.setEmail("paul@ola.example.com");
        paul.setPassword("Paul-pass-2024");
        ok(accounts.registerUser(paul));
        // The session is stored only after registering, since the login exists only from then on.
        AppRun.storeSession("paul@ola.example.com", "Paul-pass-2024");
        // A new account starts without a team.
        assertEquals("SANS_EQUIPE", profile().getTypeUser());
        UserApiClient users = new UserApiClient(ctx);
        UserDto details = ok(users.getUser());
        // The full user object is read, changed and sent back, so the update carries every other
        // field unchanged.
        details.setVille("Grenoble");
        ok(users.updateUser(details));
        assertEquals("Grenoble", ok(users.getUser()).getVille());
        ChangementMdpDto password = new ChangementMdpDto();
        password.setAncienMdp("Paul-pass-2024");
        password.setNouveauMdp("Paul-neuf-2024");
        password.setConfirmMdp("Paul-neuf-2024");
        ok(users.changePassword(password));
        // A password grant with the new password now returns an access token.
        assertNotNull(OauthSingleton.getInstance(ctx).requestPasswordToken("paul@ola.example.com", "Paul-neuf-2024").getAccessToken());

        // jersey, association, team, invitations
        ProfileApiClient profiles = new ProfileApiClient(ctx);
        CustoDto jersey = new CustoDto();
        jersey.setCodeForme("A");
        jersey.setCodeCouleur("FF3657");
        jersey.setCodeMotif("B");
        jersey.setCodeEmbleme("C");
        // The URL returned for the jersey is the one the profile then lists, along with its colour
        // code.
        assertEquals(ok(profiles.createMaillot(jersey)).getUrl(), profile().getMaillot());
        assertEquals("FF3657", profile().assetMaillot.getCodeCouleur());
        ok(new AssociationServiceImpl(ctx).saveSelection(new SelectionAssociationDto("FOOT_HANDI")));
        assertEquals("FOOT_HANDI", profile().getAssociation().getCode());
        EditionEquipeDto team = new EditionEquipeDto();
        team.setNom("Les Loups");
        team.setCouleur("2DCC70");
        team.setForme("A");
        team.setMotif("B");
        team.setEmbleme("C");
        // Creating a team makes this account its member; the crest URL returned is the team's
        // blason in the profile.
        String crest = ok(profiles.createEquipe(team)).getUrl();
        assertEquals("Les Loups " + crest, profile().getEquipe().getNom() + " " + profile().getEquipe().getBlason());
        EquipeApiImpl teams = new EquipeApiImpl(ctx);
        // This email invitation is what the third section answers, using the token found in the
        // invited account's profile.
        ok(teams.inviteByEmail(new InvitationJoueurDto("lea@ola.example.com")));
        ok(teams.inviteByFacebook(new InvitationJoueurDto("1001")));

        // games: quiz, gameplay, photo upload, YouTube video
        JeuxServiceImpl games = new JeuxServiceImpl(ctx);
        // The quiz result is sent as JSON encrypted under the seed that getQuestions handed out,
        // the same seed also sent in clear, so the server can decrypt it.
        DetailParticipationQuizzDto result = new DetailParticipationQuizzDto();
        result.setSeed(ok(games.getQuestions(1)).getSeed());
        result.setScore(3000);
        result.setNbAnswered(4);
        ParticipationQuizzDto quiz = new ParticipationQuizzDto();
        quiz.setIdJeu(1);
        quiz.setSeed(result.getSeed());
        quiz.setData(CryptUtils.encrypt(result.getSeed(), new com.google.gson.Gson().toJson(result)));
        ScoreDto score = ok(games.postQuizzParticipation(quiz));
        // The server answers 20 points and 20 gain for a score of 3000.
        assertEquals("20 20 3000", score.getPoint() + " " + score.getGain() + " " + score.getScore());
        ParticipationGameplayDto play = new ParticipationGameplayDto();
        play.setIdJeu(6);
        play.setStack("{\"score\":500}");
        // A gameplay participation carries its score as a JSON stack and earns 5.
        assertEquals(5, ok(games.postGameplayParticipation(play)).getGain());
        // The photo is a small temporary file; the server only needs a file part named fichier and
        // the challenge id.
        File photo = File.createTempFile("captation", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        LinkedMultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        parts.add("fichier", new FileSystemResource(photo));
        // 31 is the next challenge read earlier for game 3.
        parts.add("idDefi", "31");
        CaptationServiceImpl uploads = new CaptationServiceImpl(ctx);
        // The multipart content type is set on the client before the upload.
        uploads.setHeader("Content-Type", "multipart/form-data");
        ok(uploads.submitCaptation(parts));
        ok(games.postCaptation(new ParticipationCaptation(51, "video51")));
        // After the photo and the video the next challenge moves from 31 to 32.
        assertEquals(32, ok(games.getInfosDefi(3)).getIdProchainDefi());
        List<MediaDto> album = ok(new GalleryServiceImpl(ctx).getMedia());
        // The gallery lists the uploaded photo first and the video, as a watch URL for its id,
        // second.
        assertEquals(MediaType.PHOTO, album.get(0).getType());
        assertTrue(album.get(0).getUrl().endsWith(".jpg"));
        assertEquals("https://www.youtube.com/watch?v=video51", album.get(1).getUrl());
        assertEquals("55", profile().getPoint()); // 20 + 5 + 10 (photo défi) + 20 (video défi)
        DashboardApiImpl dashboard = new DashboardApiImpl(ctx);
        ok(dashboard.fetchParticipations());
        // After these participations the draw reports that this account takes part.
        assertTrue(ok(dashboard.fetchInstantGagnant()).isParticipation());

        // Léa answers Paul's invitation and names beneficiaries for her prize
        AppRun.storeSession("lea@ola.example.com", "Lea-pass-2024");
        // The invitation sent by email earlier shows up as a token in the invited account's
        // profile.
        String token = profile().getTokenInvitation();
        assertEquals("Les Loups", ok(teams.fetchInvitation(token)).getEquipeInvitation().getNom());
        // Accepting with that token moves the invited account into the team created above.
        ok(teams.respondInvitation("accepter", new ReponseInvitationDto(token)));
        assertEquals("Les Loups", profile().getEquipe().getNom());
        BeneficiaireDto me = new BeneficiaireDto();
        me.setCivilite("MME");
        me.setNom("Martin");
        me.setPrenom("Léa");
        me.setEmail("lea@ola.example.com");
        BeneficiairesGainDto beneficiaries = new BeneficiairesGainDto();
        // The first beneficiary is the account itself; after saving, the first prize reports
        // isBeneficie.
        beneficiaries.setIdTasGagnant(400);
        beneficiaries.setBeneficiaire1(me);
        GainsServiceImpl prizes = new GainsServiceImpl(ctx);
        ok(prizes.addBeneficiaire(beneficiaries));
        assertTrue(ok(prizes.getGains()).get(0).isBeneficie());
        ReinitPasswordDto forgotten = new ReinitPasswordDto();
        forgotten.setEmail("lea@ola.example.com");
        // A password reset request only needs the email.
        ok(accounts.resetPassword(forgotten));

        // Tom leaves his team; the retailer sets his own password
        AppRun.storeSession("tom@ola.example.com", "Tom-pass-2024");
        // Leaving the team leaves the profile with no team at all, not an empty one.
        ok(teams.quitTeams());
        assertNull(profile().getEquipe());
        // The retailer account logs in with a provisional password and is not valid until it sets
        // its own.
        AppRun.storeSession("detaillant42@ola.example.com", "Provisoire-42");
        assertFalse(profile().getIsValid());
        InscriptionDetaillantDto retailer = new InscriptionDetaillantDto();
        retailer.setEmail("detaillant42@ola.example.com");
        retailer.setMotDePasse("Detaillant-2024");
        retailer.setConfirmMotDePasse("Detaillant-2024");
        // Registering the retailer with its own password makes the profile valid.
        ok(accounts.registerDetaillant(retailer));
        assertTrue(profile().getIsValid());

        // logging out ends the session; deleting the account ends the login
        ok(accounts.logout());
        // Logout above ended the retailer session still stored, so the next profile read must fail
        // with 401; the AssertionError is not a HttpClientErrorException and so escapes the catch
        // if the read works.
        try {
            profile();
            throw new AssertionError("the token still works after logout");
        } catch (HttpClientErrorException e) {
            assertEquals(401, e.getStatusCode().value());
        }
        // The first account logs in again with its changed password, then deletes itself.
        AppRun.storeSession("paul@ola.example.com", "Paul-neuf-2024");
        ok(users.deleteUser());
        // Once deleted, the login no longer gets an access token.
        assertNull(OauthSingleton.getInstance(ctx).requestPasswordToken("paul@ola.example.com", "Paul-neuf-2024").getAccessToken());
    }
}
