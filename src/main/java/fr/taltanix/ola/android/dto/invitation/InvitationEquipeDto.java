/*
 * Describes a team invitation: whether the team is full, a detaillant flag, and two ranking
 * entries for the current team and the invitation team.
 */
package fr.taltanix.ola.android.dto.invitation;

import com.google.gson.annotations.SerializedName;

import fr.taltanix.ola.android.dto.classement.ClassementDto;

import java.io.Serializable;

public class InvitationEquipeDto implements Serializable
{
	/**
	 * Defaults to false when the JSON lacks "equipe_complete".
	 */
	@SerializedName(value = "equipe_complete")
	private boolean 			equipeComplete;
	public boolean isEquipeComplete() {
		return equipeComplete;
	}

	public void setEquipeComplete(boolean equipeComplete) {
		this.equipeComplete = equipeComplete;
	}

	/**
	 * Has no annotation, so it maps by its field name, and it defaults to false when absent.
	 */
	private boolean                           detaillant;

	/**
	 * Both ranking fields share one type, and only their JSON keys tell them apart. Passing a
	 * value to the wrong setter mixes them up with no error.
	 */
	@SerializedName(value = "equipe_courante")
    private ClassementDto                     equipeCourante;

    @SerializedName(value = "equipe_invitation")
    private ClassementDto                     equipeInvitation;

    /**
     * @return the detaillant
     */
    public boolean isDetaillant()
    {
        return detaillant;
    }

    /**
     * @param detaillant
     *            the detaillant to set
     */
    public void setDetaillant( boolean detaillant )
    {
        this.detaillant = detaillant;
    }

    /**
     * @return the equipeCourante
     */
    public ClassementDto getEquipeCourante()
    {
        return equipeCourante;
    }

    /**
     * @param classementDto
     *            the equipeCourante to set
     */
    public void setEquipeCourante( ClassementDto classementDto )
    {
        this.equipeCourante = classementDto;
    }

    /**
     * @return the equipeInvitation
     */
    public ClassementDto getEquipeInvitation()
    {
        return equipeInvitation;
    }

    /**
     * @param classementDto
     *            the equipeInvitation to set
     */
    public void setEquipeInvitation( ClassementDto classementDto )
    {
        this.equipeInvitation = classementDto;
    }
}
