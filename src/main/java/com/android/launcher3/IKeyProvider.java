/*
 * Binder contract for asking a key-provider process for an int key id. Stub is the serving side
 * and decodes calls in onTransact, while asInterface gives callers either the local object or a
 * proxy that marshals the same call over the binder. Both sides must agree on DESCRIPTOR and the
 * transaction code.
 */
package com.android.launcher3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The key-provider app's binder interface: it answers the key id of this install. */
public interface IKeyProvider extends IInterface {
    String DESCRIPTOR = "com.android.launcher3.IKeyProvider";

    int getKeyId() throws RemoteException;

    /** The provider's side; asInterface gives the caller's. */
    abstract class Stub extends Binder implements IKeyProvider {
        static final int TRANSACTION_getKeyId = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object in its own
            // process, so asInterface then skips parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IKeyProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IKeyProvider) {
                return (IKeyProvider) local;
            }
            return new IKeyProvider() {
                @Override
                public int getKeyId() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Flags 0 make the call wait for the reply; readException rethrows a
                        // failure the provider reported before the int is read.
                        binder.transact(TRANSACTION_getKeyId, data, reply, 0);
                        reply.readException();
                        return reply.readInt();
                    } finally {
                        // The finally returns both parcels to the pool even when transact or
                        // readException throws.
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_getKeyId) {
                // Other codes, such as the framework's descriptor query, get Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int keyId = getKeyId();
            // The no-exception marker must precede the int, matching the proxy's readException
            // then readInt.
            reply.writeNoException();
            reply.writeInt(keyId);
            return true;
        }
    }
}
