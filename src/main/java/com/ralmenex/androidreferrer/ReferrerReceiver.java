/*
 * Receives a broadcast carrying a referrer string extra and forwards it to the Unity object named
 * Referrer by calling its onNativeMessageReceive method.
 */
package com.ralmenex.androidreferrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class ReferrerReceiver extends BroadcastReceiver {
    /**
     * This starting value is overwritten on every onReceive before it is used.
     */
    private String referrer = "WAIT_FOR_MESSAGE";


    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");

        if (!isNullOrEmpty(referrer)) {
            Log.d("AndroidReferrer", "Receiving referrer broadcast message is SUCCESS.");
        } else {
            // A missing or empty extra is replaced by a marker string, so Unity always receives a
            // non-empty message.
            referrer = "RECEIVED_BUT_NULL";
            Log.d("AndroidReferrer", "Receiving referrer broadcast message is SUCCESS. But String is null.");
        }

        UnityPlayer.UnitySendMessage("Referrer", "onNativeMessageReceive", referrer);
        Log.d("AndroidReferrer", "Send Message to Unity");
    }

    boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
