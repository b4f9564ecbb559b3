package com.android.launcher3;

import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The key managers by the type URL of their keys, for templates that name a key type. */
public final class Registry {
    private static final Map<String, KeyManagerBase> MANAGERS = new ConcurrentHashMap<>();

    private Registry() {
    }

    public static void registerKeyManager(KeyManagerBase manager) {
        MANAGERS.put(manager.getKeyType(), manager);
    }

    public static KeyManagerBase getKeyManager(String typeUrl) throws GeneralSecurityException {
        final KeyManagerBase manager = MANAGERS.get(typeUrl);
        if (manager == null) {
            throw new GeneralSecurityException("no key manager for " + typeUrl);
        }
        return manager;
    }
}
