/*
 * Describes one game with its challenges; only getters exist, so its values come from
 * deserialization alone.
 */
package fr.taltanix.ola.android.dto.jeux;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JeuDetailleDto implements Serializable {

    /**
     * Several fields differ from their keys: id feeds identifiant, nom feeds name, icone feeds
     * picto and description feeds chapeau.
     */
    @SerializedName(value="id")
    private int identifiant;

    @SerializedName(value="nom")
    private String name;

    @SerializedName(value="icone")
    private String picto;

    @SerializedName(value="description")
    private String chapeau;

    private TutorielDto tutoriel;

    /**
     * Starts empty, so a reply without defis gives an empty list, not null.
     */
    private List<DefiDto> defis = new ArrayList<>();

    private TypeJeux type;

    public int getIdentifiant() {
        return identifiant;
    }

    public String getName() {
        return name;
    }

    public String getPicto() {
        return picto;
    }

    public String getChapeau() {
        return chapeau;
    }

    public TutorielDto getTutoriel() {
        return tutoriel;
    }

    public List<DefiDto> getDefis() {
        return defis;
    }

    public TypeJeux getType() {
        return type;
    }
}
