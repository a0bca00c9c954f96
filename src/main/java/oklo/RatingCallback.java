package oklo;

import com.crashlytics.android.Crashlytics;
import com.priratec.food.recipes.RecipeDetailActivity;
import com.priratec.modelclasses.ratings.Rating;
import com.priratec.ui.DialogUtils;

/**
 * Handles the rating-post reply by showing a toast, reloading stats and the host's comments. A host
 * that is not a RecipeDetailActivity, or a detached fragment, is logged instead of thrown.
 */
final class RatingCallback implements retrofit2.Callback<Rating> {
    
    final RecipeStatsFragment fragment;
    
    RatingCallback(RecipeStatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(retrofit2.Call<Rating> call, retrofit2.Response<Rating> response) {
        DialogUtils.showToast("Rating/Review posted!");
        fragment.loadStats();
        try {
            ((RecipeDetailActivity)fragment.getActivity()).loadComments();
        }
        catch(Exception e) {
            Crashlytics.logException(e);
        }
        
        
    }

    @Override
    public void onFailure(retrofit2.Call<Rating> call, Throwable throwable) {
        Crashlytics.logException(throwable);
        
    }

}
