/*
 * Feeds a ListView with one row per AppItem. Each row is inflated from the item layout and filled
 * with the title, the description and a Free or Paid label. Its icon comes through a shared
 * ImageLoader, which may fill the view later from a background thread. Tapping the row's button
 * opens the app's download URL with a view intent.
 */
package com.priratec.crosspromote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    private Context context;
    /**
     * Taken from the list size once, at construction, so it does not follow later changes to the
     * list.
     */
    private int count = 0;
    private List<AppItem> apps;

    public AppListAdapter(List<AppItem> apps, Context context) {
        this.apps = apps;
        this.context = context;
        this.count = apps.size();
        // There is one loader per adapter, so its memory cache and its five-thread pool are shared
        // by every row of this list.
        imageLoader = new ImageLoader(context);
    }

    public final int getCount() {
        return count;
    }

    public final Object getItem(int position) {
        return apps.get(position);
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        final AppItem app = apps.get(position);
        // A new row is inflated on every call and convertView is not used. Each row therefore has
        // its own ImageView entry in the loader.
        RelativeLayout itemContent = (RelativeLayout) LayoutInflater.from(this.context).inflate(ResourceIds.LayoutIds.appItemLayout, parent, false);
        TextView title = itemContent.findViewById(ResourceIds.ViewIds.titleView);
        TextView description = itemContent.findViewById(ResourceIds.ViewIds.descriptionView);
        TextView price = itemContent.findViewById(ResourceIds.ViewIds.priceView);
        ImageView iconView = itemContent.findViewById(ResourceIds.ViewIds.iconView);
        Button actionButton = itemContent.findViewById(ResourceIds.ViewIds.actionButton);
        actionButton.setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        String url = app.getDownloadUrl();
                        // The URL goes to Uri.parse unchanged, and the activity is started from
                        // the context given to the constructor.
                        AppListAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        // Shows a bitmap from memory at once; otherwise it shows the placeholder until the
        // background load finishes.
        imageLoader.displayImage(app.getImageUrl(), iconView);
        title.setText(app.getTitle());
        if (app.isFree()) {
            price.setText("Free");
        } else {
            price.setText("Paid");
        }
        description.setText(app.getDescription());

        return itemContent;
    }
}
