/*
 * Holds the title and image of a recipe grid cell and forwards both taps and long presses on the
 * whole cell to one GridClickListener.
 */
package oklo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.arabicfoodrecipes.R;

public final class GridRecipeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private GridClickListener clickListener;
    public TextView title;
    public ImageView image;

    public GridRecipeViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.recipe_title);
        image = (ImageView) itemView.findViewById(R.id.recpie_imageview);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * The listener must be set before the cell can be tapped, since both handlers call it
     * directly.
     */
    public final void setClickListener(GridClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(View v) {
        this.clickListener.onItemSelected();
    }

    @Override
    public final boolean onLongClick(View v) {
        this.clickListener.onItemSelected();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    public interface GridClickListener {
        void onItemSelected();
    }
}
