/*
 * Runs one activity or service of the app under Robolectric, as set by system properties, and
 * prints what it ends in. The key provider is registered first in both cases; a service run then
 * creates and starts the service, idles the main looper and returns, so prefs, grants and events
 * apply only to activity runs. An activity run stores prefs, grants permissions and registers the
 * calendar with its events before the activity is built, so that its setup sees them. After
 * alternating real sleeps with looper idling it prints the view tree and, when the window has a
 * size, writes a PNG screenshot.
 */
package projekt.launcher;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.function.BiConsumer;

/**
 * Starts one component of the app the way Android would, with Robolectric as the host (README):
 * -Dstart.component=CLASS (default: whatever answers the HOME intent), -Dstart.extras=k=v,flag=true,
 * -Dstart.seconds=N for the main looper, -Dstart.service=CLASS to start a service instead;
 * -Dstart.prefs=k=v,flag=true stored first, -Dstart.grant=PERMISSION,... granted, and
 * -Dstart.events=Title@HH:mm-HH:mm,... stored today in the calendar provider's stand-in. The key
 * provider's stand-in answers the key service's bind intent.
 * Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws Exception {
    final Context context = RuntimeEnvironment.getApplication();
    // Seconds may be fractional: "1.5" gives 1500 ms and the default "2" gives 2000 ms; a value
    // that is not a number throws NumberFormatException.
    final Duration time = Duration.ofMillis((long) (1000 * Double.parseDouble(System.getProperty("start.seconds", "2"))));
    final String service = System.getProperty("start.service", "");
    TestAppsKt.registerKeyProvider();
    if (!service.isEmpty()) {
      final Intent intent = extras(new Intent().setComponent(component(context, service)));
      // asSubclass throws ClassCastException when the named class is not a Service; startCommand
      // passes flags 0 and start id 1.
      final Service started = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
          .create().startCommand(0, 1).get();
      // The main looper's clock is advanced by the whole span in one call, with no real time
      // passing.
      ShadowLooper.idleMainLooper(time.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
      System.out.println("service " + started.getClass().getName() + " stopped: " + org.robolectric.Shadows.shadowOf(started).isStoppedBySelf()
          + ", valid key: " + App.getHasValidKey());
      return;
    }
    final SharedPreferences.Editor prefs = App.Companion.getPreferences().prefs.edit();
    // Only "true" and "false" become booleans; any other value, numbers included, is stored as a
    // string, so "grid=5" stores "5".
    pairs("start.prefs", '=', (key, value) -> {
      if (value.equals("true") || value.equals("false")) prefs.putBoolean(key, Boolean.parseBoolean(value));
      else prefs.putString(key, value);
    });
    // Committed synchronously, before the activity is built and reads them.
    prefs.commit();
    for (String permission : System.getProperty("start.grant", "").split(",")) {
      // Splitting the empty default gives one empty string, which this check skips.
      if (!permission.isEmpty()) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }
    TestAppsKt.registerCalendar();
    // Each entry is Title@HH:mm-HH:mm, e.g. "Lunch@12:00-13:00" stores Lunch from 12:00 to 13:00
    // today; an entry without '-' throws ArrayIndexOutOfBoundsException.
    pairs("start.events", '@', (title, times) -> {
      final ContentValues event = new ContentValues();
      event.put(CalendarContract.Events.TITLE, title);
      event.put(CalendarContract.Events.DTSTART, today(times.split("-")[0]));
      event.put(CalendarContract.Events.DTEND, today(times.split("-")[1]));
      context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    });
    final String name = System.getProperty("start.component", "");
    final Intent intent = extras(name.isEmpty() ? home(context) : new Intent().setComponent(component(context, name)));
    // setup() takes the activity through creation, start and resume before the loop below.
    final Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
        .setup().get();
    // Real time passes too, so that work on other threads (such as a weather fetch) gets back.
    for (long passed = 0; passed < time.toMillis(); passed += 100) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
    System.out.println("activity " + activity.getClass().getName() + " finishing: " + activity.isFinishing());
    final View root = activity.getWindow().getDecorView();
    print(root, "");
    // Bitmap.createBitmap rejects a zero width or height, so a window that was never laid out gets
    // no screenshot.
    if (root.getWidth() > 0 && root.getHeight() > 0) {
      final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      final File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
      try (FileOutputStream out = new FileOutputStream(png)) {
        // PNG is lossless, so the quality of 100 has no effect on the result.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("screenshot: " + png.getPath());
    }
  }

  private static ComponentName component(Context context, String name) {
    // A name starting with a dot is prefixed with the package, so ".Main" becomes PACKAGE.Main;
    // any other name is taken as given.
    return new ComponentName(context, name.startsWith(".") ? context.getPackageName() + name : name);
  }

  private static Intent home(Context context) {
    // setPackage limits the match to this app, so another activity that answers HOME cannot be
    // chosen.
    final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(context.getPackageName());
    final ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
    if (info == null) throw new IllegalStateException("no activity answers the HOME intent");
    return intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
  }

  private static Intent extras(Intent intent) {
    // Same boolean-or-string rule as for prefs, applied to intent extras.
    pairs("start.extras", '=', (key, value) -> {
      if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
      else intent.putExtra(key, value);
    });
    return intent;
  }

  /** Each pair of a comma-separated property, its key and value split at the first separator. */
  private static void pairs(String property, char separator, BiConsumer<String, String> each) {
    for (String pair : System.getProperty(property, "").split(",")) {
      final int at = pair.indexOf(separator);
      // Entries without the separator are skipped; splitting at the first one lets the value
      // contain it, so "a=b=c" gives key "a" and value "b=c".
      if (at >= 0) each.accept(pair.substring(0, at), pair.substring(at + 1));
    }
  }

  /** Today's time HH:mm in milliseconds. */
  private static long today(String time) {
    // Today's date in the system time zone; LocalTime.parse throws on text that is not a valid
    // time such as "9:00".
    return LocalDate.now().atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
  }

  private static void print(View view, String indent) {
    // A view with no id (View.NO_ID is negative) or no resources prints "-".
    final String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "-";
    final String text = view instanceof TextView ? " text=\"" + ((TextView) view).getText() + "\"" : "";
    final String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
    System.out.println(indent + view.getClass().getName() + " id=" + id + text + " " + visibility + (view.isEnabled() ? "" : " disabled"));
    if (view instanceof ViewGroup) {
      final ViewGroup group = (ViewGroup) view;
      // Each level of depth adds two spaces of indent.
      for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
    }
  }

  private static String idName(View view) {
    try {
      return view.getResources().getResourceEntryName(view.getId());
    } catch (RuntimeException e) {
      // getResourceEntryName throws Resources.NotFoundException for ids not defined as resources,
      // so the number is printed instead.
      return String.valueOf(view.getId());
    }
  }
}
