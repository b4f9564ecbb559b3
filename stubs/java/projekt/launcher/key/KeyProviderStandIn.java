package projekt.launcher.key;

import android.os.RemoteException;

import com.android.launcher3.IKeyProvider;

/**
 * Stand-in for the key-provider app, a licence server that cannot be had here: it always
 * refuses, so no key is ever handed out.
 */
public class KeyProviderStandIn extends IKeyProvider.Stub {
    @Override
    public int getKeyId() throws RemoteException {
        System.out.println("key provider stand-in: refused, no licence server here");
        throw new RemoteException("key provider refuses: no licence server here");
    }
}
