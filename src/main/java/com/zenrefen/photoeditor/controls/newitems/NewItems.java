/*
 * Reads the "new_categories" controls JSON through ReadFromJson and turns one pack's entry into
 * per-pack state for callers. stateChange compares the pack's numeric "check" with the value last
 * saved in SharedPreferences and, on a mismatch, wipes three per-pack preference files before
 * saving the new number. getUpdatedCategories lists the pack's updated category names, and process
 * gathers the new items and their links for one category and hands them to the registered
 * NewItemsListener. Each of these reparses the JSON, and JSON errors are printed and swallowed,
 * leaving a zero check, an empty or partial list, or no callback.
 */
package com.zenrefen.photoeditor.controls.newitems;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenrefen.photoeditor.controls.newitems.data.Data;
import com.zenrefen.photoeditor.controls.newitems.listeners.NewItemsListener;
import com.zenrefen.photoeditor.util.ReadFromJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewItems {

    private static final String TAG = "testt";

    private Context context;
    /**
     * Optional; process skips the callback while this is null.
     */
    private NewItemsListener newItemsListener;

    public NewItems(Context context) {
        this.context = context;
    }

    public void setNewItemsListener(NewItemsListener newItemsListener) {
        this.newItemsListener = newItemsListener;
    }

    /**
     * On first run nothing is stored, so the default -1 differs from any non-negative check and
     * the files are cleared once; for example, stored 3 and JSON 4 clears and saves 4, while
     * stored 4 and JSON 4 clears nothing.
     */
    public void stateChange(String pack) {
        SharedPreferences sp1 = context.getSharedPreferences("check update change " + pack, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sp1.edit();

        // A failed read yields 0, which still counts as a change against any other stored value.
        int check = getCheck(pack);
        if (check != sp1.getInt("check", -1)) {

            SharedPreferences.Editor editor2 = context.getSharedPreferences("updated_categories_"+pack+"_preferences", Context.MODE_PRIVATE).edit();
            editor2.clear();
            editor2.apply();

            SharedPreferences.Editor editor3 = context.getSharedPreferences("new_in_"+pack+"_preferences", Context.MODE_PRIVATE).edit();
            editor3.clear();
            editor3.apply();
            // The frame-family screens keep their "new" badges under this name.
            context.getSharedPreferences("new_in_categories_"+pack+"_preferences", Context.MODE_PRIVATE).edit().clear().apply();

            editor1.putInt("check", check);
        } else {
            editor1.putInt("check", check);
        }
        // apply persists asynchronously; the saved number makes the next call with an unchanged
        // check leave the files alone.
        editor1.apply();
    }

    private int getCheck(String pack) {
        String json = ReadFromJson.asString(context, "controls", "new_categories");

        int check = 0;
        // new JSONObject("") throws, so an empty read lands in the catch and returns 0, as does a
        // missing pack key or a non-numeric check.
        try {
            JSONObject jsonObject = new JSONObject(json);
            check = jsonObject.getJSONObject(pack).getInt("check");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return check;
    }

    /**
     * Returns an empty list when the JSON is empty, the pack's flag is false or missing, or
     * parsing fails before the first name; a failure partway keeps the names already added.
     */
    public List<String> getUpdatedCategories(String pack) {

        List<String> updatedCategories = new ArrayList<>();

        String json = ReadFromJson.asString(context, "controls", "new_categories");

        try {
            // Empty content is only logged and yields the empty list.
            if (!json.equals("")) {
                JSONObject jsonObject = new JSONObject(json).getJSONObject(pack);

                if (jsonObject.getBoolean("is there updated categories")) {
                    JSONArray array = jsonObject.getJSONArray("updated categories");

                    for (int i = 0; i < array.length(); ++i) {
                        updatedCategories.add(array.getString(i));
                    }
                }
            } else {
                Log.d(TAG, NewItems.class.getCanonicalName() + ": got empty string from json file when tried to read it");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updatedCategories;
    }

    /**
     * Scans every "updated categories details" entry and appends the items and links of each entry
     * whose "category" equals the argument, so several entries for one category are concatenated
     * in order. The listener fires once after the scan, even when nothing matched (then with two
     * empty lists); it does not fire on empty JSON, a false flag, or any JSONException.
     */
    public void process(String pack, String category) {

        List<String> newItems = null;
        List<String> linksToNewItems = null;

        String json = ReadFromJson.asString(context, "controls", "new_categories");

        try {
            if (!json.equals("")) {
                JSONObject jsonObject = new JSONObject(json).getJSONObject(pack);

                if (jsonObject.getBoolean("is there updated categories")) {
                    // Items and links go into separate lists, so position i in each refers to the
                    // same item only when every matching entry lists both arrays in the same order
                    // and count.
                    newItems = new ArrayList<>();
                    linksToNewItems = new ArrayList<>();

                    JSONArray array = jsonObject.getJSONArray("updated categories details");

                    for (int i = 0; i < array.length(); ++i) {
                        if (array.getJSONObject(i).getString("category").equals(category)) {

                            JSONArray ni = array.getJSONObject(i).getJSONArray("new items");
                            for (int j = 0; j < ni.length(); ++j) {
                                newItems.add(ni.getString(j));
                            }

                            JSONArray lni = array.getJSONObject(i).getJSONArray("links to new items");
                            for (int j = 0; j < lni.length(); ++j) {
                                linksToNewItems.add(lni.getString(j));
                            }
                        }
                    }

                    if (newItemsListener != null) {
                        // The third Data argument receives the category name, which Data exposes
                        // through getPack.
                        newItemsListener.onNewState(new Data(newItems, linksToNewItems, category));
                    }
                }
            } else {
                Log.d(TAG, NewItems.class.getCanonicalName() + ": got empty string from json file when tried to read it");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
