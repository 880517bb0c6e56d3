/*
 * Resets notification preferences whenever the "check" number in the notifications controls JSON
 * changes. check reads that number, compares it with the value saved in "check update
 * notifications", clears the "new notifications" and "messages alert once" preference files on a
 * mismatch, then saves the current number.
 */
package com.zenrefen.photoeditor.controls.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrefen.photoeditor.util.ReadFromJson;

import org.json.JSONException;
import org.json.JSONObject;

public class NewNotifications {

    private static final String TAG = "testt";

    public static void check(Context context) {

        String json = ReadFromJson.asString(context, "controls", "notifications");

        // Empty or malformed JSON or a missing "check" key leaves 0; on first run the stored
        // default -1 differs from any non-negative value, so both files are cleared once.
        int check = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            check = jsonObject.getInt("check");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences sp1 = context.getSharedPreferences("check update notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sp1.edit();

        if (check != sp1.getInt("check", -1)) {


            SharedPreferences.Editor editor2 = context.getSharedPreferences("new notifications", Context.MODE_PRIVATE).edit();
            editor2.clear();
            editor2.apply();

            SharedPreferences.Editor editor3 = context.getSharedPreferences("messages alert once", Context.MODE_PRIVATE).edit();
            editor3.clear();
            editor3.apply();

            editor1.putInt("check", check);
        } else {
            editor1.putInt("check", check);
        }
        editor1.apply();
    }
}
