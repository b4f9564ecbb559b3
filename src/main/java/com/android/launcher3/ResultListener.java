package com.android.launcher3;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

/** A fragment result listener that takes the result in onResult. */
public interface ResultListener extends FragmentResultListener {
    void onResult(String requestKey, Bundle result);

    @Override
    default void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        onResult(requestKey, result);
    }
}
