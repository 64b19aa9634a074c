package fr.taltanix.ola.android.api.base;

import org.androidannotations.api.rest.RestClientErrorHandling;

/**
 * BASE API
 */
public interface BaseApi extends RestClientErrorHandling {

}
