package com.android.launcher3;

import java.nio.charset.StandardCharsets;

/**
 * Accepts the file names that are valid on every file system the launcher writes to, FAT
 * included: not empty, not "." or "..", at most 255 bytes, no control characters and none of
 * {@code " * / : < > ? \ |}.
 */
public final class FileNameValidator {
    private FileNameValidator() {
    }

    public static boolean isValid(String name) {
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)
                || name.getBytes(StandardCharsets.UTF_8).length > 255) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            final char c = name.charAt(i);
            if (c < 0x20 || c == 0x7f || "\"*/:<>?\\|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
