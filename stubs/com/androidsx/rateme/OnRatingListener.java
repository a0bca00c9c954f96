// Stand-in for rate-me's OnRatingListener (com.androidsx.rateme): hears the user's answer to the rate dialog.
package com.androidsx.rateme;

import android.os.Parcelable;

public interface OnRatingListener extends Parcelable {
    /** The user's answer. */
    enum RatingAction { HIGH_RATING_WENT_TO_STORE, LOW_RATING_GAVE_FEEDBACK, LOW_RATING, DECLINED, LATER }

    /** threshold: the least stars that send the user to the store. */
    void onRating(RatingAction action, float threshold);
}
