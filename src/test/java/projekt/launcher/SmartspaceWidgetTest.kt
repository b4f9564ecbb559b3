/*
 * Robolectric tests of the smartspace view as the launcher's dock shows it. The @Before method
 * sets the preferences that put the view in the dock, and start() then launches the launcher and
 * looks the view up in the hotseat. Most tests change a preference or the calendar after start()
 * and check the view at once, so they rely on the view following preference changes while it runs.
 * Calendar tests call eventsOn() before start() so that the provider, the permission and the
 * preferences are in place when the view first reads events, and the weather test polls with
 * waitFor because its text arrives later.
 */
package projekt.launcher

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.CalendarContract
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.android.launcher3.popup.PopupContainerWithArrow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import projekt.launcher.activities.SettingsActivity
import projekt.launcher.views.smartspace.SmartspaceView
import projekt.launcher.weather.WeatherServerStandIn
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SmartspaceWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each use reads App.preferences at that moment.
     */
    private val prefs get() = App.preferences.prefs

    @Before
    fun smartspaceInTheDock() {
        // commit() writes synchronously, so these values are stored before any test starts the
        // launcher.
        prefs.edit().putBoolean("pref_first_start", false).putBoolean("pref_smartspace", true)
            .putBoolean("pref_show_smartspace_in_dock", true).commit()
    }

    private fun start(): Pair<ProjektLauncher, SmartspaceView> {
        val launcher = startLauncher()
        // The view is searched only in the hotseat, which relies on the dock preference set in
        // @Before.
        return launcher to launcher.hotseat.findViewById(R.id.m1)
    }

    /** The calendar stand-in, the permission to read it and the widget's own events on. */
    private fun eventsOn() {
        registerCalendar()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // Events are turned on and pref_enable_minus_one is turned off in the same commit, before
        // the caller starts the launcher.
        prefs.edit().putBoolean("pref_smartspace_show_events", true).putBoolean("pref_enable_minus_one", false).commit()
    }

    /**
     * Times are epoch milliseconds, and the result is the Uri that insert returns.
     */
    private fun event(title: String, begin: Long, end: Long, calendar: Int? = null) =
        app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            // calendar_id is written only when a calendar is given.
            put("title", title); put("dtstart", begin); put("dtend", end); if (calendar != null) put("calendar_id", calendar)
        })

    /**
     * Gives null when no view has this id or it has no text, so callers that use !! fail there.
     */
    private fun SmartspaceView.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    @Test
    fun theDockShowsTheDateOrTheTimeAndATapOpensTheCalendar() {
        val (launcher, smartspace) = start()
        // Only the part before the first comma is compared, so a text such as "Monday, 3 June"
        // must begin with today's full weekday name in the default locale.
        assertEquals(SimpleDateFormat("EEEE", Locale.getDefault()).format(Date()), smartspace.text(R.id.dw)!!.substringBefore(","))
        // The 24-hour setting is written before the time preference is turned on, so the first
        // time text reads like "14:05".
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        prefs.edit().putBoolean("pref_smartspace_show_time", true).commit()
        val time = smartspace.text(R.id.dw)!!
        assertTrue(time.matches(Regex("\\d\\d:\\d\\d")))
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "12")
        // The 12-hour format is checked only after a TIME_TICK broadcast has been delivered by
        // idling the main looper.
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        idle()
        // One or two digits, a colon, two digits, one non-word character such as a space, then AM
        // or PM, as in "2:05 PM".
        assertTrue(smartspace.text(R.id.dw)!!.matches(Regex("\\d?\\d:\\d\\d\\W[AP]M")))
        smartspace.findViewById<TextView>(R.id.dw).performClick()
        val intent = shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.data.toString().startsWith("content://com.android.calendar/time/"))
    }

    @Test
    fun theWeatherSwitchBringsTheWeatherFromTheServerForTheCityOrTheLastLocation() {
        // The server reads its answers from cities.csv, and use closes it when the block ends.
        WeatherServerStandIn(0, Paths.get("stubs/weather/cities.csv")).use { server ->
            prefs.edit().putString("pref_weather_owm_url", server.url).putString("pref_temperature_unit", "use_celsius")
                .putString("pref_weather_owm_location", "Oslo").commit()
            val (_, smartspace) = start()
            // With a URL and a city set but the weather switch still off, the weather view stays
            // gone.
            assertEquals(View.GONE, smartspace.findViewById<View>(R.id.ov).visibility)
            prefs.edit().putBoolean("pref_smartspace_show_weather", true).commit()
            // Polled, because the fetch answers after start() has returned.
            waitFor { smartspace.text(R.id.ox) == "3°C Snow" }
            assertEquals(View.VISIBLE, smartspace.findViewById<View>(R.id.ov).visibility)
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.7; longitude = 139.7; time = 1 })
            // Permission and a last known GPS fix are set before auto-location is turned on, so
            // the next fetch uses the fix instead of the city and the text changes.
            prefs.edit().putBoolean("pref_weather_location_auto", true).commit()
            waitFor { smartspace.text(R.id.ox) == "18°C Rain" }
        }
    }

    @Test
    fun theNextEventReplacesTheDateOnlyWhenEventsAppearOrGo() {
        eventsOn()
        val now = System.currentTimeMillis()
        // Began 30 minutes ago and ends in an hour, so it is current; the next event ended an hour
        // ago and must not show.
        event("Dentist", now - 30 * 60_000, now + 60 * 60_000)
        event("Yesterday", now - 3 * 3_600_000, now - 3_600_000)
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        val (_, smartspace) = start()
        assertEquals("Dentist", smartspace.text(R.id.ou))
        val hours = SimpleDateFormat("HH:mm", Locale.getDefault())
        // With 24-hour time the range reads begin and end in HH:mm, e.g. "09:30 - 11:00" when now
        // is 10:00.
        assertEquals("${hours.format(now - 30 * 60_000)} - ${hours.format(now + 60 * 60_000)}", smartspace.text(R.id.ni))
        assertNull(smartspace.findViewById(R.id.dw))

        val card = smartspace.findViewById<TextView>(R.id.ou)
        smartspace.updateSmartspace()
        // Updating with unchanged events keeps the same title view instead of building a new one.
        assertSame(card, smartspace.findViewById<TextView>(R.id.ou))

        prefs.edit().putBoolean("pref_smartspace_show_events", false).commit()
        // Turning events off removes the event views and brings the date back without a restart.
        assertNull(smartspace.findViewById(R.id.ou))
        assertNotNull(smartspace.findViewById(R.id.dw))
    }

    @Test
    fun eventsComeOnlyFromTheChosenCalendars() {
        eventsOn()
        for (name in listOf("Work", "Home")) app.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI,
            ContentValues().apply { put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name) })
        val now = System.currentTimeMillis()
        // The assertions rely on calendar id 2 being the second calendar inserted, Home.
        event("Football", now, now + 3_600_000, calendar = 2)
        prefs.edit().putStringSet("pref_calendar_events_values", setOf("Work")).commit()
        val (_, smartspace) = start()
        // With only Work chosen, the event is filtered out and the date stays.
        assertNotNull(smartspace.findViewById(R.id.dw))
        prefs.edit().putStringSet("pref_calendar_events_values", setOf("Work", "Home")).commit()
        assertEquals("Football", smartspace.text(R.id.ou))
    }

    @Test
    fun anEventOfADayShowsAllDay() {
        eventsOn()
        val begin = System.currentTimeMillis() - 3_600_000
        event("Holiday", begin, begin + 24 * 3_600_000)
        // An event 24 hours long that began an hour ago shows the string u_ where a time range
        // would go.
        assertEquals(app.getString(R.string.u_), start().second.text(R.id.ni))
    }

    @Test
    fun aLongPressOpensOnePopupWhoseItemOpensTheSettings() {
        val (launcher, smartspace) = start()
        assertTrue(smartspace.performLongClick())
        val popup = PopupContainerWithArrow.getOpen(launcher)!!
        // A second long press while the popup is open is not handled, so only one popup opens.
        assertFalse(smartspace.performLongClick())
        (popup.getChildAt(0) as TextView).performClick()
        assertNull(PopupContainerWithArrow.getOpen(launcher))
        assertEquals(SettingsActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }
}
