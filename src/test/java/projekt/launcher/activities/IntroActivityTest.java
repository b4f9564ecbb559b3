/*
 * Drives IntroActivity under Robolectric through the first-start welcome. It sets the first-start
 * flag, builds the activity and waits for the welcome animation to load. It then checks that back
 * is ignored and advances the looper clock. Afterwards the icon must give way to the welcome texts
 * and footer, the flag must be cleared and the activity must finish.
 */
package projekt.launcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.launcher3.LauncherPrefs;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void welcomeAnimationRevealsTheTextsThenClearsFirstStartAndFinishes() throws Exception {
        final LauncherPrefs prefs = new LauncherPrefs(RuntimeEnvironment.getApplication());
        // commit() writes before returning, so the activity set up on the next line reads true.
        prefs.prefs.edit().putBoolean("pref_first_start", true).commit();
        final ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        final IntroActivity intro = controller.get();

        assertTrue(intro.binding.title.getText().toString().contains("Projekt Launcher"));
        // The composition loads off the main thread, then reaches the view through the main looper.
        for (int i = 0; i < 100 && intro.binding.welcomeAnimation.getComposition() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull(intro.binding.welcomeAnimation.getComposition());
        assertEquals(View.VISIBLE, intro.binding.welcomeIcon.getVisibility());
        assertEquals(View.GONE, intro.binding.welcomeScreen.getVisibility());
        // Robolectric leaves every window GONE, so the window showing its animation is played here.
        intro.binding.welcomeAnimation.getDrawable().setVisible(true, false);

        // Back pressed while the welcome runs must not end the activity, as the next line checks.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        // Advances the main looper clock by 3.5 s, so the delayed steps the activity posted run
        // without real waiting.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);

        assertEquals(View.GONE, intro.binding.welcomeIcon.getVisibility());
        assertEquals(View.VISIBLE, intro.binding.welcomeScreen.getVisibility());
        assertEquals(View.VISIBLE, intro.binding.footer.getVisibility());
        // The default is true, so this passes only if the flag was written as false, not merely
        // removed.
        assertFalse(prefs.prefs.getBoolean("pref_first_start", true));
        assertTrue(intro.isFinishing());
    }
}
