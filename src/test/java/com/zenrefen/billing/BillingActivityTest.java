/*
 * Clicks the main menu's premium icon and checks that it opens BillingActivity and finishes the
 * menu. Then it builds that screen from the captured intent and waits for the billing client. With
 * no store to answer, it checks that no plan is shown, the user stays unsubscribed, and continue
 * leads back to the menu.
 */
package com.zenrefen.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.StartActivity;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The subscription screen as the main menu's "go premium" opens it, on a device with no reachable store. */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    @Test
    public void withoutAStoreTheUserStaysUnpaidAndContinueLeadsBackToTheMenu() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartActivity menu = Robolectric.buildActivity(StartActivity.class).setup().get();
        menu.findViewById(R.id.go_premium_icon).performClick();
        // Runs the work the click posted, so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(menu.isFinishing());

        // Built from the menu's own intent, so the screen gets the same extras a real start would.
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, opened).setup().get();
        // About one second in total, 20 rounds of 50 ms. The client answers off the main thread,
        // and each idle runs the callbacks it has posted by then.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50); // give the billing client its chance to answer
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("no plans to buy", View.GONE, billing.findViewById(R.id.premium_month).getVisibility());
        assertEquals(View.GONE, billing.findViewById(R.id.premium_year).getVisibility());
        // The default is false, so a missing key passes as well. CheckIfSubscribed must agree with
        // the stored flag.
        assertFalse(app.getSharedPreferences("subscribe_prefs", Context.MODE_PRIVATE).getBoolean("is_subscribed", false));
        assertFalse(CheckIfSubscribed.check(app));

        // Continue must both start the menu and finish the billing screen.
        billing.findViewById(R.id.continueAds).performClick();
        Intent back = shadowOf(billing).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(billing.isFinishing());
    }
}
