/*
 * Pulls a font's family name out of its raw bytes: parse reads the whole stream, finds the name
 * table in the table directory, and familyName scans that table's records. Every read uses
 * absolute offsets, so an offset past the end becomes the "Not a font" IOException, since
 * familyName runs inside parse's try.
 */
package com.android.launcher3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Reads the family name from a TrueType or OpenType font's name table. */
public final class FontParser {
    private static final int FAMILY_NAME = 1;
    private static final int PLATFORM_MAC = 1;
    private static final int PLATFORM_WINDOWS = 3;

    /** What the font says of itself. */
    public static final class FontInfo {
        public final String familyName;

        FontInfo(String familyName) {
            this.familyName = familyName;
        }
    }

    private FontParser() {
    }

    /** Reads the font; a stream that is no font, or has no family name, gives an IOException. */
    public static FontInfo parse(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteBuffer font = ByteBuffer.wrap(stream.readAllBytes());
            int numTables = font.getShort(4) & 0xffff;
            for (int i = 0; i < numTables; i++) {
                // Table records follow the 12-byte header at 16 bytes each, so with 3 tables they
                // sit at 12, 28 and 44; record + 8 holds the table's offset.
                int record = 12 + 16 * i;
                if (font.getInt(record) == 0x6e616d65) { // 'name'
                    return new FontInfo(familyName(font, font.getInt(record + 8)));
                }
            }
        } catch (IndexOutOfBoundsException | BufferUnderflowException e) {
            throw new IOException("Not a font", e);
        }
        throw new IOException("The font has no name table");
    }

    private static String familyName(ByteBuffer font, int table) throws IOException {
        // The name table holds the record count at +2 and the strings' start, relative to the
        // table, at +4; 12-byte records follow from +6, with name id at +6, length at +8 and
        // string offset at +10.
        int count = font.getShort(table + 2) & 0xffff;
        int strings = table + (font.getShort(table + 4) & 0xffff);
        String mac = null;
        for (int i = 0; i < count; i++) {
            int record = table + 6 + 12 * i;
            int platform = font.getShort(record) & 0xffff;
            if ((font.getShort(record + 6) & 0xffff) != FAMILY_NAME) {
                continue;
            }
            byte[] bytes = new byte[font.getShort(record + 8) & 0xffff];
            font.get(strings + (font.getShort(record + 10) & 0xffff), bytes);
            // The first Windows family name returns at once as UTF-16BE; the first Mac one is only
            // kept as a fallback, read as ISO-8859-1, and other platforms are passed over.
            if (platform == PLATFORM_WINDOWS) {
                return new String(bytes, StandardCharsets.UTF_16BE);
            } else if (platform == PLATFORM_MAC && mac == null) {
                mac = new String(bytes, StandardCharsets.ISO_8859_1);
            }
        }
        if (mac == null) {
            throw new IOException("The font has no family name");
        }
        return mac;
    }
}
