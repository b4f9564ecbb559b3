package com.android.launcher3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for the client of the feed overlay (the screen left of the home screen), which a
 * search app, another program, provides. No such app is here, so the client is never connected.
 */
public class NexusLauncher {
    public final Launcher mLauncher;
    /** The connection to the overlay service, which nothing here binds. */
    public final ServiceConnection mClient = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public NexusLauncher(Launcher launcher) {
        mLauncher = launcher;
    }
}
