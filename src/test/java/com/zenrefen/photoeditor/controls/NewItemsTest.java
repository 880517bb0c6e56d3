/*
 * Checks that NewItems.stateChange clears a pack's "updated" flags only when the check number
 * changes. It writes new_categories.json into the "controls" folder under the app's external
 * files, then calls stateChange twice with the file unchanged. The first call removes the flag. A
 * flag set again before the second call survives, so the last check number seen must be kept
 * between calls.
 */
package com.zenrefen.photoeditor.controls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;


import com.zenrefen.photoeditor.controls.newitems.NewItems;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "updated" badges of a pack are reset only when the pack's check number in new_categories.json changes. */
@RunWith(RobolectricTestRunner.class)
public class NewItemsTest {

    @Test
    public void stateChangeClearsUpdatedBadgesOnlyWhenTheCheckNumberChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File controls = new File(context.getExternalFilesDir(null), "controls");
        // The folder must exist before FileWriter opens the file inside it, or the write throws
        // FileNotFoundException.
        controls.mkdirs();
        try (FileWriter w = new FileWriter(new File(controls, "new_categories.json"))) {
            w.write("{\"frames\": {\"check\": 2}}");
        }
        SharedPreferences updated = context.getSharedPreferences("updated_categories_frames_preferences", Context.MODE_PRIVATE);
        NewItems newItems = new NewItems(context);

        // commit writes synchronously, so the flag is stored before stateChange looks at it.
        updated.edit().putBoolean("Roses_is_updated", true).commit();
        newItems.stateChange("frames");
        assertFalse(updated.contains("Roses_is_updated"));

        // The json still holds check 2, so this second call sees no change.
        updated.edit().putBoolean("Roses_is_updated", true).commit();
        newItems.stateChange("frames");
        assertTrue(updated.contains("Roses_is_updated"));
    }
}
