/*
 * Holds one app as the list shows it. The list builder in CrossPromote creates it from a flattened
 * feed line, and the adapter reads it through the getters.
 */
package com.priratec.crosspromote;

public final class AppItem {
    private String downloadUrl;
    private int position;
    private String imageUrl;
    private String order;
    private boolean visible;
    private String title;
    private String description;
    /**
     * True only when the feed type was exactly "free"; the adapter labels the row Free or Paid
     * from it.
     */
    private boolean free;

    /**
     * The arguments come in a different order from the fields: position, title, description, image
     * URL, download link, order, free flag, visible flag.
     */
    public AppItem(int pos, String ttl, String des, String imgUrl, String link, String ord, boolean fr, boolean visi) {
        downloadUrl = link;
        position = pos;
        imageUrl = imgUrl;
        order = ord;
        visible = visi;
        title = ttl;
        description = des;
        free = fr;
    }

    public final String getTitle() {
        return title;
    }

    public final String getOrder() {
        return order;
    }

    public final String getDescription() {
        return description;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final boolean isFree() {
        return free;
    }
}
