package fr.taltanix.ola.android.jeux;

import org.androidannotations.api.rest.RestClientErrorHandling;

import fr.taltanix.ola.android.dto.gains.GainSelfoot;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.jeux.CryptedQuestions;
import fr.taltanix.ola.android.dto.jeux.DetailGameplayDto;
import fr.taltanix.ola.android.dto.jeux.InfosDefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;
import fr.taltanix.ola.android.dto.jeux.ParticipationCaptation;
import fr.taltanix.ola.android.dto.jeux.ParticipationGameplayDto;
import fr.taltanix.ola.android.dto.jeux.ParticipationQuizzDto;
import fr.taltanix.ola.android.dto.jeux.ScoreDto;

import java.util.List;

/**
 * Declares the game endpoints. Each method taking jeuId sends it as the "id" path parameter.
 * Because setRestErrorHandler(RestErrorHandler) comes from RestClientErrorHandling, implementations may return null from any method here when a
 * caught error was handed to the registered object instead of being thrown.
 */
public interface JeuxService extends RestClientErrorHandling {

    /**
     * Récupère la liste des jeux.
     * @return la liste des jeux.
     */
    RestResponse<List<JeuSimpleDto>> getJeux();

    /**
     * Récupère le détail d'un jeu.
     * @param jeuId identifiant du jeu.
     * @return le détail du jeu.
     */
    RestResponse<JeuDetailleDto> getJeuDetaille(int jeuId);

    /**
     * Poste les données d'une participation envoyée au jeu
     * @param participation les informations de gameplay de participation
     * @return résultat de la participation
     */
    RestResponse<ScoreDto> postGameplayParticipation(ParticipationGameplayDto participation);

    /**
     * Poste les données d'une participation envoyée au jeu
     * @param participation les informations de quizz de participation
     * @return résultat du quizz
     */
    RestResponse<ScoreDto> postQuizzParticipation(ParticipationQuizzDto participation);

    /**
     * Poste les données d'une participation envoyée au jeu
     * @param captation les informations de captation de participation
     * @return résultat de la captation
     */
    SimpleResponse postCaptation(ParticipationCaptation captation);
    
    /**
     * Récupère les informations du défi pour un jeu.
     * @param jeuId identifiant du jeu.
     * @return les informations du défi.
     */
    RestResponse<InfosDefiDto> getInfosDefi(int jeuId);
    
    /**
     * Récupère les questions du défi pour un jeu.
     * @param jeuId identifiant du jeu.
     * @return les questions du défi.
     */
    RestResponse<CryptedQuestions> getQuestions(int jeuId);

    /**
     * Récupère le détail du gameplay pour un jeu.
     * @param jeuId identifiant du jeu.
     * @return le détail du gameplay.
     */
    RestResponse<DetailGameplayDto> getDetailGameplay(int jeuId);
    
    /**
     * Récupère les matchs Selfoot pour un jeu.
     * @param jeuId identifiant du jeu.
     * @return la liste des matchs.
     */
    RestResponse<List<GainSelfoot>> getMatchs(int jeuId);
}
