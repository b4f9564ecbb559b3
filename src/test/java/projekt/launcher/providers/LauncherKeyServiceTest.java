/*
 * Checks the key path under Robolectric: App starts LauncherKeyService, and the service stops
 * itself, leaving App without a valid key, both when the installed provider refuses and when no
 * provider can be bound.
 */
package projekt.launcher.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.launcher3.ServiceConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.App;
import projekt.launcher.TestAppsKt;

@RunWith(RobolectricTestRunner.class)
public class LauncherKeyServiceTest {

    @Test
    public void appStartsTheKeyServiceWhichStopsWhenTheProviderRefuses() {
        final App app = App.getInstance();
        // Getting the App instance alone must have started this service, so it is the next started
        // service the shadow reports.
        final Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(LauncherKeyService.class.getName(), started.getComponent().getClassName());
        // Done before the service is built, so its bind in create() can reach the provider.
        TestAppsKt.registerKeyProvider();
        final LauncherKeyService service = Robolectric.buildService(LauncherKeyService.class, started).create().get();
        // Runs the tasks queued on the main looper before the checks, since the stop and the key
        // reset are expected only after them.
        ShadowLooper.idleMainLooper();
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertEquals(App.NO_KEY, app.getKeyId());
        assertFalse(App.getHasValidKey());
    }

    @Test
    public void serviceStopsWhenNoKeyProviderIsInstalled() {
        // Makes any bind for this action fail, so the service finds no provider and must stop
        // during create() alone, without idling the looper.
        Shadows.shadowOf(App.getInstance()).declareActionUnbindable(ServiceConstants.bindAction);
        final LauncherKeyService service = Robolectric.buildService(LauncherKeyService.class).create().get();
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertFalse(App.getHasValidKey());
    }
}
