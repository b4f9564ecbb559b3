/*
 * Mirrors KeyManagerBase for MessageLite keys. getPrimitive checks the key's class and the
 * requested primitive class, validates the key, and builds the result through the nested
 * PrimitiveFactory. The nested KeyFactory makes keys from MessageLite formats.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;

/** A key manager whose keys and formats are {@link MessageLite}s. */
public abstract class KeyTypeManager {
    /**
     * Keys that are not instances of this class are refused by getPrimitive.
     */
    private final Class<? extends MessageLite> keyClass;
    private final PrimitiveFactory factory;

    protected KeyTypeManager(Class<? extends MessageLite> keyClass, PrimitiveFactory factory) {
        this.keyClass = keyClass;
        this.factory = factory;
    }

    public abstract String getKeyType();

    public abstract KeyData.KeyMaterialType keyMaterialType();

    public abstract KeyFactory<?, ?> keyFactory();

    public abstract void validateKey(MessageLite key) throws GeneralSecurityException;

    public abstract MessageLite parseKey(ByteString serializedKey);

    /**
     * Checks run in order: key class, exact primitive class, then validateKey. Failing either of
     * the first two throws a GeneralSecurityException naming the primitive, and validation throws
     * before the factory is called. The factory's Object result is cast to P.
     */
    public <P> P getPrimitive(MessageLite key, Class<P> primitiveClass) throws GeneralSecurityException {
        if (!keyClass.isInstance(key) || primitiveClass != factory.primitiveClass) {
            throw new GeneralSecurityException("no " + primitiveClass.getSimpleName() + " for " + key);
        }
        validateKey(key);
        return primitiveClass.cast(factory.getPrimitive(key));
    }

    /** Builds one kind of primitive from a key. */
    public abstract static class PrimitiveFactory {
        /**
         * Package-private so that getPrimitive can compare it by identity, which limits each
         * factory to this one class.
         */
        final Class<?> primitiveClass;

        protected PrimitiveFactory(Class<?> primitiveClass) {
            this.primitiveClass = primitiveClass;
        }

        /**
         * When called through getPrimitive, the key has already passed the class check and
         * validateKey.
         */
        public abstract Object getPrimitive(Object key) throws GeneralSecurityException;
    }

    /** Makes keys from key formats. */
    public abstract static class KeyFactory<F extends MessageLite, K extends MessageLite> {
        /** The format class names F for the callers; nothing here reads it. */
        protected KeyFactory(Class<F> formatClass) {
        }

        public abstract void validateKeyFormat(MessageLite format) throws GeneralSecurityException;

        /**
         * Returns Object, unlike K in the top-level KeyFactory, so callers must cast the new key.
         */
        public abstract Object createKey(MessageLite format);

        public abstract MessageLite parseKeyFormat(ByteString serializedFormat);
    }
}
