/*
 * Holds the views of one recipe or category row and forwards taps and long presses on the whole
 * row to a RecipeClickListener. CategoryAdapter and RecipeAdapter set a new listener on every
 * bind, so a recycled holder acts on the item it currently shows.
 */
package oklo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.arabicfoodrecipes.R;

public final class RecipeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public TextView title, number;
    public ImageView image, bookmarkIcon, newBadge;
    private RecipeClickListener clickListener;

    public RecipeViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.recipe_title);
        number = (TextView) itemView.findViewById(R.id.number);
        image = (ImageView) itemView.findViewById(R.id.recipe_imageview);
        bookmarkIcon = (ImageView) itemView.findViewById(R.id.icon);
        newBadge = (ImageView) itemView.findViewById(R.id.new_img);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * Must be called before the row can be tapped, because both handlers call the listener without
     * a null check.
     */
    public final void setClickListener(RecipeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(View v) {
        this.clickListener.onItemSelected();
    }

    @Override
    public final boolean onLongClick(View v) {
        this.clickListener.onItemSelected();
        // Consuming the long press keeps a click from also firing after it.
        return true;
    }

    public interface RecipeClickListener {
        void onItemSelected();
    }
}
