package fr.taltanix.ola.android.dto.generic;

/**
 * Answer that carries a body of type T.
 */
public class RestResponse<T> extends SimpleResponse {

    private T body;

    public T getBody() { return body; }

    public void setBody(T body) { this.body = body; }
}
