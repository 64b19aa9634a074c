/*
 * Five fixed image sizes, each with a short code and a width. The width is stored as a string, so
 * MEDIUM yields code M and width 200 as text, not as an int.
 */
package fr.taltanix.ola.android.image2;

public enum ImageSize {
    XSMALL("XS", "30"),
    SMALL("S", "72"),
    MEDIUM("M", "200"),
    LARGE("L", "400"),
    XLARGE("XL", "1000");

    private final String code;
    private final String width;

    ImageSize(String code, String width) {
        this.code = code;
        this.width = width;
    }

    public String getCode() {
        return code;
    }

    public String getWidth() {
        return width;
    }
}
