// Stand-in for Firebase App Indexing's Indexable: one entry (type, name, url, image) for the on-device index.
package com.google.firebase.appindexing;

public final class Indexable {
    private final String type;
    private final String name;
    private final String url;
    private final String image;

    private Indexable(String type, String name, String url, String image) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public static class Builder {
        private final String type;
        private String name;
        private String url;
        private String image;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Indexable build() {
            return new Indexable(type, name, url, image);
        }
    }
}
