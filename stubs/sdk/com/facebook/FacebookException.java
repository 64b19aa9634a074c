/*
 * Stands in for com.facebook.FacebookException of the Facebook Android SDK (sign-in service, not
 * reachable here). Plain stand-in: the stand-in SDK never raises it.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
