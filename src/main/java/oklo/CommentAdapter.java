/*
 * Binds comments into rows that show the author's name in bold before the text, a relative time,
 * an avatar and a rating. Rows fade and slide in the first time each position is bound, after a
 * delay that grows with position unless disableStagger was called. Once any of these animations
 * ends, animationFinished stops all further entry animations. The comments list and context are
 * fixed at construction.
 */
package oklo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.modelclasses.comments.Datum;
import com.priratec.utils.AppConfig;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

public final class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Datum> comments;
    private Context context;
    /**
     * Highest position animated so far; rows at or below it are not animated again when scrolled
     * back into view.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Package-visible flag, set by setAnimationFinished or when the first entry animation ends.
     */
    boolean animationFinished = false;
    private boolean staggerEnabled = true;

    public CommentAdapter(Context context, List<Datum> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(v);
    }

    public final void setAnimationFinished(boolean isFinished) {
        this.animationFinished = isFinished;
    }

    public final void disableStagger() {
        this.staggerEnabled = false;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;

        if(!animationFinished) {
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                // Each new row starts 100 pixels lower and transparent. With stagger on, row 5
                // starts 5 × 20 = 100 ms after binding, then takes 300 ms.
                v.setTranslationY(100);
                v.setAlpha(0.f);
                v.animate()
                        .translationY(0)
                        .alpha(1.f)
                        .setStartDelay(staggerEnabled ? position * 20 : 0)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                animationFinished = true;
                            }
                        })
                        .start();
            }
        }
        String name = comments.get(position).getName();
        String body = comments.get(position).getBody();

        // The name is bolded by its character range: name "Ana" and body "Nice" give "Ana Nice"
        // with characters 0 to 3 in bold.
        SpannableStringBuilder str = new SpannableStringBuilder(name + " " + body);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((CommentViewHolder)holder).commentText.setText(str);

        ((CommentViewHolder)holder).dateText.setText(formatTimestamp(comments.get(position).getTimestamp()));

        Picasso.with(AppConfig.appContext)
                .load(comments.get(position).getPhotoUrl())
                .transform(new ImageTransform())
                .fit()
                .into(((CommentViewHolder) holder).avatar);

        // A rating of 0 hides the bar and frees its space (GONE); any other value shows it.
        int rating = comments.get(position).getRating();

        if (rating != 0) {
            ((CommentViewHolder)holder).ratingBar.setVisibility(View.VISIBLE);
            ((CommentViewHolder)holder).ratingBar.setRating(rating);
        } else
            ((CommentViewHolder)holder).ratingBar.setVisibility(View.GONE);
    }

    /**
     * The input is read as GMT in yyyy-MM-dd HH:mm:ss form, written out in the device's time zone,
     * and parsed back with a device-zone formatter, which gives the same instant. PrettyTime then
     * renders that instant relative to now, such as "3 hours ago".
     */
    private static String formatTimestamp(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date d = f.parse(date);

            SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f2.setTimeZone(TimeZone.getDefault());
            String result = f2.format(d);
            PrettyTime p = new PrettyTime();
            return p.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(result));
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            return "00-00-0000 00:00";
        }
    }

    @Override
    public final int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the row's views once per holder, so each bind only sets their content.
     */
    public static final class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView commentText, dateText;
        RatingBar ratingBar;
        ImageView avatar;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentText = (TextView) itemView.findViewById(R.id.tvComment);
            dateText = (TextView) itemView.findViewById(R.id.tvdate);
            ratingBar = (RatingBar) itemView.findViewById(R.id.recipe_rating);
            avatar = (ImageView) itemView.findViewById(R.id.ivUserAvatar);
        }
    }
}
