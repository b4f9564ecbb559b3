/*
 * Shows an app as a label with its icon above and lets a search highlight it. It also recolours
 * the label when told of a preference change. applyFromApplicationInfo stores the item as the
 * view's tag, and onSharedPreferenceChanged reads that tag back to see whether the icon stands in
 * the dock. The drawer and folder flags are checked first, in that order, before the container.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import projekt.launcher.App;

/**
 * An icon with its label; it can be highlighted, for example when a search matches it. Its label
 * takes the custom text colour of where it stands: drawer, folder, dock (container -101) or desktop.
 */
public class BubbleTextView extends TextView implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * A translucent white: alpha 96 of 255, about 38% opacity over whatever lies behind.
     */
    private static final int HIGHLIGHT = Color.argb(96, 255, 255, 255);
    public boolean isDrawerIcon;
    public boolean isFolderIcon;

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlighted(ItemInfo info, boolean highlighted) {
        setBackgroundColor(highlighted ? HIGHLIGHT : Color.TRANSPARENT);
    }

    /** Shows the app's icon and name. */
    public void applyFromApplicationInfo(AppLauncherItem item) {
        setTag(item);
        setText(item.title);
        Drawable icon = new BitmapDrawable(getResources(), item.iconBitmap);
        // 48dp in pixels. At density 2.0 this is 96, so the icon is 96 by 96; setCompoundDrawables
        // needs these bounds set beforehand.
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        LauncherPrefs launcherPrefs = App.Companion.getPreferences();
        ItemInfo info = (ItemInfo) getTag();
        int color;
        if (isDrawerIcon) {
            color = launcherPrefs.getCustomIconTextColor();
        } else if (isFolderIcon) {
            color = launcherPrefs.getCustomFolderIconTextColor();
        } else if (info != null && info.container == -101) {
            color = launcherPrefs.isCustomDockIconTextColorSet()
                    ? prefs.getInt("pref_custom_dock_icon_text_color", Color.WHITE) : Color.WHITE;
        } else {
            color = launcherPrefs.getCustomWorkspaceIconTextColor();
        }
        setTextColor(color);
    }
}
