/*
 * Holds one app entry as Gson reads it from the feed. Each field takes the value of the JSON key
 * named in its annotation, and every value is kept as text.
 */
package com.priratec.crosspromote;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "unused"})
public final class AppInfo {
    @SerializedName("DownloadURL") public String downloadUrl;
    @SerializedName("Description") public String description;
    @SerializedName("Visibility") public String visibility;
    @SerializedName("ImageURL") public String imageUrl;
    @SerializedName("Title") public String title;
    // Numeric text, because the list builder and the sort comparator parse it as an int.
    @SerializedName("Order") public String order;
    @SerializedName("Type") public String type;
}
