/*
 * Answers settings reads from other components. call() looks the method name up in the app's
 * shared preferences and returns the stored value in a Bundle. The row-based provider methods hold
 * no data and return null or zero.
 */
package com.android.launcher3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import projekt.launcher.App;

/**
 * The launcher's settings provider. call() answers a method named by a settings key with that
 * key's stored value, under the same key, or null when nothing is stored for it.
 */
public class LauncherProvider extends ContentProvider {
    public static final String AUTHORITY = "projekt.launcher.settings";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method name is the preference key. arg and extras are never read, and the whole
        // preference map is fetched again on every call.
        final Object value = App.Companion.getPreferences().prefs.getAll().get(method);
        if (value == null) {
            return null;
        }
        final Bundle result = new Bundle();
        if (value instanceof Boolean) {
            result.putBoolean(method, (Boolean) value);
        } else if (value instanceof Integer) {
            result.putInt(method, (Integer) value);
        } else {
            result.putString(method, String.valueOf(value));
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
