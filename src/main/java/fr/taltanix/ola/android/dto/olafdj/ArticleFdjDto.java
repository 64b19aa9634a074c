/*
 * Holds one built-in article as a plain mutable bean with a getter and setter for each of its four
 * fields. No value is checked or converted.
 */
package fr.taltanix.ola.android.dto.olafdj;

/**
 * A built-in "La Ola FDJ" article: title, lead, content URL and a drawable resource id.
 */
public class ArticleFdjDto {
    private String titre;
    private String chapeau;
    private String contenu;
    /**
     * An int resource id, not a URL, so the picture comes from the app's own resources. It stays
     * 0, the int default, until setImage is called.
     */
    private int image;

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getChapeau() {
        return chapeau;
    }

    public void setChapeau(String chapeau) {
        this.chapeau = chapeau;
    }

    public String getContenu() {
        return contenu;
    }

    public void setContenu(String contenu) {
        this.contenu = contenu;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
