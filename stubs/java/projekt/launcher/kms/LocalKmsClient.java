/*
 * Keeps each key encryption key only in this object's map, made on first use of its URI, so
 * anything encrypted here can be decrypted only by this same instance while the process lives,
 * unlike a remote KMS, whose keys outlive the client.
 */
package projekt.launcher.kms;

import com.android.launcher3.Aead;
import com.android.launcher3.KmsClient;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Stand-in for a remote key management service, which cannot be had here: a KMS client for URIs
 * "local-kms://NAME" that keeps its key encryption keys in this process, one AES-256 key per
 * name made on first use, and encrypts with AES-GCM (a random 12-byte nonce in front).
 */
public final class LocalKmsClient implements KmsClient {
    public static final String PREFIX = "local-kms://";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, SecretKey> keys = new ConcurrentHashMap<>();

    @Override
    public boolean doesSupport(String keyUri) {
        return keyUri != null && keyUri.startsWith(PREFIX);
    }

    @Override
    public Aead getAead(String keyUri) throws GeneralSecurityException {
        if (!doesSupport(keyUri)) {
            throw new GeneralSecurityException("not a local KMS key: " + keyUri);
        }
        final SecretKey key = keys.computeIfAbsent(keyUri, uri -> newKey());
        return new Aead() {
            @Override
            public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
                final byte[] nonce = new byte[12];
                RANDOM.nextBytes(nonce);
                final byte[] ciphertext = cipher(Cipher.ENCRYPT_MODE, key, nonce, associatedData).doFinal(plaintext);
                return ByteBuffer.allocate(12 + ciphertext.length).put(nonce).put(ciphertext).array();
            }

            @Override
            public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
                if (ciphertext.length < 12) {
                    throw new GeneralSecurityException("ciphertext too short");
                }
                final byte[] nonce = Arrays.copyOf(ciphertext, 12);
                return cipher(Cipher.DECRYPT_MODE, key, nonce, associatedData)
                        .doFinal(ciphertext, 12, ciphertext.length - 12);
            }
        };
    }

    private static Cipher cipher(int mode, SecretKey key, byte[] nonce, byte[] associatedData)
            throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, key, new GCMParameterSpec(128, nonce));
        cipher.updateAAD(associatedData);
        return cipher;
    }

    private static SecretKey newKey() {
        try {
            final KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            return generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
