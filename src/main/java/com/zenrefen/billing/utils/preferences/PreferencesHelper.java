/*
 * Writes and reads single SharedPreferences values in a private preferences file named by the
 * caller. A TYPE constant chooses which typed put or get call is used. The value or default is
 * cast to the Java type that TYPE names, so a mismatch such as TYPE.INT with a String throws
 * ClassCastException. A null number or boolean fails on unboxing.
 */
package com.zenrefen.billing.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {

    /**
     *  int, String, Boolean, Long, Float ---- DEFAULT CASTING VALUE
     */
    public enum TYPE {
        INT, STRING, BOOLEAN, LONG, FLOAT
    }

    /**
     *       int, String, Boolean, Long, Float ---- MANUALLY CASTING
     * provide <INTEGER> <STRING> <BOOLEAN> <LONG> <FLOAT>
     */
    public static <T> void write(Context context, String prefsName, TYPE type, String key, T param) {
        // Opens a new editor on each call. Every case falls through to the single apply() at the
        // end, so exactly one value is written per call.
        SharedPreferences.Editor lp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

        switch (type) {

            case INT:
                lp.putInt(key, (Integer) param);
                break;

            case STRING:
                lp.putString(key, (String) param);
                break;

            case BOOLEAN:
                lp.putBoolean(key, (Boolean) param);
                break;

            case LONG:
                lp.putLong(key, (Long) param);
                break;

            case FLOAT:
                lp.putFloat(key, (Float) param);
                break;
        }

        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, without reporting failure.
        lp.apply();
    }

    /**
     *  int, String, Boolean, Long, Float ---- MANUALLY CASTING
     *  cast returning value
     */
    @SuppressWarnings({"unchecked", "SpellCheckingInspection", "ConstantConditions"})
    public static <T> T read(Context context, String prefsName, TYPE type, String key, T param) {
        SharedPreferences lp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        switch (type) {

            case INT:
                // The stored value is rewrapped and cast to T. For example, read(ctx, name, INT,
                // key, 5) returns 5 when key is absent, and the stored int when it is present.
                return (T) Integer.valueOf(lp.getInt(key, (Integer) param));

            case STRING:
                return (T) lp.getString(key, (String) param);

            case BOOLEAN:
                return (T) Boolean.valueOf(lp.getBoolean(key, (Boolean) param));

            case LONG:
                return (T) Long.valueOf(lp.getLong(key, (Long) param));

            case FLOAT:
                return (T) Float.valueOf(lp.getFloat(key, (Float) param));
        }

        return null;
    }
}
