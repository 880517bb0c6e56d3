/*
 * Reads the new_categories entry of the app's controls JSON through ReadFromJson and reports the
 * category names for one control state to a listener. process selects the object keyed by the
 * given state name. Only when that object's "is there new categories" flag is true does it copy
 * the "new categories" array, in order, into a list and deliver the list wrapped in Data. The
 * listener must be set before process is called, or the result is dropped. A missing key or a
 * wrong type throws JSONException, which is printed and ends processing without notifying the
 * listener, and an empty source string is only logged.
 */
package com.zenrefen.photoeditor.controls.newcategories;

import android.content.Context;
import android.util.Log;

import com.zenrefen.photoeditor.controls.newcategories.data.Data;
import com.zenrefen.photoeditor.controls.newcategories.listeners.NewCategoryListener;
import com.zenrefen.photoeditor.util.ReadFromJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCategories {
    private static final String TAG = "testt";

    private NewCategoryListener newCategoryListener;
    private Context context;

    public NewCategories(Context context) {
        this.context = context;
    }

    public void setNewCategoryListener(NewCategoryListener newCategoryListener) {
        this.newCategoryListener = newCategoryListener;
    }

    public void process(String controlStateJson) {
        String controlResponceObject = ReadFromJson.asString(context, "controls", "new_categories");
        if (!controlResponceObject.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(controlResponceObject);
                // For state "v2" and a source of {"v2":{"is there new categories":true,"new
                // categories":["a","b"]}}, the listener receives ["a","b"].
                jsonObject = jsonObject.getJSONObject(controlStateJson);
                if (jsonObject.getBoolean("is there new categories")) {
                    List<String> newCategories = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("new categories");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        newCategories.add(jsonArray.getString(i));
                    }

                    if (newCategoryListener != null) {
                        newCategoryListener.onNewState(new Data(newCategories));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, NewCategories.class.getCanonicalName() + ": got empty string from json file when tried to read it");
        }
    }

}
