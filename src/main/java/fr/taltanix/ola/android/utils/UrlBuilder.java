package fr.taltanix.ola.android.utils;

import fr.taltanix.ola.android.image2.ImageSize;

/**
 * Builds the URLs of the images, sounds and files that the app loads from the asset host. Each
 * builder gives null for a null name, so callers can fall back on their default image.
 */
public final class UrlBuilder {

    private static final String BASE_URL = "https://assets.app.example";

    /**
     * @param path path from the host root, starting with "/": "/articles/a.jpg" gives
     *             BASE_URL + "/articles/a.jpg"
     */
    public static String buildUrl(final String path) {
        return path != null ? BASE_URL + path : null;
    }

    /**
     * Same as buildUrl: the album pages give the gallery or article folder with the file name.
     */
    public static String buildImageUrl(final String path) {
        return buildUrl(path);
    }

    /**
     * Sized image: the width of the size goes before the path, so "/maillots/12.png" in SMALL
     * gives BASE_URL + "/72/maillots/12.png".
     */
    public static String joinUrl(final String path, final ImageSize size) {
        return path != null ? buildUrl("/" + size.getWidth() + path) : null;
    }

    public static String jerseyUrl(final String maillot, final ImageSize size) {
        return maillot != null ? joinUrl("/maillots/" + maillot, size) : null;
    }

    public static String blasonUrl(final String blason, final ImageSize size) {
        return blason != null ? joinUrl("/blasons/" + blason, size) : null;
    }

    /**
     * Photo or sound of the players' gallery, the folder AlbumActivity pages through.
     */
    public static String buildMediaUrl(final String fileName) {
        return fileName != null ? buildUrl("/gallery/" + fileName) : null;
    }

    public static String newsUrl(final String image) {
        return image != null ? buildUrl("/actualites/" + image) : null;
    }

    public static String articleUrl(final String image) {
        return image != null ? buildUrl("/articles/" + image) : null;
    }

    /**
     * Pictogram (icon) of a game.
     */
    public static String pictogramUrl(final String picto) {
        return picto != null ? buildUrl("/pictos/" + picto) : null;
    }

    /**
     * Same as pictogramUrl, for the game a gallery media comes from.
     */
    public static String buildPictoUrl(final String picto) {
        return pictogramUrl(picto);
    }

    public static String trophyUrl(final String pictogramme) {
        return pictogramme != null ? buildUrl("/trophees/" + pictogramme) : null;
    }

    /**
     * Image of a quiz question, in the folder of its game.
     */
    public static String gameUrl(final String gameId, final String image) {
        return image != null ? buildUrl("/jeux/" + gameId + "/" + image) : null;
    }

    /**
     * Background image or sound track of a capture challenge. FileDownloader also uses the same
     * name for the local copy.
     */
    public static String captureUrl(final String fileName) {
        return fileName != null ? buildUrl("/defis/" + fileName) : null;
    }
}
