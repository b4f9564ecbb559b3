/*
 * Drives the fingerprint prompt under Robolectric and checks that a locked component counts as
 * unlocked only after the sensor accepts a finger. The lock is first shown to depend on the
 * fingerprint feature, detected hardware and an enrolled finger. The locked set is then written to
 * the shared preferences as flattened component names. The prompt gets the target in the
 * "target_component" extra. A rejected finger must leave it open with RESULT_CANCELED, while an
 * accepted one finishes it with RESULT_OK and adds the flattened name to
 * App.getUnlockedComponents().
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.android.launcher3.LockUtils;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class LockPromptActivityTest {
    private static final ComponentName TARGET = new ComponentName("com.example.bank", "com.example.bank.Main");

    @Test
    @SuppressWarnings("deprecation")
    public void recognisedFingerUnlocksTheLockedAppAndReturnsOk() {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        final FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        final ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
        // With only the fingerprint feature declared the lock stays off; detected hardware and one
        // enrolled fingerprint are what turn it on.
        assertFalse(LockUtils.isLockEnabled(app));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        assertTrue(LockUtils.isLockEnabled(app));

        // The locked set holds the flattened string form of each component, the same form the
        // unlocked map is keyed by below.
        App.Companion.getPreferences().prefs.edit()
                .putStringSet("locked_apps", Collections.singleton(TARGET.flattenToString())).commit();
        assertTrue(LockUtils.isLocked(TARGET));
        // Matching is by the whole component, so another class in the same package is not locked.
        assertFalse(LockUtils.isLocked(new ComponentName("com.example.bank", "com.example.bank.Other")));

        final Intent intent = new Intent(app, LockPromptActivity.class).putExtra("target_component", TARGET);
        final Activity prompt = Robolectric.buildActivity(LockPromptActivity.class, intent).setup().get();
        sensor.authenticationFails();
        // A rejected finger neither finishes the prompt nor changes its result, and it adds
        // nothing to the unlocked map.
        assertFalse(prompt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
        assertFalse(App.getUnlockedComponents().containsKey(TARGET.flattenToString()));

        sensor.authenticationSucceeds();
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
        assertTrue(App.getUnlockedComponents().containsKey(TARGET.flattenToString()));
    }
}
