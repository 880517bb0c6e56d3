/*
 * Shows pick-one option dialogs whose choice is stored in the "lw_settings_prefs" preferences, and
 * labels a TextView with the option that matches a stored value. Each dialog overload sorts its
 * label-to-value map by value through sortByValue, lists the labels in that order, and writes the
 * value at the tapped index through PreferencesHelper.write under key and subKEY.
 * changeOptionValue does the reverse lookup: it reads the stored value and finds the label that
 * goes with it.
 */
package com.zenrefen.photoeditor.livewallpapers.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomDialog {
    // Below API 24 the entries keep their original order
    private static <K, V extends Comparable<? super V>> Map<K, V>
    sortByValue( Map<K, V> map )
    {
        // The entries are copied into a list so they can be reordered, and the LinkedHashMap below
        // keeps that order, which a plain HashMap would not.
        List<Map.Entry<K, V> > list = new ArrayList<Map.Entry<K, V> >(map.entrySet());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            list.sort(Map.Entry.comparingByValue());
        }
        Map<K, V> temp = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> aa : list) {
            temp.put(aa.getKey(), aa.getValue());
        }
        return temp;
    }
    public static void dialog(Context context, String title, String key, String subKEY, HashMap<String, Integer> values, int option){
        // The cast holds because sortByValue returns a LinkedHashMap. Labels and values come from
        // the same sorted map, so index i of the shown labels matches index i of the stored
        // values. For example, {"High"=3,"Low"=1,"Mid"=2} shows Low, Mid, High, and a tap on Mid
        // (index 1) writes 2.
        HashMap<String, Integer> sor = (HashMap<String, Integer>) sortByValue(values);
        final List<String> keys = new ArrayList<>(sor.keySet());
        final List<Integer> valuees = new ArrayList<>(sor.values());
        String[] array = keys.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // AlertDialog runs this on a tap and then closes itself. The lambda captures valuees, so
        // it must stay unchanged after this point.
        builder.setItems(array, (dialog, selectedIndex) -> PreferencesHelper.write(context, "lw_settings_prefs", key, subKEY, valuees.get(selectedIndex)));
        // The positive button is labelled Cancel and only dismisses the dialog, so nothing is
        // written.
        builder.setPositiveButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Same flow for Boolean options; once sorted, false entries are listed before true ones
     * because false compares lower.
     */
    public static void dialog(Context context, String title, String key, String subKEY, HashMap<String, Boolean> values, boolean option){
        HashMap<String, Boolean> sor = (HashMap<String, Boolean>) sortByValue(values);
        final List<String> keys = new ArrayList<>(sor.keySet());
        final List<Boolean> valuees = new ArrayList<>(sor.values());
        String[] array = keys.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(array, (dialog, selectedIndex) -> PreferencesHelper.write(context, "lw_settings_prefs", key, subKEY, valuees.get(selectedIndex)));
        builder.setPositiveButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Same flow for String options, ordered by the lexicographic compareTo of the values.
     */
    public static void dialog(Context context, String title, String key, String subKEY, HashMap<String, String> values, String option){
        HashMap<String, String> sor = (HashMap<String, String>) sortByValue(values);
        final List<String> keys = new ArrayList<>(sor.keySet());
        final List<String> valuees = new ArrayList<>(sor.values());
        String[] array = keys.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(array, (dialog, selectedIndex) -> PreferencesHelper.write(context, "lw_settings_prefs", key, subKEY, valuees.get(selectedIndex)));
        builder.setPositiveButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }
    
    /**
     * Reads the value stored under model and key, falling back to defaultValue, then sets textView
     * to the label of the first option whose value equals it. If no option matches, the text is
     * left as it was. Labels and values are paired by index, which works because a map's keySet
     * and values iterate in the same order.
     */
    public static <T> void changeOptionValue(Context context, String prefName, String key, String model, T defaultValue, TextView textView, Map<String, T> options) {
        List<String> keys = new ArrayList<>(options.keySet());
        List<T> values = new ArrayList<>(options.values());
        T value = (T) PreferencesHelper.read(context, prefName, model, key, defaultValue);
        for (int lo = 0; lo < values.size(); lo++) {
            if (values.get(lo).equals(value)) {
                textView.setText(keys.get(lo));
                break;
            }
        }
    }
}
