package com.android.launcher3;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsetsController;

/**
 * Sets dark or light system bar icons. Each ui state (0 is the window itself, higher ones are
 * things drawn over it) keeps its own wish, and the highest one that has one wins.
 */
public class SystemUiController {
    private static final int UNSET = 0, LIGHT_ICONS = 1, DARK_ICONS = 2;
    private final Activity activity;
    private final int[] states = new int[3];

    public SystemUiController(Activity activity) {
        this.activity = activity;
    }

    public void updateUiState(int uiState, boolean darkIcons) {
        states[uiState] = darkIcons ? DARK_ICONS : LIGHT_ICONS;
        int state = UNSET;
        for (int s : states) {
            if (s != UNSET) {
                state = s;
            }
        }
        boolean dark = state == DARK_ICONS;
        // Before setContentView there is no decor yet; the launcher applies its state again on resume.
        View decor = activity.getWindow().peekDecorView();
        if (decor == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            int mask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            decor.getWindowInsetsController().setSystemBarsAppearance(dark ? mask : 0, mask);
        } else {
            int mask = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            int flags = decor.getSystemUiVisibility() & ~mask;
            decor.setSystemUiVisibility(dark ? flags | mask : flags);
        }
    }
}
