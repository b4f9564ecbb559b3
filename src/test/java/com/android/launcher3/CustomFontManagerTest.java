/*
 * Checks how CustomFontManager replaces bundled typefaces with font files written to it, and how
 * FontSupplier picks a bundled font from the text style and condensed preferences. Typefaces are
 * never compared by reference: signature reduces each one to its weight, its slant and the
 * measured width of a sample text, and that string is compared with the signature of a font
 * resource loaded through ResourcesCompat. Native graphics mode makes Robolectric measure real
 * glyphs, so the widths differ from one typeface to another. setUp writes null for all three fonts
 * and clears the preferences, so each test starts from the bundled fonts and zero ids.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

import projekt.launcher.App;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomFontManagerTest {
    /**
     * The manager is a shared instance, so files and cached typefaces written by one test carry
     * over unless setUp resets them.
     */
    private final CustomFontManager manager = CustomFontManager.instance;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = App.getInstance();
        prefs = App.getInstance().getPrefs().prefs;
        // Writing null deletes a written file and brings back the bundled face, as the first test
        // shows, so all three are reset before the ids are cleared.
        manager.writePrimaryFont(null);
        manager.writeSecondaryFont(null);
        manager.writeSmartspaceFont(null);
        // commit is synchronous, so the clear has finished before the test body reads any id.
        prefs.edit().clear().commit();
    }

    /** Weight, slant and text width tell the bundled fonts and the custom file apart. */
    private static String signature(Typeface typeface) {
        final Paint paint = new Paint();
        paint.setTypeface(typeface);
        // Every signature uses the same text size, so only the typeface changes the measured
        // width.
        paint.setTextSize(100);
        return typeface.getWeight() + (typeface.isItalic() ? " italic " : " upright ") + paint.measureText("Hello World");
    }

    private String font(int fontResId) {
        return signature(ResourcesCompat.getFont(context, fontResId));
    }

    private InputStream fontFile() {
        // Each call opens a new stream, so several writes in one test each read the resource from
        // its start.
        return context.getResources().openRawResource(R.font.k);
    }

    @Test
    public void customFontFileReplacesTheBundledTypefaceUntilRemoved() {
        assertEquals(font(R.font.g), signature(CustomFontManager.primaryFont.getValue()));
        manager.writePrimaryFont(fontFile());
        assertTrue(manager.getPrimaryFontFile().exists());
        // The value changes right after the write with no further call, so the write itself resets
        // the cached typeface; writing null then reverses both the file and the face.
        assertEquals(font(R.font.k), signature(CustomFontManager.primaryFont.getValue()));
        manager.writePrimaryFont(null);
        assertFalse(manager.getPrimaryFontFile().exists());
        assertEquals(font(R.font.g), signature(CustomFontManager.primaryFont.getValue()));
    }

    @Test
    public void writesBumpTheirOwnIdAndResetOnlyTheTypefacesThatReadTheirFile() {
        // Reading all four values first fills their caches, so later reads show which of them a
        // write actually resets.
        CustomFontManager.primaryFont.getValue();
        CustomFontManager.secondaryFont.getValue();
        CustomFontManager.smartspaceFont.getValue();
        CustomFontManager.smartspaceSourceFont.getValue();
        manager.writePrimaryFont(fontFile());
        manager.writeSecondaryFont(fontFile());
        assertEquals(1, prefs.getInt("primary_font_id", 0));
        assertEquals(1, prefs.getInt("secondary_font_id", 0));
        // Each write bumps only its own id from 0 to 1; the smartspace id stays 0 because no
        // smartspace file has been written yet.
        assertEquals(0, prefs.getInt("smartspace_font_id", 0));
        assertEquals(font(R.font.k), signature(CustomFontManager.primaryFont.getValue()));
        assertEquals(font(R.font.k), signature(CustomFontManager.secondaryFont.getValue()));
        // smartspaceFont changed after the primary and secondary writes, while
        // smartspaceSourceFont keeps the bundled face until the smartspace file itself is written.
        assertEquals(font(R.font.k), signature(CustomFontManager.smartspaceFont.getValue()));
        assertEquals(font(R.font.b), signature(CustomFontManager.smartspaceSourceFont.getValue()));
        manager.writeSmartspaceFont(fontFile());
        assertEquals(1, prefs.getInt("smartspace_font_id", 0));
        assertEquals(font(R.font.k), signature(CustomFontManager.smartspaceSourceFont.getValue()));
    }

    @Test
    public void bundledFontFollowsTextStyleAndCondensed() {
        assertEquals(font(R.font.f), signature(FontSupplier.fallbackSource.produce()));
        // The text style is stored as a string holding a number, not as an int.
        prefs.edit().putString("pref_text_style", "3").apply();
        assertEquals(font(R.font.h), signature(FontSupplier.fallbackSource.produce()));
        assertEquals(font(R.font.e), signature(FontSupplier.secondarySource.produce()));
        assertEquals(font(R.font.l), signature(FontSupplier.primaryOnlySource.produce()));
        // Both keys change in one edit, so the expected faces reflect condensed off and style 2
        // together; smartspaceSource gives the same bundled face smartspaceSourceFont gave before
        // any smartspace file.
        prefs.edit().putBoolean("pref_use_condensed_text", false).putString("pref_text_style", "2").apply();
        assertEquals(font(R.font.j), signature(FontSupplier.fallbackSource.produce()));
        assertEquals(font(R.font.e), signature(FontSupplier.primarySource.produce()));
        assertEquals(font(R.font.b), signature(FontSupplier.smartspaceSource.produce()));
    }
}
