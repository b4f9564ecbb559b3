/*
 * Stores up to three user-supplied font files in the app's no-backup directory and keeps five
 * lazily built Typeface caches that read them. Each write method deletes its file and copies the
 * given stream into it, or leaves it deleted when the stream is null. It then resets the caches
 * built from that file and bumps a per-font counter in shared preferences. The caches are fed by
 * FontSupplier instances, which use a file when it exists and otherwise fall back to bundled font
 * resources.
 */
package com.android.launcher3;

import android.content.SharedPreferences;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;

import projekt.launcher.App;

public final class CustomFontManager {
    public static final CustomFontManager instance = new CustomFontManager();

    /**
     * Built by FontSupplier index 1, which reads the primary font file, so writePrimaryFont resets
     * it.
     */
    public static final ResettableLazy<Typeface> primaryFont = new ResettableLazy<>(FontSupplier.primarySource);
    /**
     * Built by index 4, which also reads the primary font file, so writePrimaryFont resets it
     * together with primaryFont.
     */
    public static final ResettableLazy<Typeface> secondaryFont = new ResettableLazy<>(FontSupplier.primaryOnlySource);
    /**
     * Built by index 0, which reads the secondary font file, so writeSecondaryFont is the method
     * that resets it.
     */
    public static final ResettableLazy<Typeface> smartspaceFont = new ResettableLazy<>(FontSupplier.fallbackSource);

    /**
     * Index 2 reads the secondary file too, so writeSecondaryFont also resets this cache.
     */
    public static final ResettableLazy<Typeface> secondarySourceFont = new ResettableLazy<>(FontSupplier.secondarySource);
    /**
     * The only cache built from the smartspace font file; writeSmartspaceFont resets just this
     * one.
     */
    public static final ResettableLazy<Typeface> smartspaceSourceFont = new ResettableLazy<>(FontSupplier.smartspaceSource);

    public static final Typeface getSecondarySourceTypeface() {
        return secondarySourceFont.getValue();
    }

    public final File[] getFontFiles() {
        // Order is primary, secondary, smartspace; the File objects are built fresh and the files
        // may not exist.
        File[] fontFiles = new File[]{this.getPrimaryFontFile(), this.getSecondaryFontFile(), this.getSmartspaceFontFile()};
        return fontFiles;
    }

    public final File getPrimaryFontFile() {
        // The path is resolved from the app context on each call, so it always names the same file
        // that FontSupplier checks with exists().
        return new File(App.app.getContext().getNoBackupFilesDir(),
                "primary_font.ttf");
    }

    public final File getSecondaryFontFile() {
        return new File(App.app.getContext().getNoBackupFilesDir(),
                "secondary_font.ttf");
    }

    public final File getSmartspaceFontFile() {
        return new File(App.app.getContext().getNoBackupFilesDir(),
                "smartspace_font.ttf");
    }

    public final void writePrimaryFont(InputStream inputStream) {
        try {
            File fontFile = this.getPrimaryFontFile();
            // Deleting first means a null stream removes the custom font, and FontSupplier then
            // falls back to a bundled resource because exists() is false.
            fontFile.delete();
            if (inputStream != null) {
                FileOutputStream outputStream = new FileOutputStream(this.getPrimaryFontFile());
                try {
                    // Kotlin's copyTo closes neither stream, so the caller still owns inputStream
                    // and this method closes only outputStream.
                    ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                } catch (Throwable e) {
                    try {
                        // The copy failure is rethrown after closeFinally closes the output; a
                        // failure while closing is attached to it as suppressed.
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(outputStream, e);
                    }
                }
                // Normal path: closes the output so the file is complete before the caches are
                // reset.
                CloseableKt.closeFinally(outputStream, null);
            }

            // Resetting makes the next getValue rebuild from the new file, or from the bundled
            // fallback if the file was removed.
            primaryFont.reset();
            secondaryFont.reset();
            LauncherPrefs launcherPrefs = App.app.getPrefs();
            SharedPreferences.Editor editor = launcherPrefs.prefs.edit();
            // The counter starts at 0 when missing, so the first write stores 1, and a stored 3
            // becomes 4. It changes on every call, including removals, and apply writes it
            // asynchronously.
            editor.putInt("primary_font_id", launcherPrefs.prefs.getInt("primary_font_id", 0) + 1);
            editor.apply();
        } catch (Throwable thrown) {
            // If the copy fails, the caches and counter are left untouched and the original
            // throwable propagates unchecked.
            throw rethrow(thrown);
        }
    }

    /**
     * Same steps as writePrimaryFont for the secondary file; the two caches it resets are those
     * built by indices 0 and 2.
     */
    public final void writeSecondaryFont(InputStream inputStream) {
        try {
            File fontFile = this.getSecondaryFontFile();
            fontFile.delete();
            if (inputStream != null) {
                FileOutputStream outputStream = new FileOutputStream(this.getSecondaryFontFile());
                try {
                    ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(outputStream, e);
                    }
                }
                CloseableKt.closeFinally(outputStream, null);
            }

            smartspaceFont.reset();
            secondarySourceFont.reset();
            LauncherPrefs launcherPrefs = App.app.getPrefs();
            SharedPreferences.Editor editor = launcherPrefs.prefs.edit();
            editor.putInt("secondary_font_id", launcherPrefs.prefs.getInt("secondary_font_id", 0) + 1);
            editor.apply();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same steps for the smartspace file, resetting only the index 3 cache.
     */
    public final void writeSmartspaceFont(InputStream inputStream) {
        try {
            File fontFile = this.getSmartspaceFontFile();
            fontFile.delete();
            if (inputStream != null) {
                FileOutputStream outputStream = new FileOutputStream(this.getSmartspaceFontFile());
                try {
                    ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(outputStream, e);
                    }
                }
                CloseableKt.closeFinally(outputStream, null);
            }

            smartspaceSourceFont.reset();
            LauncherPrefs launcherPrefs = App.app.getPrefs();
            SharedPreferences.Editor editor = launcherPrefs.prefs.edit();
            editor.putInt("smartspace_font_id", launcherPrefs.prefs.getInt("smartspace_font_id", 0) + 1);
            editor.apply();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without having to declare checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(...) to end the method.
        throw (T) thrown;
    }
}
