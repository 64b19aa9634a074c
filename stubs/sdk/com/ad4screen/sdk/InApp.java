/*
 * Stands in for com.ad4screen.sdk.InApp, an in-app message of the Ad4Screen/Accengage A4S SDK,
 * which no registry serves. Plain stand-in: it only carries the message id.
 */
package com.ad4screen.sdk;

public class InApp {

    private final String id;

    public InApp(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
