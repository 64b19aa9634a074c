/*
 * Mutable, Serializable bundle of three shape-and-colour pairs for a crest: the crest body, its
 * pattern and its emblem. Each shape is a CustoEnum value and each colour a plain int. Setters
 * store what they are given without any check.
 */
package fr.taltanix.ola.android.dto.custo;

import java.io.Serializable;

/**
 * Listes des éléments de personnalisation des blasons
 */
public class CustoBlason implements Serializable {
    private CustoEnum formeBlason;
    /**
     * Until a setter runs, this int and the other two colour fields read 0, while the CustoEnum
     * fields read null.
     */
    private int couleurBlason;
    private CustoEnum formeMotif;
    private int couleurMotif;;
    private CustoEnum formeEmbleme;
    private int couleurEmbleme;

    public CustoEnum getFormeBlason() {
        return formeBlason;
    }

    public void setFormeBlason(CustoEnum deBlason) {
        this.formeBlason = deBlason;
    }

    public int getCouleurBlason() {
        return couleurBlason;
    }

    public void setCouleurBlason(int flPeint) {
        this.couleurBlason = flPeint;
    }

    public CustoEnum getFormeMotif() {
        return formeMotif;
    }

    public void setFormeMotif(CustoEnum deMotif) {
        this.formeMotif = deMotif;
    }

    public int getCouleurMotif() {
        return couleurMotif;
    }

    public void setCouleurMotif(int flPeintGenerique) {
        this.couleurMotif = flPeintGenerique;
    }

    public CustoEnum getFormeEmbleme() {
        return formeEmbleme;
    }

    public void setFormeEmbleme(CustoEnum deFan) {
        this.formeEmbleme = deFan;
    }

    public int getCouleurEmbleme() {
        return couleurEmbleme;
    }

    public void setCouleurEmbleme(int flPeintGenerique) {
        this.couleurEmbleme = flPeintGenerique;
    }

}
