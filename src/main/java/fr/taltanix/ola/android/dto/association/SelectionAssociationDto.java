/*
 * Holds one association code as a mutable string. The constructor sets it and the setter can
 * replace it later. There is no other state or logic.
 */
package fr.taltanix.ola.android.dto.association;

public class SelectionAssociationDto {
    private String codeAssociation;

    public SelectionAssociationDto(String codeAssociation) {
        this.codeAssociation = codeAssociation;
    }

    public String getCodeAssociation() {
        return codeAssociation;
    }

    public void setCodeAssociation(String codeAssociation) {
        this.codeAssociation = codeAssociation;
    }
}
