package com.android.launcher3;

import android.app.Activity;

/** The base of the launcher's activities: a plain Activity, as ProjektLauncher keeps its own lifecycle. */
public class BaseActivity extends Activity {
}
