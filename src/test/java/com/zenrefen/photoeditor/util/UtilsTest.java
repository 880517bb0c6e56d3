/*
 * Checks Utils' file helpers and CheckIfSubscribed against the Robolectric application context.
 */
package com.zenrefen.photoeditor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void markerFilesReadBackExactlyAndMissingOnesAreEmpty() {
        // A file that was never written reads back as an empty string.
        assertEquals("", Utils.readFromFile(context, "check_download"));
        assertEquals("", Utils.readFromJSONFile(context, "scripts/frames", "categories.json"));

        Utils.writeToFile(context, "12", "check_download");
        assertEquals(12, Integer.parseInt(Utils.readFromFile(context, "check_download")));
        // Reading "3" after "12" shows a write replaces the old content instead of appending to
        // it.
        Utils.writeToFile(context, "3", "check_download");
        assertEquals("3", Utils.readFromFile(context, "check_download"));
    }

    @Test
    public void subscriptionIsWhatTheSubscribePrefsFlagSays() {
        // Without the flag, the user is taken as not subscribed.
        assertFalse(CheckIfSubscribed.check(context));
        // commit() writes synchronously, so the flag is in place before the next check.
        context.getSharedPreferences("subscribe_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_subscribed", true).commit();
        assertTrue(CheckIfSubscribed.check(context));
    }
}
