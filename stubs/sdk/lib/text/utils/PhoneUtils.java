/*
 * Stands in for lib.text.utils.PhoneUtils, a phone number helper that no registry serves. Plain
 * stand-in with the two checks the phone rule needs.
 */
package lib.text.utils;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * Removes spaces, dots and dashes: "06 12.34-56 78" gives "0612345678".
     */
    public static String normalize(String phoneNumber) {
        return phoneNumber.replaceAll("[\\s.\\-]", "");
    }

    public static boolean startsWith(String phoneNumber, String prefix) {
        return phoneNumber.startsWith(prefix);
    }
}
