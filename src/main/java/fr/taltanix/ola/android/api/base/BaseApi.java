package fr.taltanix.ola.android.api.base;

import a.a.a.b.a_2;

/**
 * BASE API
 */
public interface BaseApi extends a_2 {

}
