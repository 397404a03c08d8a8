// Stand-in for the Facebook SDK's com.facebook.share.model.GameRequestContent: a game request to friends.
package com.facebook.share.model;

/**
 * Keeps only the message and title, unlike the SDK's class, which also holds recipients, data and
 * filters.
 */
public class GameRequestContent {
    private final String message;
    private final String title;

    private GameRequestContent(String message, String title) {
        this.message = message;
        this.title = title;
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
            return new GameRequestContent(message, title);
        }
    }
}
