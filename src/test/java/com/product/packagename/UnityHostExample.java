package com.product.packagename;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.quabemex.crosspromotion.GetAdvertisingId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the hosts' part for the plug-in: the Play Store, the phone and Unity. Not a test; run it with
 * mvn -q test -Dtest=UnityHostExample -Dreferrer='utm_source=google&utm_medium=cpc'
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();

        // The Play Store hands the install referrer to the receiver that the manifest registers.
        Intent installReferrer = new Intent("com.android.vending.INSTALL_REFERRER");
        // Without -Dreferrer the broadcast has no extra, and Unity then gets RECEIVED_BUT_NULL.
        if (System.getProperty("referrer") != null) {
            installReferrer.putExtra("referrer", System.getProperty("referrer"));
        }
        application.sendBroadcast(installReferrer);
        // Runs the receiver now, before the lookup starts.
        shadowOf(getMainLooper()).idle();

        // The phone has Google Play services installed.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()),
                new AdvertisingIdService(false));

        // Unity starts the lookup, then reads the static fields.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GetAdvertisingId.getInstance().initialize(activity);
        // Idling delivers onServiceConnected on the main looper while the lookup thread waits.
        // Five seconds matches the client's connect timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!GetAdvertisingId.hasFinished && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Printed even if the lookup has not finished, so the fields may still hold their
        // defaults.
        System.out.println("strAdid=" + GetAdvertisingId.strAdid);
        System.out.println("isTrackingEnabled=" + GetAdvertisingId.isTrackingEnabled);
        System.out.println("hasFinished=" + GetAdvertisingId.hasFinished);
    }
}
