/*
 * Key manager for envelope-encryption keys whose key-encryption key lives in a remote KMS. Keys
 * hold only a format with a KEK URI and a DEK template, so keyMaterialType reports REMOTE. The
 * primitive factory resolves the URI to a remote Aead through KmsClients and wraps it in
 * KmsEnvelopeAead with the DEK template. The key factory turns a format into a version-0 key,
 * which validateKey then accepts.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;

public class KmsEnvelopeAeadKeyManager extends KeyTypeManager {

	public KmsEnvelopeAeadKeyManager() {
		super(KmsEnvelopeAeadKey.class, new KeyTypeManager.PrimitiveFactory(Aead.class) {
			@Override
			public Object getPrimitive(Object keyObject) throws GeneralSecurityException {
				KmsEnvelopeAeadKey key = (KmsEnvelopeAeadKey) keyObject;
				KmsEnvelopeAeadKeyFormat params = key.params_;
				// An unset params_ falls back to the default format instance, so a key without
				// params reads default field values rather than null.
				String kekUri = (params == null ? KmsEnvelopeAeadKeyFormat.DEFAULT_INSTANCE : params).kekUri_;
				// KmsClients.get picks the registered client that handles this URI, and the same
				// URI then names the remote key.
				Aead remoteAead = KmsClients.get(kekUri).getAead(kekUri);
				KmsEnvelopeAeadKeyFormat dekParams = key.params_;
				KeyTemplate dekTemplate = (dekParams == null ? KmsEnvelopeAeadKeyFormat.DEFAULT_INSTANCE : dekParams).dekTemplate_;
				return new KmsEnvelopeAead(dekTemplate == null ? KeyTemplate.DEFAULT_INSTANCE : dekTemplate, remoteAead);
			}
		});
	}

	@Override
	public String getKeyType() {
		return "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";
	}

	@Override
	public void validateKey(MessageLite keyProto) throws GeneralSecurityException {
		Validators.validateVersion(((KmsEnvelopeAeadKey) keyProto).version_, 0);
	}

	@Override
	public KeyData.KeyMaterialType keyMaterialType() {
		return KeyData.KeyMaterialType.REMOTE;
	}

	@Override
	public KeyTypeManager.KeyFactory<KmsEnvelopeAeadKeyFormat, KmsEnvelopeAeadKey> keyFactory() {
		return new KeyTypeManager.KeyFactory(KmsEnvelopeAeadKeyFormat.class) {
			@Override
			public void validateKeyFormat(MessageLite format) {
				KmsEnvelopeAeadKeyFormat keyFormat = (KmsEnvelopeAeadKeyFormat) format;
			}

			@Override
			public Object createKey(MessageLite format) {
				KmsEnvelopeAeadKeyFormat keyFormat = (KmsEnvelopeAeadKeyFormat) format;
				// Each copyOnWrite comes before a direct field write so the builder edits its own
				// instance, not the shared default.
				GeneratedMessageLite.Builder builder = (KmsEnvelopeAeadKey.Builder) KmsEnvelopeAeadKey.DEFAULT_INSTANCE.createBuilder();
				builder.copyOnWrite();
				KmsEnvelopeAeadKey.setParams((KmsEnvelopeAeadKey) builder.instance, keyFormat);
				builder.copyOnWrite();
				((KmsEnvelopeAeadKey) builder.instance).version_ = 0;
				return (KmsEnvelopeAeadKey) builder.build();
			}

			@Override
			public MessageLite parseKeyFormat(ByteString serializedFormat) {
				ExtensionRegistryLite registry = ExtensionRegistryLite.getEmptyRegistry();
				// Parses with an empty extension registry, so no proto extensions are recognised.
				return (KmsEnvelopeAeadKeyFormat) GeneratedMessageLite.parseFrom(KmsEnvelopeAeadKeyFormat.DEFAULT_INSTANCE, serializedFormat, registry);
			}
		};
	}

	@Override
	public MessageLite parseKey(ByteString serializedKey) {
		ExtensionRegistryLite registry = ExtensionRegistryLite.getEmptyRegistry();
		return (KmsEnvelopeAeadKey) GeneratedMessageLite.parseFrom(KmsEnvelopeAeadKey.DEFAULT_INSTANCE, serializedKey, registry);
	}
}
