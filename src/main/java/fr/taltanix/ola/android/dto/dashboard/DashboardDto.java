/*
 * Gson-mapped, Serializable snapshot of dashboard content: a news list, game waves, the game of
 * the week and several sub-blocks. The class has only getters, with no setters and no explicit
 * constructor, so the fields are filled only by deserialization. Any key missing from the JSON
 * leaves its field null, and callers need to check before use.
 */
package fr.taltanix.ola.android.dto.dashboard;

import com.google.gson.annotations.SerializedName;

import fr.taltanix.ola.android.dto.actualites.ActuDescDto;
import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;
import fr.taltanix.ola.android.dto.trophees.TropheeDto;

import java.io.Serializable;
import java.util.List;

public class DashboardDto implements Serializable {
    @SerializedName(value = "actualites")
    private List<ActuDescDto> actualites;
    /**
     * The JSON key vagues fills gameWaves. The list is null rather than empty when the key is
     * absent.
     */
    @SerializedName(value = "vagues")
    private List<GameWavesDto> gameWaves;
    /**
     * The snake_case key jeu_semaine fills jeuxSemaine. The same pattern applies to the other
     * annotated fields below.
     */
    @SerializedName(value = "jeu_semaine")
    private GameDescriptionDto jeuxSemaine;
    @SerializedName(value = "ballon_solidaire")
    private BallonSolidaireDto ballonSolidaire;
    @SerializedName(value = "cagnotte")
    private CagnotteDto cagnotte;
    @SerializedName(value = "finale_de_reve")
    private FinaleReveDto finaleReve;
    @SerializedName(value = "dernier_jeu")
    private JeuSimpleDto dernierJeu;
    @SerializedName(value = "meilleur_score")
    private JeuSimpleDto meilleurScore;
    @SerializedName(value = "dernier_trophee")
    private TropheeDto dernierTrophee;

    public List<ActuDescDto> getActualites() {
        return actualites;
    }

    public GameDescriptionDto getJeuxSemaine() {
        return jeuxSemaine;
    }

    public List<GameWavesDto> getGameWaves() {
        return gameWaves;
    }

    public BallonSolidaireDto getBallonSolidaire() {
        return ballonSolidaire;
    }

    public CagnotteDto getCagnotte() {
        return cagnotte;
    }

    public FinaleReveDto getFinaleReve() {
        return finaleReve;
    }


    public JeuSimpleDto getDernierJeu() {
        return dernierJeu;
    }

    public JeuSimpleDto getMeilleurScore() {
        return meilleurScore;
    }

    public TropheeDto getDernierTrophee() {
        return dernierTrophee;
    }

    @Override
    public String toString() {
        // Prints only six fields; dernierJeu, meilleurScore and dernierTrophee are left out.
        // cagnotte appears under the label picto_cagnotte. Nested objects render through their own
        // toString, and null fields print as null.
        return "DashboardDto{" +
                "actualites=" + actualites +
                ", jeuxSemaine=" + jeuxSemaine +
                ", gameWaves=" + gameWaves +
                ", ballonSolidaire=" + ballonSolidaire +
                ", picto_cagnotte=" + cagnotte  +
                ", finaleReve=" + finaleReve +
                '}';
    }
}
