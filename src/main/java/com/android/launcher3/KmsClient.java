package com.android.launcher3;

import java.security.GeneralSecurityException;

/** A key management service: hands out the AEAD of a key that it keeps, by the key's URI. */
public interface KmsClient {
    boolean doesSupport(String keyUri);

    Aead getAead(String keyUri) throws GeneralSecurityException;
}
