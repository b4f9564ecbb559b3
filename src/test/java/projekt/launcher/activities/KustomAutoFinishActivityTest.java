/*
 * Checks that KustomAutoFinishActivity.launch starts that activity from the caller, and that the
 * activity ends itself as soon as it is created.
 */
package projekt.launcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class KustomAutoFinishActivityTest {

  @Test
  public void launchOpensAndFinishesAtOnce() {
    final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    KustomAutoFinishActivity.launch(caller);
    final Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
    assertEquals(KustomAutoFinishActivity.class.getName(), started.getComponent().getClassName());
    // The started intent is reused so the activity sees what launch put in it, and only create()
    // runs, so the finish must already be requested in onCreate.
    final Activity activity = Robolectric.buildActivity(KustomAutoFinishActivity.class, started).create().get();
    assertTrue(activity.isFinishing());
  }
}
