/*
 * Shows frame-like items from a downloaded category folder: frames, borders, montages, coloring
 * book or invitation cards. Items that Retrieve lists as new, and that the user has not marked
 * seen, get a "new" label. Each getView derives the folder from the stored "index" value plus one
 * and from the "check_download" value. It then loads the image file with Picasso and writes a path
 * into the static path field. When the device has no network, a toast warns the user once.
 */
package com.zenrefen.photoeditor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.controls.Retrieve;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.Utils;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameAdapter extends ArrayAdapter<Frame> {

    /**
     * Static and overwritten on every getView, so it holds the path of the row drawn last, shared
     * by all instances.
     */
    public static String path;
    /**
     * counter only moves from 0 to 1, which limits the offline toast to once per adapter.
     */
    int index, counter = 0;
    private String application;
    private String category;
    Context context;
    private List<String> newItemsList;

    public FrameAdapter(Context context, ArrayList<Frame> frames, String application, String category) {
        super(context, 0, frames);
        this.context = context;
        this.application = application;
        this.category = category;
        // Read only here, so items marked new afterwards need a new adapter.
        newItemsList = Retrieve.getNewItems(context, application, category);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Frame frame = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.frame_list_item, parent, false);
        }

        TextView newItemTv = convertView.findViewById(R.id.newItemTv);

        newItemTv.setVisibility(View.GONE);

        // Drops everything from the last dot, so "gold.png" gives "gold". A name without a dot
        // makes substring throw.
        String checkName = frame.getNameCheck().substring(0, frame.getNameCheck().lastIndexOf("."));

        //check if this item is new and not yet seen
        if(newItemsList != null && newItemsList.size() > 0) {
            for (String newItemName : newItemsList) {
                if (newItemName.equals(checkName)) {
                    // Only the five frame-like applications have a preferences name; any other
                    // application reads a file with an empty name.
                    String preferencesName = "";

                    if (application.equals("frames")) {
                        preferencesName = "new_in_categories_frames_preferences";
                    }

                    if (application.equals("borders")) {
                        preferencesName = "new_in_categories_borders_preferences";
                    }

                    if (application.equals("montages")) {
                        preferencesName = "new_in_categories_montages_preferences";
                    }

                    if (application.equals("coloring_book")) {
                        preferencesName = "new_in_categories_coloring_book_preferences";
                    }

                    if (application.equals("invitation_cards")) {
                        preferencesName = "new_in_categories_invitation_cards_preferences";
                    }

                    // The key is category_name, so category "wedding" and "gold.png" give
                    // "wedding_gold". break stops at the first unseen match.
                    if (!PreferencesHelper.read(context, preferencesName, "boolean", category.concat("_").concat(checkName), false)) {
                        newItemTv.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }

        // Adds one to the stored index to get the folder number, so a stored "2" selects
        // category3. A non-numeric value in the file makes parseInt throw.
        index = Integer.parseInt(Utils.readFromFile(context, "index")) + 1;
        // A check_download of "4" or "5" picks the borders or montages folder named category<n>
        // with no space. Any other value uses the frames folder named "category <n>", with a
        // space.
        if (Utils.readFromFile(context, "check_download").equals("4")) {
            path = context.getExternalFilesDir(null).getAbsolutePath() + "/borders/downloaded categories/category" + index + "/" + frame.getNameCheck();
        } else if (Utils.readFromFile(context, "check_download").equals("5")) {
            path = context.getExternalFilesDir(null).getAbsolutePath() + "/montages/downloaded categories/category" + index + "/" + frame.getNameCheck();
        } else {
            path = context.getExternalFilesDir(null).getAbsolutePath() + "/frames/downloaded categories/category " + index + "/" + frame.getNameCheck();
        }

        ImageView frameImage = convertView.findViewById(R.id.image);
        String imagePath;
        // imagePath uses the application name as its top folder rather than the check_download
        // value, with the same space rule. A value of "4" or "5" gives category3, and anything
        // else gives "category 3".
        if (Utils.readFromFile(context, "check_download").equals("5") || Utils.readFromFile(context, "check_download").equals("4")) {
            imagePath = context.getExternalFilesDir(null).getAbsolutePath().concat("/").concat(application).concat("/").concat("downloaded categories").concat("/").concat("category" + index).concat("/").concat(frame.getNameCheck());
        } else {
            imagePath = context.getExternalFilesDir(null).getAbsolutePath().concat("/").concat(application).concat("/").concat("downloaded categories").concat("/").concat("category " + index).concat("/").concat(frame.getNameCheck());
        }
        Log.d("testt", "getView: " + imagePath);
        Picasso.get()
                .load(new File(imagePath))
                .placeholder(R.drawable.frames_loading)
                .into(frameImage);

        // When offline, the same file is requested again into the row after the toast check.
        if (!IronSourceUtils.isNetworkConnected(context)) {
            if (counter == 0) {
                Toast.makeText(this.context, "This option may not work if your internet is off", Toast.LENGTH_LONG).show();
                counter = 1;
            }
            Picasso.get()
                    .load(new File(imagePath))
                    .placeholder(R.drawable.frames_loading)
                    .into(frameImage);
        }

        return convertView;
    }

}
