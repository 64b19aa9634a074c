package fr.taltanix.ola.android.dto.gains;

import java.io.Serializable;
import java.util.Date;

/**
 * A prize won by the player. type holds a TypeGainEnum label; beneficie tells whether the
 * beneficiaries were already given.
 */
public class GainDto implements Serializable {
    private int id;
    private String titre;
    private String sousTitre;
    private String description;
    private Date date;
    private String type;
    private String typeTas;
    private boolean beneficie;

    public int getId() {
        return id;
    }

    public String getTitre() {
        return titre;
    }

    public String getSousTitre() {
        return sousTitre;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getTypeTas() {
        return typeTas;
    }

    public boolean isBeneficie() {
        return beneficie;
    }
}
