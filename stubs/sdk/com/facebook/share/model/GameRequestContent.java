/*
 * Stands in for com.facebook.share.model.GameRequestContent of the Facebook Android SDK (game
 * requests to Facebook friends, not reachable here). Plain stand-in: it holds the message and the
 * title of the request.
 */
package com.facebook.share.model;

public final class GameRequestContent {

    private final String message;
    private final String title;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.title = builder.title;
    }

    public static class Builder {

        private String message;
        private String title;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
