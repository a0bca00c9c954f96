/*
 * List adapter that renders ShoppingItem rows, each made of a toggle button and a name label.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag and tags both child
 * views with the row's item. It then picks a checkbox drawable by priority color and styles
 * checked items with gray strikethrough text. The adapter reads the passed list directly, so
 * changes to that list appear once the list view is refreshed.
 */
package oklo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.priratec.arabicfoodrecipes.R;

import java.util.ArrayList;

public final class ItemAdapter  extends BaseAdapter{
    public Context context;
    private ArrayList<ShoppingItem> items;
    private LayoutInflater inflater;

    public ItemAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an item's id changes when the list is reordered.
        return position;
    }

    static final class ViewHolder {

        ToggleButton checkBox;
        TextView nameView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ingredient, null);
            holder = new ViewHolder();
            holder.checkBox = (ToggleButton) convertView.findViewById(R.id.listbutton);
            holder.nameView = (TextView) convertView.findViewById(R.id.listtext);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Tagging both views with the item lets any listener on them get the ShoppingItem back
        // through getTag.
        holder.checkBox.setTag(items.get(position));
        holder.nameView.setTag(items.get(position));

        // Each of the three Priority values sets its own drawable, so a recycled row shows the
        // current item's color rather than the previous one's.
        if (items.get(position).getColor() == ShoppingItem. Priority.RED) {
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selector_red, 0, 0, 0);

        }
        else if (items.get(position).getColor() == ShoppingItem. Priority.BLUE) {
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selector_blue, 0, 0, 0);

        }
        else if (items.get(position).getColor() == ShoppingItem. Priority.GREEN) {
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selector_green, 0, 0, 0);

        }
        holder.checkBox.setChecked(items.get(position).isChecked());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts 16 dp to pixels with rounding: at density 2.0, 16*2+0.5 = 32.5, which casts to
        // 32.
        holder.checkBox.setCompoundDrawablePadding((int) ((16* metrics.density) + 0.5));
        holder.nameView.setText(items.get(position).getName());

        // Both branches set the flags and the color, because a recycled view keeps the previous
        // row's strikethrough and text color.
        if (items.get(position).isChecked()) {

            holder.nameView.setPaintFlags(holder.nameView.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
            holder.nameView.setTextColor(Color.GRAY);
        }
        else {
            holder.nameView.setPaintFlags(holder.nameView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.nameView.setTextColor(Color.BLACK);

        }
        

        return convertView;
    }
}
