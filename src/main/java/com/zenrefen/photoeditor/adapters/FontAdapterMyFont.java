/*
 * Lists font files given as File objects. Each row shows its one-based number and a "Preview Font"
 * sample in that file's typeface, with a check icon on the selected position. The adapter reuses
 * the tagged view holder when Android passes a recycled row, and only inflates and tags a new one
 * otherwise. Unlike FontAdapter, it keeps no static typeface and numbers rows by position rather
 * than by item data.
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

import java.io.File;
import java.util.List;

public class FontAdapterMyFont extends ArrayAdapter<File> {

    public Context context;
    public int resource;
    public String textRes;
    public SingleTextView singleTextView;
    /**
     * Starts at 0, so the first file is marked until setSelectedIndex changes it. The setter does
     * not refresh the list.
     */
    public int selectedIndex;

    public FontAdapterMyFont(Context context, int resource, List<File> objects, String textRes) {
        super(context, resource, objects);
        this.context = context;
        this.textRes = textRes;
        this.resource = resource;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    // inner class
    public class ViewHolder {
        TextView txtFont;
        ImageButton buttonSelected;
        TextView font_counter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        File font = getItem(position);

        // Replaced on each getView call, so the field holds the SingleTextView created for the
        // last row drawn.
        singleTextView = new SingleTextView(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_layout_font, null);
            viewHolder = new ViewHolder();
            viewHolder.txtFont = (TextView) convertView.findViewById(R.id.dp_text_font);
            viewHolder.font_counter = (TextView) convertView.findViewById(R.id.font_counter);
            viewHolder.txtFont.setText("Preview Font");
            viewHolder.buttonSelected = (ImageButton) convertView.findViewById(R.id.dp_icon_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position 0 displays as "1". String.valueOf is needed because setText with a bare int
        // would be read as a string resource id.
        int itemNo = position + 1;
        viewHolder.font_counter.setText(String.valueOf(itemNo));
        Typeface currentTypeface = Typeface.createFromFile(font);
        viewHolder.txtFont.setTypeface(currentTypeface);

        if (position == selectedIndex)
            viewHolder.buttonSelected.setVisibility(View.VISIBLE);
        else
            viewHolder.buttonSelected.setVisibility(View.INVISIBLE);
        return convertView;
    }

}
