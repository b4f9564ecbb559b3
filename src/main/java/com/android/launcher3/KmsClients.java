/*
 * A process-wide static registry. The CopyOnWriteArrayList lets add run while get iterates, and
 * each loop walks a snapshot.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registered KMS clients. */
public final class KmsClients {
    private static final List<KmsClient> CLIENTS = new CopyOnWriteArrayList<>();

    private KmsClients() {
    }

    public static void add(KmsClient client) {
        CLIENTS.add(client);
    }

    /** The first registered client that supports {@code keyUri}. */
    public static KmsClient get(String keyUri) throws GeneralSecurityException {
        // Clients are tried in the order they were added, so the earliest one wins when several
        // support a URI. With no client registered, get always throws.
        for (KmsClient client : CLIENTS) {
            if (client.doesSupport(keyUri)) {
                return client;
            }
        }
        throw new GeneralSecurityException("no KMS client supports " + keyUri);
    }
}
