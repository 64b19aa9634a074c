package fr.taltanix.ola.android.dto.generic;

import java.util.Map;

/**
 * Answer without a body: the header, and the field errors of a FORM_ERROR.
 */
public class SimpleResponse {

    private Header header;

    private Map<String, String> errorDetails;

    public Header getHeader() { return header; }

    public void setHeader(Header header) { this.header = header; }

    public Map<String, String> getErrorDetails() { return errorDetails; }

    public void setErrorDetails(Map<String, String> errorDetails) { this.errorDetails = errorDetails; }
}
