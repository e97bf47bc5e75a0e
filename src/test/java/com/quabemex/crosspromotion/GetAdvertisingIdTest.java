/*
 * Runs the advertising-ID lookup under Robolectric against a Binder registered for the Play
 * services bind intent, then checks GetAdvertisingId's public static result fields. setUp resets
 * those static fields and builds a fresh Activity, so a value left by an earlier test cannot
 * satisfy an assertion.
 */
package com.quabemex.crosspromotion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.ads.identifier.AdvertisingIdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetAdvertisingIdTest {

    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";

    private Activity activity;

    @Before
    public void setUp() {
        GetAdvertisingId.strAdid = "";
        GetAdvertisingId.isTrackingEnabled = false;
        GetAdvertisingId.hasFinished = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // The service connects on the main looper while the lookup waits on its own thread.
    private void initializeAndWait(long millis) throws InterruptedException {
        GetAdvertisingId.getInstance().initialize(activity);
        // The loop stops at the deadline or as soon as hasFinished is set; with 5000 ms and 10 ms
        // sleeps that is at most about 500 rounds.
        long end = System.currentTimeMillis() + millis;
        while (!GetAdvertisingId.hasFinished && System.currentTimeMillis() < end) {
            // Runs pending main-looper work, such as delivering onServiceConnected, which the
            // lookup is waiting for.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void lookupReadsIdAndInvertsLimitFlag() throws Exception {
        // Limit-ad-tracking on, so isTrackingEnabled is expected to come back false.
        AdvertisingIdService service = new AdvertisingIdService(true);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()), service);

        initializeAndWait(5000);

        assertTrue(GetAdvertisingId.hasFinished);
        assertEquals(service.id, GetAdvertisingId.strAdid);
        assertFalse(GetAdvertisingId.isTrackingEnabled);
    }

    @Test
    public void unbindableServiceLeavesFieldsAsTheyWere() throws Exception {
        GetAdvertisingId.strAdid = "earlier";
        // Makes bindService for this action return false, driving the lookup's failure path.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(ACTION);

        // A short wait, because the loop is expected to run to its deadline here.
        initializeAndWait(1000);

        // A failed lookup neither marks itself finished nor overwrites the earlier ID.
        assertFalse(GetAdvertisingId.hasFinished);
        assertEquals("earlier", GetAdvertisingId.strAdid);
    }
}
