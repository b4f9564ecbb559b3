/*
 * Manages keys that combine an AES-CTR key with an HMAC key and turns them into AEAD primitives.
 * Work on each half is handed to AesCtrKeyManager and HmacKeyManager. New keys come from their key
 * factories, key formats are checked by their validators, and the primitive is built from the two
 * primitives they return. New keys are stored with version 0, and validateKey accepts only that
 * version.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;

/**
 * This key manager produces new instances of {@code AesCtrHmacAead}.
 */
public final class AesCtrHmacAeadKeyManager extends KeyManagerBase {
  /**
   * Create a new instance of the key manager.
   */
  public AesCtrHmacAeadKeyManager() {
    super(
        AesCtrHmacAeadKey.class,
        new LegacyFactory(AeadPrimitive.class) {
          @Override
          public Object createPrimitive(Object keyObj) throws GeneralSecurityException {
            AesCtrHmacAeadKey key = (AesCtrHmacAeadKey) keyObj;
            // If either sub-key is null, its DEFAULT_INSTANCE is used instead of throwing. The tag
            // size is read from the same HMAC key that produced the HMAC primitive, so the two
            // always agree.
            return new AesCtrHmacAead(
                    new AesCtrKeyManager().getPrimitive(key.aesCtrKey_ == null ?
                                    AesCtrKey.DEFAULT_INSTANCE :
                                    key.aesCtrKey_,
                            AesCtrPrimitive.class),
                    new HmacKeyManager().getPrimitive(
                            (key.hmacKey_ == null) ? HmacKey.DEFAULT_INSTANCE : key.hmacKey_,
                            HmacPrimitive.class),
                    (key.hmacKey_ == null ? HmacKey.DEFAULT_INSTANCE : key.hmacKey_).getParams()
                    .tagSize_);
          }
        });
  }

  @Override
  public String getKeyType() {
    // This type string identifies the keys this manager handles.
    return "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey";
  }

  @Override
  public KeyData.KeyMaterialType getKeyMaterialType() {
    return KeyData.KeyMaterialType.SYMMETRIC;
  }

  @Override
  public KeyFactory<AesCtrHmacAeadKeyFormat, AesCtrHmacAeadKey> keyFactory() {
    return new KeyFactory(
        AesCtrHmacAeadKeyFormat.class) {
      @Override
      public AesCtrHmacAeadKey createKey(Message message) {
        // Each half of the format is passed to its own manager's factory, and the two resulting
        // keys are then set on a fresh builder.
        AesCtrHmacAeadKeyFormat format = (AesCtrHmacAeadKeyFormat) message;
        AesCtrKey aesCtrKey =
            (AesCtrKey) new AesCtrKeyManager().keyFactory().createKey(format.getAesCtrKey());
        HmacKey hmacKey =
            (HmacKey) new HmacKeyManager().keyFactory().createKey(format.getHmacKey());
        AesCtrHmacAeadKey.Builder keyBuilder =
            (AesCtrHmacAeadKey.Builder) AesCtrHmacAeadKey.DEFAULT_INSTANCE.newBuilder();
        // ensureMutable is called before every direct write to the builder's instance, so that the
        // write goes to the builder's own instance and not to the shared default.
        keyBuilder.ensureMutable();
        AesCtrHmacAeadKey.setAesCtrKey((AesCtrHmacAeadKey) keyBuilder.instance, aesCtrKey);
        keyBuilder.ensureMutable();
        AesCtrHmacAeadKey.setHmacKey((AesCtrHmacAeadKey) keyBuilder.instance, hmacKey);
        // Version 0 is the only value that validateKey accepts.
        keyBuilder.ensureMutable();
        ((AesCtrHmacAeadKey) keyBuilder.instance).version_ = 0;
        return (AesCtrHmacAeadKey) keyBuilder.build();
      }

      @Override
      public Message parseKeyFormat(ByteString byteString)  {
        // The empty extension registry means any extensions in the bytes are not recognized during
        // parsing.
        ExtensionRegistry registry = ExtensionRegistry.getEmptyRegistry();
        return ProtoRuntime.parseFrom(
            AesCtrHmacAeadKeyFormat.DEFAULT_INSTANCE, byteString, registry);
      }

      @Override
      public void validateKeyFormat(Message message)
              throws GeneralSecurityException {
        AesCtrHmacAeadKeyFormat format = (AesCtrHmacAeadKeyFormat) message;
        new AesCtrKeyManager().keyFactory().validateKeyFormat(format.getAesCtrKey());
        new HmacKeyManager().keyFactory().validateKeyFormat(format.getHmacKey());
        // After both delegate checks pass, the AES key size is checked once more through
        // ValidationHelper.
        ValidationHelper.validateAesKeySize(format.getAesCtrKey().keySize_);
      }
    };
  }

  @Override
  public void validateKey(Message message)
          throws GeneralSecurityException {
    ValidationHelper.validateVersion(((AesCtrHmacAeadKey) message).version_, 0);
  }

  @Override
  public Message parseKey(ByteString byteString)  {
    ExtensionRegistry registry = ExtensionRegistry.getEmptyRegistry();
    return ProtoRuntime.parseFrom(AesCtrHmacAeadKey.DEFAULT_INSTANCE, byteString, registry);
  }
}
