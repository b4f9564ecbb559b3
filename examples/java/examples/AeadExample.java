/*
 * Encrypts and decrypts one message twice and prints, each time, the ciphertext length and the
 * decrypted text. The first pass makes an AES-CTR-HMAC key from a format and uses its AEAD
 * directly. The second pass registers the same key manager and adds a local KMS client. It then
 * makes an envelope key that names that client and carries the AES-CTR-HMAC template as a key
 * template. Both setup steps happen before the envelope manager is asked for a key or a primitive.
 */
package examples;

import com.android.launcher3.Aead;
import com.android.launcher3.AeadPrimitive;
import com.android.launcher3.AesCtrHmacAeadKey;
import com.android.launcher3.AesCtrHmacAeadKeyFormat;
import com.android.launcher3.AesCtrHmacAeadKeyManager;
import com.android.launcher3.AesCtrKeyFormat;
import com.android.launcher3.HmacKeyFormat;
import com.android.launcher3.HmacParams;
import com.android.launcher3.KeyTemplate;
import com.android.launcher3.KmsClients;
import com.android.launcher3.KmsEnvelopeAeadKeyFormat;
import com.android.launcher3.KmsEnvelopeAeadKeyManager;
import com.android.launcher3.MessageLite;
import com.android.launcher3.Registry;

import java.nio.charset.StandardCharsets;

import projekt.launcher.kms.LocalKmsClient;

/** Encrypts and decrypts a message with an AES-CTR-HMAC key, then through the envelope manager. */
public class AeadExample {
    public static void main(String[] args) throws Exception {
        // The message is 23 bytes in UTF-8, and the associated data is 7 bytes.
        final byte[] message = "Hello from the launcher".getBytes(StandardCharsets.UTF_8);
        final byte[] associatedData = "example".getBytes(StandardCharsets.UTF_8);

        final AesCtrHmacAeadKeyManager aesManager = new AesCtrHmacAeadKeyManager();
        // The AES-CTR part has a 16-byte IV and a 32-byte key, so the IV is inside the 12-to-16
        // range that AesCtrKeyManager checks.
        final AesCtrHmacAeadKeyFormat format = new AesCtrHmacAeadKeyFormat(
                new AesCtrKeyFormat(16, 32), new HmacKeyFormat(new HmacParams(16), 32));
        final AesCtrHmacAeadKey key = aesManager.keyFactory().createKey(format);
        final AeadPrimitive aead = aesManager.getPrimitive(key, AeadPrimitive.class);
        final byte[] ciphertext = aead.encrypt(message, associatedData);
        // Decryption is given the same associated data, so the printed text shows the round trip.
        System.out.println("AES-CTR-HMAC: " + ciphertext.length + " bytes, decrypted: "
                + new String(aead.decrypt(ciphertext, associatedData), StandardCharsets.UTF_8));

        // The envelope key below names this manager's key type in its template, so the manager is
        // registered first.
        Registry.registerKeyManager(aesManager);
        KmsClients.add(new LocalKmsClient());
        final KmsEnvelopeAeadKeyManager envelopeManager = new KmsEnvelopeAeadKeyManager();
        final MessageLite envelopeKey = (MessageLite) envelopeManager.keyFactory().createKey(
                new KmsEnvelopeAeadKeyFormat(LocalKmsClient.PREFIX + "example",
                        new KeyTemplate(aesManager.getKeyType(), format.toByteString())));
        final Aead envelope = envelopeManager.getPrimitive(envelopeKey, Aead.class);
        // The envelope primitive takes the same message and associated data as the direct AEAD
        // above.
        final byte[] sealed = envelope.encrypt(message, associatedData);
        System.out.println("Envelope: " + sealed.length + " bytes, decrypted: "
                + new String(envelope.decrypt(sealed, associatedData), StandardCharsets.UTF_8));
    }
}
