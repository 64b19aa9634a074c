package fr.taltanix.ola.android.dto.equipe;

/**
 * A phone contact offered for a team invitation: display name and email address.
 */
public class ContactDto {
    private String contactName;
    private String contactEmail;

    public ContactDto(String contactName, String contactEmail) {
        this.contactName = contactName;
        this.contactEmail = contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactEmail() {
        return contactEmail;
    }
}
