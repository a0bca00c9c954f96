package oklo;

import com.crashlytics.android.Crashlytics;
import com.priratec.food.recipes.RecipeDetailActivity;
import com.priratec.modelclasses.ratings.Rating;
import com.priratec.ui.DialogUtils;

/**
 * Handles the rating-post reply by showing a toast, reloading stats and notifying the host. A host
 * that is not a RecipeDetailActivity, or a detached fragment, is logged instead of thrown.
 */
final class RatingCallback implements retrofit2.d<Rating> {
    
    final RecipeStatsFragment fragment;
    
    RatingCallback(RecipeStatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(retrofit2.l<Rating> response) {
        DialogUtils.showToast("Rating/Review posted!");
        fragment.loadStats();
        try {
            ((RecipeDetailActivity)fragment.getActivity()).onRatingPosted();
        }
        catch(Exception e) {
            Crashlytics.logException(e);
        }
        
        
    }

    @Override
    public void a(Throwable throwable) {
        Crashlytics.logException(throwable);
        
    }

}
