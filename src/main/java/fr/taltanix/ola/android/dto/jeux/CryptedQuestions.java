package fr.taltanix.ola.android.dto.jeux;

/**
 * Quiz questions as sent by the server: the seed and the questions encrypted with it (Base64).
 */
public class CryptedQuestions {
    private String seed;
    private String questions;

    public String getSeed() {
        return seed;
    }

    public String getQuestions() {
        return questions;
    }
}
