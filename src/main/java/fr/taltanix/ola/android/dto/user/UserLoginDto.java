package fr.taltanix.ola.android.dto.user;

/**
 * Object a envoyer lors du login
 */
public class UserLoginDto {

    /**
     * There are no constructor arguments or accessors, so only reflection can read or set these
     * fields.
     */
    private String login;

    private String password;

}
