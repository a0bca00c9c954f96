/*
 * Each holder requests one native ad as soon as it is created, registers the row's asset views,
 * and fills them when the ad loads. The ad stays with the holder across rebinds, because nothing
 * reloads it.
 */
package oklo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.utils.AppConfig;

/**
 * Holder for an ad row of RecipeAdapter: loads a native ad into the row's UnifiedNativeAdView.
 * The row's content stays hidden until an ad arrives, so a failed load leaves an empty row.
 */
public final class AdViewHolder extends RecyclerView.ViewHolder {
    private final UnifiedNativeAdView adView;
    private final View content;

    public AdViewHolder(View itemView) {
        super(itemView);
        adView = (UnifiedNativeAdView) itemView;
        // The first child of the ad view is the block that is shown or hidden as a whole.
        content = adView.getChildAt(0);
        // The asset views are registered with the ad view before setNativeAd, so the SDK tracks
        // clicks and impressions on them.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // The media and image views are hidden, so only the text, the icon and the call to action
        // show.
        adView.findViewById(R.id.ad_media).setVisibility(View.GONE);
        adView.findViewById(R.id.ad_image).setVisibility(View.GONE);
        new AdLoader.Builder(itemView.getContext(), itemView.getContext().getString(R.string.native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        show(ad);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Hiding the content leaves only the empty ad view in the list.
                        content.setVisibility(View.GONE);
                    }
                })
                .build().loadAd(AppConfig.adRequest());
    }

    private void show(UnifiedNativeAd ad) {
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
        // A native ad may have no icon, and in that case the icon view keeps whatever it already
        // held.
        if (ad.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        }
        // This is called after all the text is set, so the registered views already hold the ad's
        // content.
        adView.setNativeAd(ad);
        content.setVisibility(View.VISIBLE);
    }
}
