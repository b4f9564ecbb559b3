/*
 * Exercises an AES-CTR with HMAC AEAD key manager and a KMS envelope key manager. The tests cover
 * round trips, rejection of altered data, key format and version checks, serialization round
 * trips, and a KMS URI with no matching client. Keys come from each manager's keyFactory with a
 * format from format(), and primitives come from getPrimitive. The envelope test registers the
 * inner key manager and a LocalKmsClient before its manager is used.
 */
package com.android.launcher3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import org.junit.Test;

import projekt.launcher.kms.LocalKmsClient;

public class AeadKeyManagersTest {
    /**
     * "launcher backup" is 15 bytes in UTF-8.
     */
    private static final byte[] MESSAGE = "launcher backup".getBytes(StandardCharsets.UTF_8);
    private static final byte[] AD = "pref_icon_pack".getBytes(StandardCharsets.UTF_8);

    private static AesCtrHmacAeadKeyFormat format(int aesKeySize) {
        // Only the AES key size varies between tests; the 16s and the 32 stay fixed.
        return new AesCtrHmacAeadKeyFormat(new AesCtrKeyFormat(16, aesKeySize),
                new HmacKeyFormat(new HmacParams(16), 32));
    }

    private static AeadPrimitive newAead(AesCtrHmacAeadKeyManager manager) throws GeneralSecurityException {
        final Message key = manager.keyFactory().createKey(format(32));
        return manager.getPrimitive(key, AeadPrimitive.class);
    }

    @Test
    public void aesCtrHmacKeyEncryptsAndDecrypts() throws Exception {
        final AeadPrimitive aead = newAead(new AesCtrHmacAeadKeyManager());
        final byte[] ciphertext = aead.encrypt(MESSAGE, AD);

        // The 15-byte message must give 47 bytes: 16 before it and 16 after it.
        assertEquals(16 + MESSAGE.length + 16, ciphertext.length);
        assertArrayEquals(MESSAGE, aead.decrypt(ciphertext, AD));
    }

    @Test
    public void changedCiphertextOrAssociatedDataIsRejected() throws Exception {
        final AeadPrimitive aead = newAead(new AesCtrHmacAeadKeyManager());
        final byte[] ciphertext = aead.encrypt(MESSAGE, AD);

        // Only the associated data differs here, and this runs before the ciphertext is altered.
        assertThrows(GeneralSecurityException.class, () -> aead.decrypt(ciphertext, "other".getBytes()));
        // Byte 20 lies within the 15 message bytes that follow the 16-byte prefix.
        ciphertext[20] ^= 1;
        assertThrows(GeneralSecurityException.class, () -> aead.decrypt(ciphertext, AD));
        // Three bytes are far shorter than the 32 bytes of overhead measured in the first test.
        assertThrows(GeneralSecurityException.class, () -> aead.decrypt(new byte[3], AD));
    }

    @Test
    public void keyFormatsAndVersionsAreChecked() throws Exception {
        final AesCtrHmacAeadKeyManager manager = new AesCtrHmacAeadKeyManager();
        manager.keyFactory().validateKeyFormat(format(16));
        // A 16-byte AES key is accepted, and 24 is rejected.
        assertThrows(GeneralSecurityException.class, () -> manager.keyFactory().validateKeyFormat(format(24)));

        final AesCtrHmacAeadKey key = manager.keyFactory().createKey(format(16));
        // The key is created valid, then only its version field is changed, so the version alone
        // causes both rejections.
        key.version_ = 1;
        assertThrows(GeneralSecurityException.class, () -> manager.validateKey(key));
        assertThrows(GeneralSecurityException.class, () -> manager.getPrimitive(key, AeadPrimitive.class));
    }

    @Test
    public void serializedKeysAndFormatsParseBack() throws Exception {
        final AesCtrHmacAeadKeyManager manager = new AesCtrHmacAeadKeyManager();
        final AesCtrHmacAeadKeyFormat format = format(32);
        // Parsing and then serializing must reproduce the exact bytes.
        assertEquals(format.toByteString(),
                manager.keyFactory().parseKeyFormat(format.toByteString()).toByteString());

        final AesCtrHmacAeadKey key = manager.keyFactory().createKey(format);
        final Message parsed = manager.parseKey(key.toByteString());
        assertEquals(key.toByteString(), parsed.toByteString());
        final byte[] ciphertext = manager.getPrimitive(key, AeadPrimitive.class).encrypt(MESSAGE, AD);
        // The parsed key decrypts what the original key encrypted, so it carries the same key
        // material.
        assertArrayEquals(MESSAGE, manager.getPrimitive(parsed, AeadPrimitive.class).decrypt(ciphertext, AD));
    }

    @Test
    public void envelopeKeyEncryptsThroughTheKms() throws Exception {
        // Both registrations come before the envelope manager is created or used.
        Registry.registerKeyManager(new AesCtrHmacAeadKeyManager());
        KmsClients.add(new LocalKmsClient());
        final KmsEnvelopeAeadKeyManager manager = new KmsEnvelopeAeadKeyManager();
        final KeyTemplate dekTemplate =
                new KeyTemplate(new AesCtrHmacAeadKeyManager().getKeyType(), format(16).toByteString());
        final KmsEnvelopeAeadKeyFormat format =
                new KmsEnvelopeAeadKeyFormat(LocalKmsClient.PREFIX + "backups", dekTemplate);

        final KmsEnvelopeAeadKey key = (KmsEnvelopeAeadKey) manager.keyFactory().createKey(format);
        // The created key keeps the format it was made from as its params.
        assertEquals(format.toByteString(), key.params_.toByteString());
        // The primitive is made from the key after a serialization round trip, not from the
        // original object.
        final MessageLite parsed = manager.parseKey(key.toByteString());
        final Aead aead = manager.getPrimitive(parsed, Aead.class);
        final byte[] first = aead.encrypt(MESSAGE, AD);

        assertArrayEquals(MESSAGE, aead.decrypt(first, AD));
        // Empty associated data differs from AD, so decryption must fail.
        assertThrows(GeneralSecurityException.class, () -> aead.decrypt(first, new byte[0]));
        assertThrows(GeneralSecurityException.class, () -> aead.decrypt(new byte[] {0, 0, 1}, AD));
    }

    @Test
    public void unknownKmsUriFails() {
        final KmsEnvelopeAeadKeyManager manager = new KmsEnvelopeAeadKeyManager();
        // Creating the key with this URI is expected to succeed; only getPrimitive must throw.
        final MessageLite key = (MessageLite) manager.keyFactory().createKey(
                new KmsEnvelopeAeadKeyFormat("remote-kms://nowhere", KeyTemplate.DEFAULT_INSTANCE));

        assertThrows(GeneralSecurityException.class, () -> manager.getPrimitive(key, Aead.class));
    }
}
