package com.android.launcher3;

/** A value that its factory makes on the first getValue. */
public final class rkMhLdSut19z extends ResettableLazy<Object> {
    public rkMhLdSut19z(C22h0k5AmC3fvRkR8ziZyq0EhYA<?> factory) {
        super(factory::IDoqVEA8MoPVKWpewv6JS);
    }
}
