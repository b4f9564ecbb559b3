package com.android.launcher3;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import kotlin.collections.ArraysKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

/**
 * A biometric prompt (androidx's, which asks the fingerprint sensor or face unlock), and array,
 * stream and closing helpers, handed on to Kotlin's own.
 */
public final class DecodeStepper {
    private final BiometricPrompt prompt;

    public DecodeStepper(FragmentActivity activity, Executor executor, AuthCallback callback) {
        prompt = new BiometricPrompt(activity, executor, callback);
    }

    public void authenticate(PromptInfo promptInfo) {
        prompt.authenticate(promptInfo.info);
    }

    /** What the prompt shows. */
    public static final class PromptInfo {
        final BiometricPrompt.PromptInfo info;

        PromptInfo(BiometricPrompt.PromptInfo info) {
            this.info = info;
        }

        public static final class Builder {
            private CharSequence title;
            private CharSequence subtitle;
            private CharSequence negativeButtonText;

            public CharSequence getTitle() {
                return title;
            }

            public void setTitle(CharSequence title) {
                this.title = title;
            }

            public CharSequence getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(CharSequence subtitle) {
                this.subtitle = subtitle;
            }

            public CharSequence getNegativeButtonText() {
                return negativeButtonText;
            }

            public void setNegativeButtonText(CharSequence negativeButtonText) {
                this.negativeButtonText = negativeButtonText;
            }

            public PromptInfo build() {
                return new PromptInfo(new BiometricPrompt.PromptInfo.Builder().setTitle(title)
                        .setSubtitle(subtitle).setNegativeButtonText(negativeButtonText).build());
            }
        }
    }

    public static <T> int indexOf(T[] array, T value) {
        return ArraysKt.indexOf(array, value);
    }

    /** Copies in to out; a zero bufferSize with bit 2 of defaults set means the default buffer. */
    public static long copy(InputStream in, OutputStream out, int bufferSize, int defaults) throws IOException {
        return ByteStreamsKt.copyTo(in, out, (defaults & 2) != 0 ? 8 * 1024 : bufferSize);
    }

    /** Closes closeable, adding a failure while closing to cause when there is one. */
    public static void closeSuppressed(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
