/*
 * Checks under Robolectric that an install-referrer broadcast reaches the receiver registered in
 * the manifest and becomes a message to Unity's "Referrer" object. unityGets clears the last
 * message, sends the broadcast, runs the main looper and returns whatever was sent.
 */
package com.ralmenex.androidreferrer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    // Sends the Play Store's broadcast to whatever the manifest registers for it.
    private static String[] unityGets(Intent intent) {
        // Cleared first, so a null result means that no message was sent for this broadcast.
        UnityPlayer.lastMessage = null;
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so the receiver only runs once the looper
        // is idled.
        shadowOf(getMainLooper()).idle();
        return UnityPlayer.lastMessage;
    }

    private static Intent installReferrer() {
        return new Intent("com.android.vending.INSTALL_REFERRER");
    }

    @Test
    public void referrerReachesUnity() {
        String referrer = "utm_source=google&utm_medium=cpc";
        assertArrayEquals(new String[] {"Referrer", "onNativeMessageReceive", referrer},
                unityGets(installReferrer().putExtra("referrer", referrer)));
    }

    @Test
    public void missingOrEmptyReferrerReachesUnityAsReceivedButNull() {
        // A missing extra and an empty string must both produce this same message.
        String[] expected = {"Referrer", "onNativeMessageReceive", "RECEIVED_BUT_NULL"};
        assertArrayEquals(expected, unityGets(installReferrer()));
        assertArrayEquals(expected, unityGets(installReferrer().putExtra("referrer", "")));
    }
}
