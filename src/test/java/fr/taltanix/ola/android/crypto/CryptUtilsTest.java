/*
 * Checks how CryptUtils derives the AES key from a seed of the form "A<n>K<k>" and that encrypt
 * and decrypt round-trip under that seed. The digit after A selects one of four formulas applied
 * to the number after K, and the key is the MD5 hex of the formula's decimal result; md5Hex
 * rebuilds that value independently for comparison.
 */
package fr.taltanix.ola.android.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quiz job: questions travel AES-encrypted under a key derived from the seed "A<id>K<n>". */
@RunWith(RobolectricTestRunner.class)
public class CryptUtilsTest {

    /**
     * BigInteger(1, d) reads the digest as a positive number and %032x pads it with leading zeros,
     * so the hex is always 32 characters.
     */
    private static String md5Hex(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes());
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void keyComesFromTheGeneratorTheSeedNames() throws Exception {
        // For example "A1K7" gives 7 * 16807 = 117649, so the key is the MD5 hex of "117649";
        // "A3K7" gives 483483 and "A4K7" gives 158868340.
        assertEquals(md5Hex(String.valueOf(7L * 16807L)), CryptUtils.computeKeyHash("A1K7"));
        // The second formula wraps modulo 4294967295; for k = 7 the sum 1025555898 is below it and
        // stays as is.
        assertEquals(md5Hex(String.valueOf((7L * 1664525L + 1013904223L) % 4294967295L)), CryptUtils.computeKeyHash("A2K7"));
        assertEquals(md5Hex(String.valueOf(7L * 69069L)), CryptUtils.computeKeyHash("A3K7"));
        assertEquals(md5Hex(String.valueOf(7L * 22695477L + 1)), CryptUtils.computeKeyHash("A4K7"));
    }

    @Test
    public void decryptGivesBackWhatWasEncrypted() throws Exception {
        String json = "[{\"question\":\"Combien de joueurs ?\",\"reponse\":\"ONZE\"}]";
        // The same seed used for both calls is what makes the text come back; the sealed text must
        // differ from the input.
        String sealed = CryptUtils.encrypt("A2K12345", json);
        assertNotEquals(json, sealed);
        assertEquals(json, CryptUtils.decrypt("A2K12345", sealed));
    }

    @Test
    public void decryptUnderAnotherSeedGivesNothing() throws Exception {
        String sealed = CryptUtils.encrypt("A1K42", "secret");
        // Decrypting under a seed that selects another formula gives null rather than garbled
        // text, and encrypting an empty text also gives null.
        assertNull(CryptUtils.decrypt("A3K42", sealed));
        assertNull(CryptUtils.encrypt("A1K42", ""));
    }
}
