/*
 * Plain mutable holder of three strings for a trophy entry. With no annotations, any Gson mapping
 * uses the field names as JSON keys. nbPoints is kept as text, not as a number.
 */
package fr.taltanix.ola.android.dto.dashboard;

public class DashboardTropheeDto {
    private String trophee;
    private String texte;
    private String nbPoints;

    public String getTrophee() {
        return trophee;
    }

    public void setTrophee(String trophee) {
        this.trophee = trophee;
    }

    public String getTexte() {
        return texte;
    }

    public void setTexte(String texte) {
        this.texte = texte;
    }

    public String getNbPoints() {
        return nbPoints;
    }

    public void setNbPoints(String nbPoints) {
        this.nbPoints = nbPoints;
    }
}
