/*
 * Top-level feed object; Gson fills the list from its "Apps" array of entries.
 */
package com.priratec.crosspromote;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "MismatchedQueryAndUpdateOfCollection", "unused"})
public class AppsResponse {
    @SerializedName("Apps") public List<AppInfo> apps;
}
