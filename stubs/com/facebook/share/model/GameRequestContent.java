// Stand-in for the Facebook SDK's sharing (see FacebookSdk).
package com.facebook.share.model;

public final class GameRequestContent {
    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setMessage(String message) {
            return this;
        }

        public GameRequestContent build() {
            return content;
        }
    }
}
