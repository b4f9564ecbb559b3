/*
 * Checks the Smartspace settings screen under Robolectric: switches that exclude each other,
 * settings shown only while weather is on, a location dialog that stores a city, and calendar
 * events gated on a permission. open() reaches the screen by navigation and keeps the
 * SettingsActivity in activity, which answerPermission relies on. answerPermission takes the
 * Dexter permission intent that activity started, runs DexterActivity with the permission granted
 * or denied, and passes on a refusal by hand. So it works only after open() and after a setting
 * has asked for a permission.
 */
package projekt.launcher

import android.Manifest
import android.content.ContentValues
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.provider.CalendarContract
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import projekt.launcher.activities.SettingsActivity
import projekt.launcher.fragments.layout.widgets.Smartspace

@RunWith(RobolectricTestRunner::class)
class SmartspaceSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = App.preferences.prefs
    private lateinit var activity: SettingsActivity

    private fun open(): Smartspace {
        val host = startSettings()
        activity = host.requireActivity() as SettingsActivity
        // Navigating to c1 makes Smartspace the primary fragment, which is returned.
        host.navController.navigate(R.id.c1)
        idle()
        return host.childFragmentManager.primaryNavigationFragment as Smartspace
    }

    /** Starts the permission screen that Dexter asked for, with the permission given or refused. */
    private fun answerPermission(permission: String, granted: Boolean) {
        if (granted) shadowOf(app).grantPermissions(permission) else shadowOf(app).denyPermissions(permission)
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        // Only a refusal is passed on by hand, with request code 1 and PERMISSION_DENIED; a grant
        // is left to the activity's own setup.
        if (!granted) dexter.onRequestPermissionsResult(1, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
    }

    @Test
    fun timeAndDateAreNeverBothOnAndWeatherTakesItsSettingsAlong() {
        val smartspace = open()
        val time = smartspace.findPreference<SwitchPreference>("pref_smartspace_show_time")!!
        val date = smartspace.findPreference<SwitchPreference>("pref_smartspace_show_date")!!
        date.isChecked = true
        // With date on, turning time on switches date off, and turning date back on switches time
        // off.
        time.performClick()
        assertTrue(prefs.getBoolean("pref_smartspace_show_time", false))
        assertFalse(prefs.getBoolean("pref_smartspace_show_date", true))
        date.performClick()
        assertFalse(prefs.getBoolean("pref_smartspace_show_time", true))

        val weather = smartspace.findPreference<SwitchPreference>("pref_smartspace_show_weather")!!
        val unit = smartspace.findPreference<Preference>("pref_temperature_unit")!!
        val location = smartspace.findPreference<Preference>("pref_smartspace_weather_location")!!
        // Unit and location stay hidden while weather is off, and they follow the weather switch
        // both ways.
        assertFalse(unit.isVisible)
        weather.callChangeListener(true)
        assertTrue(unit.isVisible && location.isVisible)
        weather.callChangeListener(false)
        assertFalse(unit.isVisible || location.isVisible)
    }

    @Test
    fun locationDialogSavesACityAndFallsBackToItWhenLocationIsRefused() {
        val smartspace = open()
        val location = smartspace.findPreference<Preference>("pref_smartspace_weather_location")!!
        location.onPreferenceClickListener!!.onPreferenceClick(location)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.ie)!!.setText("Lisbon")
        // The typed city is stored under pref_weather_owm_location and becomes the preference
        // summary.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Lisbon", prefs.getString("pref_weather_owm_location", null))
        assertEquals("Lisbon", location.summary)

        location.onPreferenceClickListener!!.onPreferenceClick(location)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val auto = dialog.findViewById<RadioButton>(R.id.l2)!!
        // The l2 radio is marked pressed and checked, and the location permission request that
        // follows is then refused.
        auto.isPressed = true
        auto.isChecked = true
        answerPermission(Manifest.permission.ACCESS_FINE_LOCATION, false)
        // On refusal the dialog moves the choice to l3 and enables the ie field.
        assertFalse(auto.isChecked)
        assertTrue(dialog.findViewById<RadioButton>(R.id.l3)!!.isChecked)
        assertTrue(dialog.findViewById<EditText>(R.id.ie)!!.isEnabled)
    }

    @Test
    fun calendarEventsNeedThePermissionAndACalendar() {
        // Two calendars, Work and Home, are inserted after registerCalendar().
        registerCalendar()
        for (name in listOf("Work", "Home")) app.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI,
            ContentValues().apply { put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name) })
        val smartspace = open()
        val events = smartspace.findPreference<SwitchPreference>("pref_smartspace_show_events")!!
        val calendars = smartspace.findPreference<Preference>("pref_calendar_events")!!
        assertTrue(events.isEnabled)
        // Without READ_CALENDAR the switch rejects the change and stays off, and granting the
        // permission then turns it on.
        assertFalse(events.callChangeListener(true))
        assertFalse(events.isChecked)
        answerPermission(Manifest.permission.READ_CALENDAR, true)
        assertTrue(events.isChecked)
        // With events on, the calendar list shows, the time switch hides and both calendars start
        // out selected.
        assertTrue(calendars.isVisible)
        assertFalse(smartspace.findPreference<Preference>("pref_smartspace_show_time")!!.isVisible)
        assertEquals(setOf("Work", "Home"), smartspace.selectedCalendars)

        // A calendar ticked next to one stored earlier is stored with it.
        prefs.edit().putStringSet("pref_calendar_events_values", setOf("Work")).commit()
        val stored = mutableListOf<Set<String>>()
        // Records each stored calendar set, copied so that a later change to the returned set
        // cannot alter it.
        val listener = android.content.SharedPreferences.OnSharedPreferenceChangeListener { p, key ->
            if (key == "pref_calendar_events_values") stored += p.getStringSet(key, null)!!.toSet()
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        calendars.onPreferenceClickListener!!.onPreferenceClick(calendars)
        val list = findList(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Home's row is found by its text, so the test does not depend on list order.
        val home = (0 until list.count).single { list.getItemAtPosition(it) == "Home" }
        list.performItemClick(null, home, home.toLong())
        // A single write holds Work, stored earlier, together with the newly ticked Home.
        assertEquals(listOf(setOf("Work", "Home")), stored)
    }
}
