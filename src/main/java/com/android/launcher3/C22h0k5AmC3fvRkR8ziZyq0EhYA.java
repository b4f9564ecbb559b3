package com.android.launcher3;

/** Makes a value when asked. */
public interface C22h0k5AmC3fvRkR8ziZyq0EhYA<T> {
    Object IDoqVEA8MoPVKWpewv6JS();
}
