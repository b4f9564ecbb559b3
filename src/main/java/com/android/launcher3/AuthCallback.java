package com.android.launcher3;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

/** Runs the callback once the user is recognised; a failed or cancelled prompt changes nothing. */
public class AuthCallback extends BiometricPrompt.AuthenticationCallback {
    private final Fragment fragment;
    private final Runnable callback;

    public AuthCallback(Fragment fragment, Runnable callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
        if (fragment.isAdded()) {
            callback.run();
        }
    }
}
