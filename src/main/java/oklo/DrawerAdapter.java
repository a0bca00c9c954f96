/*
 * Feeds a navigation drawer list whose first row is a header with a logo and name, followed by one
 * row per entry in rowTitles. getItemViewType gives type 0 for position 0 and type 1 for every
 * other position, and onCreateViewHolder inflates the matching layout. The holder keeps its type,
 * so onBindViewHolder knows which views it holds.
 */
package oklo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.arabicfoodrecipes.R;
import com.priratec.utils.AppConfig;

public final class DrawerAdapter extends RecyclerView.Adapter{
    /**
     * Parallel arrays of string and drawable resource ids; rowIcons needs at least as many entries
     * as rowTitles.
     */
    private int[] rowTitles, rowIcons;
    private String headerName;
    private int headerImage;

    public DrawerAdapter(int[] rowTitles, int[] rowIcons, String headerName, int headerImage)
    {
        this.rowTitles = rowTitles;
        this.rowIcons = rowIcons;
        this.headerName = headerName;
        this.headerImage = headerImage;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_drawer_row, parent, false);

            return new DrawerViewHolder(v, viewType);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_drawer_header, parent, false);

            return new DrawerViewHolder(v, viewType);
        }

        return null;
    }

    @Override
    public final int getItemViewType(int position) {
        boolean header = position == 0;
        return (header) ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DrawerViewHolder vh = (DrawerViewHolder) holder;

        //ACTUAL ROW
        if (vh.viewType == 1) {
            // Rows sit one below the header, so position 3 shows rowTitles[2] and rowIcons[2].
            vh.rowText.setText(AppConfig.appContext.getString(rowTitles[position - 1]));
            vh.rowIcon.setImageResource(rowIcons[position - 1]);
        } else { //HEADER
            vh.headerLogo.setImageResource(headerImage);
            vh.headerText.setText(headerName);
        }
    }

    @Override
    public final int getItemCount() {
        // One extra item for the header: three titles give four rows.
        return rowTitles.length + 1;
    }

    public static final class DrawerViewHolder extends RecyclerView.ViewHolder {

        TextView headerText, rowText;
        ImageView headerLogo, rowIcon;
        /**
         * Set from the type given at creation, and only the views of that type are looked up.
         */
        int viewType;

        public DrawerViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == 1) {
                rowText = (TextView) itemView.findViewById(R.id.rowText);
                rowIcon = (ImageView) itemView.findViewById(R.id.rowIcon);
                this.viewType = 1;
            } else {
                headerText = (TextView) itemView.findViewById(R.id.name);
                headerLogo = (ImageView) itemView.findViewById(R.id.logo);
                this.viewType = 0;
            }
        }
    }
}
