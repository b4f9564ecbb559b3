/*
 * encrypt finds the data key's manager in Registry by the template's type URL and has its factory
 * parse, validate and create a fresh key. The key bytes are wrapped by the remote AEAD, and the
 * plaintext is sealed with the key's AeadPrimitive. decrypt reads the length prefix, unwraps the
 * key remotely, and parses it with the same manager.
 */
package com.android.launcher3;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/**
 * Envelope encryption: each message gets a fresh data key made from the DEK template; the KMS
 * encrypts that key, which is written in front of the payload as its length and its bytes.
 */
public final class KmsEnvelopeAead implements Aead {
    private static final byte[] EMPTY = new byte[0];

    private final KeyTemplate dekTemplate;
    private final Aead remote;

    public KmsEnvelopeAead(KeyTemplate dekTemplate, Aead remote) {
        this.dekTemplate = dekTemplate;
        this.remote = remote;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        final KeyManagerBase manager = Registry.getKeyManager(dekTemplate.typeUrl_);
        final KeyFactory<?, ?> factory = manager.keyFactory();
        final Message format = factory.parseKeyFormat(dekTemplate.value_);
        factory.validateKeyFormat(format);
        final Message dek = factory.createKey(format);
        // The key is wrapped with empty associated data, so associatedData protects only the
        // payload.
        final byte[] encryptedDek = remote.encrypt(dek.toByteString().toByteArray(), EMPTY);
        final byte[] payload = manager.getPrimitive(dek, AeadPrimitive.class).encrypt(plaintext, associatedData);
        // For example, a 40-byte wrapped key and a 60-byte payload give 104 bytes: a 4-byte
        // big-endian 40, then the 40 key bytes, then the 60 payload bytes.
        return ByteBuffer.allocate(4 + encryptedDek.length + payload.length)
                .putInt(encryptedDek.length).put(encryptedDek).put(payload).array();
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        final ByteBuffer buffer = ByteBuffer.wrap(ciphertext);
        final byte[] encryptedDek;
        try {
            // A ciphertext shorter than 4 bytes, or than its stated key length, underflows, and a
            // negative prefix fails array creation. Both become GeneralSecurityException.
            encryptedDek = new byte[buffer.getInt()];
            buffer.get(encryptedDek);
        } catch (BufferUnderflowException | NegativeArraySizeException e) {
            throw new GeneralSecurityException("invalid ciphertext", e);
        }
        // Everything after the wrapped key is the payload, which may be empty; the inner AEAD then
        // decides.
        final byte[] payload = new byte[buffer.remaining()];
        buffer.get(payload);
        final KeyManagerBase manager = Registry.getKeyManager(dekTemplate.typeUrl_);
        // The key is parsed by the manager for this object's template, so decryption needs the
        // same dekTemplate that was used for encryption.
        final Message dek = manager.parseKey(ByteString.copyFrom(remote.decrypt(encryptedDek, EMPTY)));
        return manager.getPrimitive(dek, AeadPrimitive.class).decrypt(payload, associatedData);
    }
}
