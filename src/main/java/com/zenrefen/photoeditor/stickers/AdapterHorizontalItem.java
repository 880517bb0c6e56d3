/*
 * Supplies image rows for a list from an array of asset file names. Each row inflates
 * horizontal_data_view once, caches its ImageView in a Holder set as the view tag, and reuses both
 * when the list recycles the view. Picasso then loads the file from the app's assets folder into
 * that ImageView, fitted to its size, with a loading placeholder until it arrives.
 */
package com.zenrefen.photoeditor.stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.Global;
import com.squareup.picasso.Picasso;

public class AdapterHorizontalItem extends ArrayAdapter<String> {

    /**
     * The same array is handed to the superclass; getCount and getView read this reference.
     */
    String[] imageList = null;
    private LayoutInflater mInflater;

    Context m_context;
    Global m_global;

    public AdapterHorizontalItem(Context context, String[] items) {
        super(context, R.layout.horizontal_data_view, items);
        this.imageList = items;
        mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        m_context = context;
        // The application object must be a Global, or this cast throws.
        m_global = (Global)m_context.getApplicationContext();

    }
    @Override
    public int getCount(){
        return imageList.length;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        Holder holder;
        // A null convertView means no row is being recycled, so a new one is inflated and tagged
        // with its holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.horizontal_data_view,
                    parent, false);
            holder = new Holder();

            holder.iv = (ImageView) convertView.findViewById(R.id.ivHorizontalItem);


            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        String filename = imageList[position];

        // Loading into a recycled ImageView replaces Picasso's earlier request for it, so a reused
        // row does not end up showing an image from its old position.
        Picasso.get()
                .load("file:///android_asset/" + filename)
                .fit()
                .noFade()
                .placeholder(R.drawable.loading)
                .into(holder.iv);

        return convertView;

    }

    private static class Holder {
        public ImageView iv;
    }

}
