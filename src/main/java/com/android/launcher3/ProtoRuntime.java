package com.android.launcher3;

/** The parse that {@link KeyManagerBase}'s managers call: {@link GeneratedMessageLite#parseFrom}. */
public final class ProtoRuntime {
    private ProtoRuntime() {
    }

    public static <T extends MessageLite> T parseFrom(
            T defaultInstance, ByteString bytes, ExtensionRegistryLite registry) {
        return GeneratedMessageLite.parseFrom(defaultInstance, bytes, registry);
    }
}
