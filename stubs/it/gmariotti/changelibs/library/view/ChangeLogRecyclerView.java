// Stand-in for the changelog library's ChangeLogRecyclerView (it.gmariotti.changelibs): lists res/raw/changelog.xml.
package it.gmariotti.changelibs.library.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChangeLogRecyclerView extends RecyclerView {
    /** Rows: a header is {versionName, changeDate}, a change is {null, text}. */
    private final List<String[]> rows = new ArrayList<>();

    public ChangeLogRecyclerView(Context context) {
        this(context, null);
    }

    public ChangeLogRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeLogRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The file is always the raw resource named changelog, and nothing is read from attrs,
        // unlike the library, whose XML attributes can point the view at another changelog file.
        int id = context.getResources().getIdentifier("changelog", "raw", context.getPackageName());
        if (id != 0) read(id);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return rows.get(position)[0] != null ? 1 : 0;
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
                text.setPadding(pad * 2, viewType == 1 ? pad * 2 : pad / 2, pad * 2, pad / 2);
                if (viewType == 1) text.setTypeface(Typeface.DEFAULT_BOLD);
                text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                String[] row = rows.get(position);
                ((TextView) holder.itemView).setText(row[0] == null ? "\u2022 " + row[1]
                        : "Version " + row[0] + (row[1] == null ? "" : "  " + row[1]));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
    }

    private void read(int id) {
        try (InputStream in = getResources().openRawResource(id)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev != XmlPullParser.START_TAG) continue;
                if ("changelogversion".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "versionName");
                    rows.add(new String[]{name != null ? name : "", parser.getAttributeValue(null, "changeDate")});
                } else if ("changelogtext".equals(parser.getName())) {
                    rows.add(new String[]{null, parser.nextText().trim()});
                }
            }
        } catch (Exception e) {
            Log.e("ChangeLogRecyclerView", "cannot read the changelog", e);
        }
    }
}
