/*
 * Encrypts strings with AES in ECB mode with PKCS5 padding, keyed from a seed string.
 * computeKeyHash reads two numbers from the seed, passes the second through one of four arithmetic
 * formulas chosen by the first, and hashes the decimal result with MD5. The bytes of the resulting
 * 32 hex characters become the AES key, so encrypt and decrypt must receive the same seed to use
 * the same key.
 */
package fr.taltanix.ola.android.crypto;

import android.util.Log;

import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtils {

    /**
     * AES encryption is performed based on generated key by this function and clear datas provided.
     * 
     * @param randomSeed:
     *            the seed from which the key is derived
     * @return the MD5 hash of computed key
     */
    public static String computeKeyHash(String randomSeed) {
        // For seed A2K10, the digits between A and K give 2 and those after K give 10; case 2 then
        // yields 10 * 1664525 + 1013904223 = 1030549473.
        int rId = extractNumber(randomSeed, "A", "K");
        int r = extractNumber(randomSeed, "K", null);
        long result = 0;
        // A selector outside 1 to 4 leaves result at 0, so the key comes from the hash of the text
        // "0".
        switch (rId) {
            case 1:
                result = (r * 16807L) % 4294967295L;
                break;
            case 2:
                result = ((r * 1664525L) + 1013904223L) % 4294967295L;
                break;
            case 3:
                result = (r * 69069L) % 4294967295L;
                break;
            case 4:
                result = ((r * 22695477L) + 1) % 4294967295L;
                break;
        }
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String seed = String.valueOf(result);
            md.update(seed.getBytes());
            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff keeps the byte unsigned, and single digits are padded so each
                // byte adds exactly two characters.
                String hex = Integer.toHexString(0xff & digest[i]);
                if (hex.length() == 2) {
                    hexString.append(hex);
                } else if (hex.length() == 1) {
                    hexString.append("0" + hex);
                } else {
                    hexString.append("00");
                }
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5 = "";
        }
        return md5;
    }

    // Digits found from startTag up to endTag (or the end of the string), 0 if none.
    private static int extractNumber(String randomSeed, String startTag, String endTag) {
        int startId = randomSeed.indexOf(startTag);
        // A missing tag, or K placed before A, makes substring throw
        // StringIndexOutOfBoundsException.
        int endId = endTag != null ? randomSeed.indexOf(endTag) : randomSeed.length();
        String leadNumber = randomSeed.substring(startId, endId).replaceAll("[^0-9]", "");
        int nuber = 0;
        try {
            // No digits, or a value beyond int range, throws NumberFormatException here and leaves
            // 0.
            nuber = Integer.parseInt(leadNumber);
        } catch (NumberFormatException e) {
        }
        return nuber;
    }

    public static String encrypt(String key, String value) {
        String result = null;
        // Null or empty input returns null without encrypting; any failure is logged and also
        // returns null.
        if (value != null && value.length() != 0) {
            try {
                String keyHash = CryptUtils.computeKeyHash(key);
                SecretKeySpec skeySpec = new SecretKeySpec(keyHash.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                byte[] encrypted = cipher.doFinal(value.getBytes());
                result = Base64.encodeBase64String(encrypted);
            } catch (Exception e) {
                Log.e("Crypt", "Erreur lors de l'encryptage", e);
            }
        }
        return result;
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        String decrypted = null;
        try {
            String keyHash = computeKeyHash(key);
            SecretKeySpec skeySpec = new SecretKeySpec(keyHash.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] raw = Base64.decodeBase64(encrypted);
            // Any failure here, such as a padding error from a wrong seed, is swallowed and null
            // is returned, although the method declares throws Exception.
            byte[] original = cipher.doFinal(raw);
            decrypted = new String(original);
        } catch (Exception e) {
        }
        return decrypted;
    }
}
