package com.android.launcher3

import android.content.Context
import android.provider.CalendarContract.Events
import projekt.launcher.App
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The calendar provider's events that have not ended and begin before tomorrow, soonest first,
 * read through CalendarContract: from the calendars chosen in the smartspace settings, or from all
 * while none is chosen. Reading needs the calendar permission.
 */
class CalendarEvents(val context: Context) {

    fun getUpcomingEvents(): List<Event> {
        val now = System.currentTimeMillis()
        val tomorrow = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val calendars = App.preferences.prefs.getStringSet("pref_calendar_events_values", emptySet())!!
        val events = ArrayList<Event>()
        context.contentResolver.query(Events.CONTENT_URI,
            arrayOf(Events.TITLE, Events.DTSTART, Events.DTEND, Events.CALENDAR_DISPLAY_NAME), null, null, null)?.use {
            while (it.moveToNext()) {
                val event = Event(context, it.getString(0) ?: "", Date(it.getLong(1)), Date(it.getLong(2)))
                if (event.end.time > now && event.begin.time < tomorrow
                    && (calendars.isEmpty() || it.getString(3) in calendars)) events.add(event)
            }
        }
        return events.sortedBy { it.begin }
    }

    /** The title of the next event, empty when there is none. */
    fun getEventTitle() = getUpcomingEvents().firstOrNull()?.title ?: ""

    class Event(val context: Context, val title: String, val begin: Date, val end: Date) {
        val timeFormat24 = SimpleDateFormat("HH:mm", Locale.getDefault())
        val timeFormat12 = SimpleDateFormat("h:mm a", Locale.getDefault())
    }
}
