/*
 * Holds a short summary of one team, with name, crest, ranking, points, member count and
 * moderation state all kept as strings, plus a crest asset object. It does not implement
 * Serializable, unlike the other team holders here.
 */
package fr.taltanix.ola.android.dto.equipe;

import com.google.gson.annotations.SerializedName;

import fr.taltanix.ola.android.dto.custo.CustoDto;

public class TeamSimpleDto
{
	private String nom;
	
	private String blason;
	
	private String classement;
	
	/**
	 * Kept as a string, so no numeric parsing or formatting happens here.
	 */
	private String point;
	@SerializedName(value = "nb_membres")
	private String membres;
	@SerializedName(value = "etat_moderation")
	private String moderation;

	
	/**
	 * Public and without accessors, so callers read and write it directly.
	 */
	@SerializedName(value = "assets_blason")
	public CustoDto assetBlason;
	
	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getClassement() {
		return classement;
	}

	public void setClassement(String classement) {
		this.classement = classement;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getBlason() {
		return blason;
	}

	public void setBlason(String blason) {
		this.blason = blason;
	}

	/**
	 * Labels the crest as default_img_blason, and leaves out membres and assetBlason.
	 */
	@Override
	public String toString() {
		return "TeamSimpleDto{" +
				"nom='" + nom + '\'' +
				", default_img_blason='" + blason + '\'' +
				", classement=" + classement +
				", point=" + point +
				", moderation=" + moderation +
				'}';
	}

	public String getMembres() {
		return membres;
	}

	public void setMembres(String membres) {
		this.membres = membres;
	}

	public String getModeration() {
		return moderation;
	}

	public void setModeration(String moderation) {
		this.moderation = moderation;
	}
}
