package fr.taltanix.ola.android.dto.custo;

/**
 * Answer to a jersey or team creation: the URL of the generated image.
 */
public class RetourCustoImageDto {
    private String url;

    public String getUrl() {
        return url;
    }
}
