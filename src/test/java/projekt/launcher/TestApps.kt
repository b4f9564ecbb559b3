package projekt.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.KeyConstants
import com.android.launcher3.ServiceConstants
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import projekt.launcher.activities.SettingsActivity
import projekt.launcher.calendar.CalendarProviderStandIn
import projekt.launcher.key.KeyProviderStandIn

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
fun startSettings(): NavHostFragment = settingsHost(Robolectric.buildActivity(SettingsActivity::class.java).setup().get())

fun settingsHost(settings: SettingsActivity) = settings.supportFragmentManager.findFragmentById(R.id.settings_host) as NavHostFragment

/** Lays out an app list screen (a RecyclerView, or the one with id l4) at 480 x 800, so that its rows exist. */
fun list(fragment: Fragment): RecyclerView = fragment.requireView().let { it as? RecyclerView ?: it.findViewById(R.id.l4) }.apply {
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
    layout(0, 0, 480, 800)
}

/** The first list in a view tree, such as a dialog's. */
fun findList(view: View): ListView? = when (view) {
    is ListView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
    else -> null
}

/** In an app selection, taps the rows with these labels (the host labels apps by package). */
fun tick(selection: Fragment, vararg labels: String) {
    val rows = list(selection)
    for (i in 0 until rows.childCount) {
        val row = rows.getChildAt(i)
        if (row.findViewById<TextView>(R.id.op).text.toString() in labels) row.performClick()
    }
}

/** A fingerprint sensor with one enrolled finger, which the app lock needs. */
@Suppress("DEPRECATION")
fun enrolFinger() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
    val sensor: ShadowFingerprintManager = Shadow.extract(app.getSystemService(FingerprintManager::class.java))
    sensor.setIsHardwareDetected(true)
    sensor.setDefaultFingerprints(1)
}

/** Has the key provider's stand-in answer the key service's bind intent, as the key-provider app would. */
fun registerKeyProvider() {
    val intent = Intent(ServiceConstants.bindAction).setPackage(ServiceConstants.targetPackage)
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
        ComponentName(ServiceConstants.targetPackage, KeyProviderStandIn::class.java.name), KeyProviderStandIn())
}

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
