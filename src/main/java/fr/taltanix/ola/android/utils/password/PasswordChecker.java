package fr.taltanix.ola.android.utils.password;

import com.mobsandgeeks.saripaar.annotation.Password;

/**
 * The check of Saripaar's @Password rule, for fields checked by hand.
 */
public final class PasswordChecker {

    /**
     * @return true when the password has at least min characters and matches the scheme:
     *         ANY any character, ALPHA letters, digits or '_' only, NUMERIC digits only, and the
     *         other schemes at least one character of each kind they name (lower and upper case,
     *         digit, symbol)
     */
    public static boolean check(final String password, final Password.Scheme scheme, final int min) {
        return password.length() >= min && password.matches(pattern(scheme));
    }

    private static String pattern(final Password.Scheme scheme) {
        switch (scheme) {
        case ALPHA:
            return "\\w+";
        case ALPHA_MIXED_CASE:
            return "(?=.*[a-z])(?=.*[A-Z]).+";
        case NUMERIC:
            return "\\d+";
        case ALPHA_NUMERIC:
            return "(?=.*[a-zA-Z])(?=.*[\\d]).+";
        case ALPHA_NUMERIC_MIXED_CASE:
            return "(?=.*[a-z])(?=.*[A-Z])(?=.*[\\d]).+";
        case ALPHA_NUMERIC_SYMBOLS:
            return "(?=.*[a-zA-Z])(?=.*[\\d])(?=.*([^\\w])).+";
        case ALPHA_NUMERIC_MIXED_CASE_SYMBOLS:
            return "(?=.*[a-z])(?=.*[A-Z])(?=.*[\\d])(?=.*([^\\w])).+";
        default:
            return ".+";
        }
    }
}
