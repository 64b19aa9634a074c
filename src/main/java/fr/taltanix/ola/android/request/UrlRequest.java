/*
 * Holds a URL fixed at construction beside an abstract call() returning a RestResponse for
 * subclasses.
 */
package fr.taltanix.ola.android.request;

import fr.taltanix.ola.android.dto.generic.RestResponse;

public abstract class UrlRequest<T> {

    private String url;

    public UrlRequest(String url){
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract RestResponse<T> call();
}
