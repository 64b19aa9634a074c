/*
 * Carries a user's profile summary as read from JSON by Gson. Annotated fields read the named
 * snake_case keys, while the others (maillot, classement, point, equipe, poste, association, id)
 * match JSON keys by field name. Nested objects such as the team, the association and the jersey
 * assets are parsed into their own DTO types. Most fields are read-only here; only the jersey,
 * team, association, invitation token and validity flag have setters.
 */
package fr.taltanix.ola.android.dto.profile;

import com.google.gson.annotations.SerializedName;

import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.dto.custo.CustoDto;
import fr.taltanix.ola.android.dto.equipe.TeamSimpleDto;

public class ProfileSimpleDto {

    @SerializedName(value = "prenom_nom")
    private String userName;
    public String getUserName() {
        return userName;
    }


    @SerializedName(value = "prenom_nom_affiche")
    private String screenName;
    @SerializedName(value = "login_name")
    private String loginName;
    public String getScreenName() {
        return screenName;
    }


    private String maillot;
    public String getMaillot() {
        return maillot;
    }
    public void setMaillot(String maillot) {
        this.maillot = maillot;
    }

    private String classement;
    public String getClassement() {
        return classement;
    }

    private String point;

    /**
     * Public field with no accessor, so callers read it directly; it stays null when the key is
     * absent.
     */
    @SerializedName(value = "assets_maillot")
    public CustoDto assetMaillot;

    public String getPoint() {
        return point;
    }

    private TeamSimpleDto equipe;
    public TeamSimpleDto getEquipe() {
        return equipe;
    }
    public void setEquipe(TeamSimpleDto equipe) {
        this.equipe = equipe;
    }

    private String poste;
    public String getPoste() {
      return poste;
    }



    private AssociationDto association;


    @SerializedName(value = "type_user")
    private String typeUser;


    public String getTypeUser() {
        return typeUser;
    }

    public AssociationDto getAssociation() {
        return association;
    }
    public void setAssociation(AssociationDto association) {
        this.association = association;
    }


    public String getLoginName() {
        return loginName;
    }


    /**
     * Primitive int, so a missing key leaves 0 rather than null; the same holds for id.
     */
    @SerializedName(value = "nb_trophees")
    private int nbTrophees;

    public int getNbTrophees() {
        return nbTrophees;
    }

    private int id;
    public int getId() {
        return id;
    }

    @SerializedName(value = "token_invitation")
    private String tokenInvitation;

    public String getTokenInvitation() {
        return tokenInvitation;
    }
    public void setTokenInvitation(String tokenInvitation) {
        this.tokenInvitation = tokenInvitation;
    }

    /**
     * Boxed Boolean, so it stays null when the key is absent, unlike the int fields, and callers
     * must check for null before unboxing it.
     */
    @SerializedName(value = "is_valid")
    private Boolean isValid;

    public Boolean getIsValid() {
        return isValid;
    }
    public void setIsValid(Boolean isValid) {
        this.isValid = isValid;
    }

    /**
     * Prints only identity, user type, ranking, points and team, the team through its own
     * toString; the other fields are left out of the text.
     */
    @Override
    public String toString() {
        return "ProfileSimpleDto{" +
                "userName='" + userName + "'" +
                "screenName='" + screenName + "'" +
                "loginName='" + loginName + "'" +
                "id='" + id + "'" +
                ", typeUser='" + typeUser + '\'' +
                ", classement=" + classement +
                ", point=" + point +
                ", equipe=" + equipe +
             '}';
    }
}
