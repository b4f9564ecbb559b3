/*
 * Subclasses supply the key type, material type, key factory, validation and parsing. The base
 * class only checks, in getPrimitive, that a key may produce the requested primitive, and then
 * hands the key to the LegacyFactory given at construction.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;

/** A key manager: makes, checks and parses the keys of one type and builds their primitive. */
public abstract class KeyManagerBase {
    private final Class<? extends Message> keyClass;
    private final LegacyFactory factory;

    protected KeyManagerBase(Class<? extends Message> keyClass, LegacyFactory factory) {
        this.keyClass = keyClass;
        this.factory = factory;
    }

    public abstract String getKeyType();

    public abstract KeyData.KeyMaterialType getKeyMaterialType();

    public abstract KeyFactory<?, ?> keyFactory();

    public abstract void validateKey(Message key) throws GeneralSecurityException;

    public abstract Message parseKey(ByteString serializedKey);

    /**
     * The primitive class is compared by identity, so a supertype of the factory's class is
     * refused. validateKey runs before createPrimitive, so a key that fails validation throws
     * before any primitive is built.
     */
    public <P> P getPrimitive(Message key, Class<P> primitiveClass) throws GeneralSecurityException {
        if (!keyClass.isInstance(key) || primitiveClass != factory.primitiveClass) {
            throw new GeneralSecurityException("no " + primitiveClass.getSimpleName() + " for " + key);
        }
        validateKey(key);
        return primitiveClass.cast(factory.createPrimitive(key));
    }
}
