/*
 * Typed wrapper over SharedPreferences: write and read take a file name, a type tag from the three
 * TYPE_ constants, a key and a value, and switch on the tag to choose the matching put or get.
 */
package com.zenrefen.photoeditor.livewallpapers.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_INT = "int";


    /**
     * An unknown tag writes nothing. A value of the wrong type throws ClassCastException, a null
     * with TYPE_BOOLEAN or TYPE_INT throws on unboxing, and apply() saves in the background
     * without returning a result.
     */
    public static <T> void write(Context context, String fileName, String type, String key, T value) {
        SharedPreferences.Editor pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        switch (type) {
            case TYPE_BOOLEAN:
                boolean booleanValue = (Boolean) value;
                pref.putBoolean(key, booleanValue);
                break;
            case TYPE_STRING:
                String stringValue = (String) value;
                pref.putString(key, stringValue);
                break;
            case TYPE_INT:
                int intValue = (Integer) value;
                pref.putInt(key, intValue);
                break;
        }
        pref.apply();
    }

    /**
     * value is the default used when the key is absent; an unknown tag returns null. T must match
     * the tag, e.g. read(ctx, file, TYPE_INT, key, 0) yields an Integer.
     */
    public static <T> T read(Context context, String fileName, String type, String key, T value) {
        T finalValue = null;
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        switch (type) {
            case TYPE_BOOLEAN:
                finalValue = (T) ((Boolean) pref.getBoolean(key, (Boolean) value));
                break;
            case TYPE_STRING:
                finalValue = (T) ((String) pref.getString(key, (String) value));
                break;
            case TYPE_INT:
                finalValue = (T) ((Integer) pref.getInt(key, (Integer) value));
                break;
        }
        return finalValue;
    }

}
