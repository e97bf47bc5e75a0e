/*
 * Gets the advertising ID and the limit-ad-tracking flag by binding to Google Play services'
 * advertising-ID service and making two raw binder calls on it. getAdvertisingIdInfo binds, waits
 * for the binder that the ServiceConnection puts into a one-slot queue, hands it to query, and
 * unbinds in a finally block. query sends the ID call and then the flag call over the same pair of
 * parcels, each headed by the interface token, and packs both answers into an immutable AdInfo.
 * Failures come out as exceptions: an IOException when binding fails or times out, or whatever
 * readException rethrows from the service.
 */
package com.quabemex.crosspromotion;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Asks Google Play services for the advertising ID through its binder interface. Call it off the
 * main thread: the service's binder arrives there while this waits.
 */
public class AdvertisingIdClientInfo {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = 1;
    private static final int TRANSACTION_IS_LIMIT_AD_TRACKING_ENABLED = 2;
    private static final long CONNECT_TIMEOUT_SECONDS = 5;

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Capacity 1 is enough because only the first binder is wanted; offer never blocks the
        // main-thread callback and drops a later binder if the service reconnects.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            // A false return means no matching service could be bound, so waiting would only run
            // into the timeout.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                throw new IOException("Google Play services is not available");
            }
            // Blocks this thread for up to 5 seconds; null here means onServiceConnected did not
            // run in that time.
            IBinder binder = binders.poll(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services did not connect in time");
            }
            return query(binder);
        } finally {
            // Unbinding comes after query has returned or thrown, so the binder is never used
            // after its connection is released.
            context.unbindService(connection);
        }
    }

    private static AdInfo query(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must match the descriptor that the service checks with enforceInterface
            // before it answers.
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            // Rethrows any exception the service wrote, and skips the reply header so that
            // readString reads the payload.
            reply.readException();
            String id = reply.readString();

            // Resets both parcels so that the second call does not append to the first call's
            // bytes or read its leftover reply.
            data.setDataSize(0);
            reply.setDataSize(0);
            data.writeInterfaceToken(DESCRIPTOR);
            // The service reads one int after the token for this call, so it has to be written
            // even though the reply does not depend on it.
            data.writeInt(1);
            binder.transact(TRANSACTION_IS_LIMIT_AD_TRACKING_ENABLED, data, reply, 0);
            reply.readException();
            // Any nonzero reply counts as limit-ad-tracking on; the service answers 1 or 0.
            return new AdInfo(id, reply.readInt() != 0);
        } finally {
            // Recycled in finally so that the pooled parcels go back even when a transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    public static class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
