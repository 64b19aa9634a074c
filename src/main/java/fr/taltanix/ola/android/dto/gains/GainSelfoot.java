package fr.taltanix.ola.android.dto.gains;

/**
 * A match whose seats can be won in a game. date is a yyyy-MM-dd String.
 */
public class GainSelfoot {
    private Long idTas;
    private String match;
    private String date;
    private String heure;
    private String ville;

    public Long getIdTas() {
        return idTas;
    }

    public String getMatch() {
        return match;
    }

    public String getDate() {
        return date;
    }

    public String getHeure() {
        return heure;
    }

    public String getVille() {
        return ville;
    }
}
