/*
 * Fetches the device advertising ID on a background thread and publishes the ID and the tracking
 * permission through volatile static fields that other threads can read.
 */
package com.quabemex.crosspromotion;

import android.app.Activity;
import android.util.Log;

public class GetAdvertisingId {

    public static GetAdvertisingId singletonInstance;

    public static volatile String strAdid = "";
    public static volatile boolean isTrackingEnabled = false;
    public static volatile boolean hasFinished = false;

    public static GetAdvertisingId getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new GetAdvertisingId();
        }
        return singletonInstance;
    }

    /**
     * Each call starts a new thread; the three statics keep their defaults until the lookup
     * succeeds, and hasFinished stays false if it throws.
     */
    public void initialize(final Activity activity) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Log.e("adsfasd", "Get Ad ID thread");
                    AdvertisingIdClientInfo.AdInfo adInfo = AdvertisingIdClientInfo.getAdvertisingIdInfo(activity);
                    strAdid = adInfo.getId();
                    // Tracking counts as enabled only when the user has not limited ad tracking.
                    isTrackingEnabled = !adInfo.isLimitAdTrackingEnabled();
                    hasFinished = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
