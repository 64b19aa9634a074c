package fr.taltanix.ola.android.dto.user;

/**
 * Password reset request: the account email.
 */
public class ReinitPasswordDto {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
