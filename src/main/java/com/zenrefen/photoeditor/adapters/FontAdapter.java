/*
 * Fills a list of downloaded fonts. Each row shows the item's number text and a "Preview Font"
 * sample drawn in that font, with a check icon on the row whose position equals the selected
 * index. The font file is read from the fonts folder under the app's external files directory,
 * using the item's name-check value as the file name. Each getView stores the typeface it just
 * built in the static field. As a result, getTypeface returns the font of whichever row was drawn
 * last, not necessarily the selected one.
 */
package com.zenrefen.photoeditor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.TextEditorMain;

import java.util.List;

public class FontAdapter extends ArrayAdapter<FontViewItem> {
    private Context context;
    public static Typeface typeface;
    List<FontViewItem> items;
    private int resource;
    private String textRes;
    TextEditorMain textEditorMain;
    /**
     * Defaults to 0, so the first row shows as selected until setSelectedIndex is called. The
     * setter does not refresh the list, so callers need notifyDataSetChanged for the change to
     * show.
     */
    private int selectedIndex;

    public static Typeface getTypeface() {
        return typeface;
    }

    public FontAdapter(Context context, int resource, List<FontViewItem> items, String textRes) {
        super(context, resource, items);
        this.context = context;
        this.textRes = textRes;
        this.resource = resource;
        this.items = items;
    }

    public void setSelectedIndex(int ind) {
        this.selectedIndex = ind;
    }

    public int getItemViewType(int position) {
        return this.items.size();
    }

    public class ViewHolder {
        ImageButton buttonSelected;
        TextView font_counter;
        TextView txtFont;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        FontViewItem font = this.items.get(position);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        if (convertView == null) {
            // Inflated with a null parent, so the layout params of the row's root are not applied.
            convertView = inflater.inflate(R.layout.item_layout_font, null);
            ViewHolder newHolder = new ViewHolder();
            newHolder.txtFont = (TextView) convertView.findViewById(R.id.dp_text_font);
            newHolder.buttonSelected = (ImageButton) convertView.findViewById(R.id.dp_icon_selected);
            newHolder.font_counter = (TextView) convertView.findViewById(R.id.font_counter);
            newHolder.txtFont.setText("Preview Font");
            convertView.setTag(newHolder);
            viewHolder = newHolder;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.font_counter.setText(font.getFontNumber());
        // Builds a new Typeface from file on every bind; for example, a name-check of "roboto.ttf"
        // loads fonts/roboto.ttf under the external files directory. createFromFile throws if the
        // font data cannot be read.
        typeface = Typeface.createFromFile(context.getExternalFilesDir(null).getAbsolutePath() + "/fonts/" + font.getNameCheck());
        viewHolder.txtFont.setTypeface(typeface);
        if (position == this.selectedIndex) {
            viewHolder.buttonSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.buttonSelected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
