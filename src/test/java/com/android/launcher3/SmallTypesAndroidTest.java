/*
 * Exercises small Android helpers under Robolectric. SettingsClient reads stored preferences
 * through the content resolver, StarRatingBar sizes itself from its star bitmap, AnimationStarter
 * starts the animator held by an AnimationHolder, and ProcessNameHelper resolves a process name
 * from a pid. ProcessNameHelper keeps its state in static fields, so the last test sets them
 * itself and resets them at its end.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmallTypesAndroidTest {

    @Test
    public void settingsClientReadsStoredSettingsThroughTheProvider() {
        final Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both values are stored before the provider is asked for
        // them.
        new LauncherPrefs(context).prefs.edit()
                .putBoolean("pref_enable_dock", true).putInt("pref_dock_height", 64).commit();

        final Bundle dock = SettingsClient.callSettings(context.getContentResolver(), "pref_enable_dock");
        assertTrue(dock.getBoolean("pref_enable_dock"));
        assertEquals(64, SettingsClient.callSettings(context.getContentResolver(), "pref_dock_height")
                .getInt("pref_dock_height"));
        // A key with no stored value gives a null Bundle, not an empty one.
        assertNull(SettingsClient.callSettings(context.getContentResolver(), "pref_unknown"));
    }

    @Test
    public void starRatingBarIsOneStarWidePerStar() {
        final Context context = RuntimeEnvironment.getApplication();
        final AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.progressDrawable, "@android:drawable/star_on")
                .addAttribute(android.R.attr.numStars, "4")
                .build();
        final StarRatingBar bar = new StarRatingBar(context, attrs);
        // Unspecified specs leave the bar free to take its preferred size.
        bar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertTrue(bar.helper.starBitmap.getWidth() > 0);
        // With numStars set to 4 the width is exactly four star bitmaps, so a 24-pixel star would
        // give 96.
        assertEquals(bar.helper.starBitmap.getWidth() * 4, bar.getMeasuredWidth());
    }

    @Test
    public void animationStarterStartsTheAnimatorSetLater() {
        final AnimationHolder holder = new AnimationHolder();
        final AnimationStarter starter = new AnimationStarter(holder);
        // The animator is set on the holder after the starter is built, so the starter reads the
        // holder when it runs, not when it is created.
        holder.animator = ValueAnimator.ofFloat(0f, 1f);
        starter.run();
        assertTrue(holder.animator.isStarted());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void processNameIsReadFromProc() {
        // With no cached name and pid -1 there is nothing to look up, so the result is null.
        ProcessNameHelper.processName = null;
        ProcessNameHelper.pid = -1;
        assertNull(ProcessNameHelper.getProcessName());

        ProcessNameHelper.pid = (int) ProcessHandle.current().pid();
        final String name = ProcessNameHelper.getProcessName();
        // The name must begin with the command of the running process; the name itself is the
        // failure message.
        assertTrue(name, name.startsWith(ProcessHandle.current().info().command().get()));
        // Cleared so later tests start with no cached name.
        ProcessNameHelper.processName = null;
        ProcessNameHelper.pid = 0;
    }
}
