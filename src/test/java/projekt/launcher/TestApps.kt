package projekt.launcher

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import android.provider.CalendarContract
import androidx.navigation.fragment.NavHostFragment
import com.android.launcher3.KeyConstants
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import projekt.launcher.activities.SettingsActivity
import projekt.launcher.calendar.CalendarProviderStandIn

/** Installs an app with one launchable activity, PACKAGE.Main, labelled label. */
fun installApp(packageName: String, label: String) {
    val app = RuntimeEnvironment.getApplication()
    val info = ActivityInfo().apply {
        this.packageName = packageName
        name = "$packageName.Main"
        nonLocalizedLabel = label
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
    }
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        this.packageName = packageName
        applicationInfo = info.applicationInfo
    })
    val internal = ReflectionHelpers.callConstructor(Class.forName("android.content.pm.LauncherActivityInfoInternal"),
        ClassParameter.from(ActivityInfo::class.java, info),
        ClassParameter.from(Class.forName("android.content.pm.IncrementalStatesInfo"), null),
        ClassParameter.from(UserHandle::class.java, Process.myUserHandle()))
    val activityInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java,
        ClassParameter.from(Context::class.java, app), ClassParameter.from(internal.javaClass, internal))
    shadowOf(app.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), activityInfo)
}

/** Gives the app a valid launcher key, as the key service reports one, or takes it back. */
fun setValidKey(valid: Boolean) {
    App.instance.keyId = if (valid) KeyConstants.keyValue.toInt() else App.NO_KEY
    App.onServiceFinished()
}

/** Runs the main looper until background work has handed its result back, for up to five seconds. */
fun waitFor(done: () -> Boolean) {
    for (i in 0 until 50) {
        if (done()) return
        Thread.sleep(100)
        idle()
    }
    assertTrue(done())
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts the home screen and runs its main looper until idle. */
fun startLauncher(): ProjektLauncher = Robolectric.buildActivity(ProjektLauncher::class.java).setup().get().also { idle() }

/** Starts the settings and gives their navigation host, which holds the screens. */
fun startSettings(): NavHostFragment = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    .supportFragmentManager.findFragmentById(R.id.settings_host) as NavHostFragment

/** Registers the calendar provider's stand-in, as the system would have its calendar provider. */
fun registerCalendar() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply {
        authority = CalendarContract.AUTHORITY
        packageName = app.packageName
        name = CalendarProviderStandIn::class.java.name
    })
    Robolectric.setupContentProvider(CalendarProviderStandIn::class.java, CalendarContract.AUTHORITY)
}
