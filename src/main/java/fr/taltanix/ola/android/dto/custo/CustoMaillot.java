/*
 * Mutable holder of three shape-and-colour pairs for a jersey: the jersey itself, its pattern and
 * its badge. It mirrors CustoBlason field for field. Unlike CustoBlason it does not implement
 * Serializable, so Java serialization of any object graph that reaches an instance throws
 * NotSerializableException.
 */
package fr.taltanix.ola.android.dto.custo;

/**
 * Listes des éléments de personnalisation d'équipement
 */
public class CustoMaillot {
    private CustoEnum formeMaillot;
    /**
     * The colour is a plain int that reads 0 until it is set. The CustoEnum fields start null.
     */
    private int couleurMaillot;
    private CustoEnum formeMotif;
    private int couleurMotif;
    private CustoEnum formeEcusson;
    private int couleurEcusson;

    public CustoEnum getFormeMaillot() {
        return formeMaillot;
    }

    public void setFormeMaillot(CustoEnum formeMaillot) {
        this.formeMaillot = formeMaillot;
    }

    public int getCouleurMaillot() {
        return couleurMaillot;
    }

    public void setCouleurMaillot(int couleurMaillot) {
        this.couleurMaillot = couleurMaillot;
    }

    public CustoEnum getFormeMotif() {
        return formeMotif;
    }

    public void setFormeMotif(CustoEnum formeMotif) {
        this.formeMotif = formeMotif;
    }

    public int getCouleurMotif() {
        return couleurMotif;
    }

    public void setCouleurMotif(int couleurMotif) {
        this.couleurMotif = couleurMotif;
    }

    public CustoEnum getFormeEcusson() {
        return formeEcusson;
    }

    public void setFormeEcusson(CustoEnum formeEcusson) {
        this.formeEcusson = formeEcusson;
    }

    public int getCouleurEcusson() {
        return couleurEcusson;
    }

    public void setCouleurEcusson(int couleurEcusson) {
        this.couleurEcusson = couleurEcusson;
    }
}
