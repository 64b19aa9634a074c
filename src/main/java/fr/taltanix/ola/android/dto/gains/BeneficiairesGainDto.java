/*
 * Describes a prize outcome: the winning id, the prize and kind strings, and up to two
 * beneficiaries, each read and written through plain accessors.
 */
package fr.taltanix.ola.android.dto.gains;

import java.io.Serializable;

public class BeneficiairesGainDto implements Serializable
{
    private int idTasGagnant;

    /**
     * Free text, with no check limiting it to a fixed set of values.
     */
    private String typeGain;

    private String typeTas;

    /**
     * Either beneficiary may be null. The two slots are separate fields, so a third would need its
     * own field and accessors.
     */
    private BeneficiaireDto beneficiaire1;
    
    private BeneficiaireDto beneficiaire2;
    

    public int getIdTasGagnant()
    {
        return idTasGagnant;
    }

    public void setIdTasGagnant( int idTasGagnant )
    {
        this.idTasGagnant = idTasGagnant;
    }

    public String getTypeGain()
    {
        return typeGain;
    }

    public void setTypeGain( String typeGain )
    {
        this.typeGain = typeGain;
    }

    public BeneficiaireDto getBeneficiaire1()
    {
        return beneficiaire1;
    }

    public void setBeneficiaire1( BeneficiaireDto beneficiaire1 )
    {
        this.beneficiaire1 = beneficiaire1;
    }

    public BeneficiaireDto getBeneficiaire2()
    {
        return beneficiaire2;
    }

    public void setBeneficiaire2( BeneficiaireDto beneficiaire2 )
    {
        this.beneficiaire2 = beneficiaire2;
    }

    public String getTypeTas()
    {
        return typeTas;
    }

    public void setTypeTas( String typeTas )
    {
        this.typeTas = typeTas;
    }
    
    
    
}
