/*
 * Builds image URLs for two kinds of asset, maillot and blason, from a base URL, the image width
 * and a path segment that picks the variant. The convenience methods only choose that segment and
 * the name, and the two PathUrl methods join the parts.
 */
package fr.taltanix.ola.android.activity.custo;

import fr.taltanix.ola.android.dto.custo.CustoEnum;
import fr.taltanix.ola.android.image2.ImageSize;

public final class CustoUrls {

    private static String BASE_URL = "https://assets.custo.example/img";

    public static String maillotUrl(CustoEnum obj, ImageSize imageSize) {
        return maillotPathUrl("/o/", obj + "", imageSize);
    }

    public static String maillotDesignUrl(final String designId, final ImageSize imageSize) {
        return maillotPathUrl("/d/", designId, imageSize);
    }

    /**
     * Example: path /o/, name A and width 400 give the base URL followed by /maillot/400/o/A.png.
     */
    public static String maillotPathUrl(String path, String objName, ImageSize imageSize) {
        final String width = imageSize.getWidth() + "";
        return BASE_URL + "/maillot/" + width + path + objName + ".png";
    }

    public static String maillotSizeUrl(int index, ImageSize imageSize) {
        return maillotPathUrl("/s/", index + "", imageSize);
    }

    public static String blasonUrl(CustoEnum obj, ImageSize imageSize) {
        return blasonPathUrl("/o/", obj + "", imageSize);
    }

    public static String blasonDesignUrl(final String designId, final CustoEnum blason, final ImageSize imageSize) {
        return blasonPathUrl("/d//" + blason, designId, imageSize);
    }

    /**
     * This adds a slash on each side of path, so path /o/ with name A and width 400 gives the base
     * URL followed by /blason/400//o//A.png.
     */
    public static String blasonPathUrl(String path, String objName, ImageSize imageSize) {
        return BASE_URL + "/blason/" + imageSize.getWidth() + "/" +
                path + "/" + objName + ".png";
    }

    public static String badgeUrl(final String badge, final ImageSize imageSize) {
        return maillotPathUrl("/p/", badge, imageSize);
    }

    public static String blasonSizeUrl(final int size, final CustoEnum blason, final ImageSize imageSize) {
        // The enum's string form and the size are joined with no separator, so item A and size 3
        // make the name A3.
        return blasonPathUrl("/s/", blason + "" + size, imageSize);
    }

    public static String blasonBadgeUrl(final String badge, final ImageSize imageSize) {
        return blasonPathUrl("/p/", badge, imageSize);
    }

}
