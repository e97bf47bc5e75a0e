// Stand-in for Google Play services' advertising-ID service, an ad service that can't be had here.
// A Binder that answers the service's two calls: the ID, a random UUID made once, and the
// limit-ad-tracking flag it was created with.
package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class AdvertisingIdService extends Binder {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public final String id = UUID.randomUUID().toString();
    private final boolean limitAdTracking;

    public AdvertisingIdService(boolean limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeString(id);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                data.readInt();
                reply.writeNoException();
                reply.writeInt(limitAdTracking ? 1 : 0);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
