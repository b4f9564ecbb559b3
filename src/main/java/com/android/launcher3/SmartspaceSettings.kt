package com.android.launcher3

import android.content.Context
import android.content.DialogInterface
import android.provider.CalendarContract
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.preference.Preference
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.fragments.layout.widgets.Smartspace

/** The calendars of the calendar provider, by display name; none without the calendar permission. */
class SmartspaceCalendar(private val context: Context) {
    val listOfCalendars: HashSet<String>
        get() = try {
            context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                arrayOf(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME), null, null, null)?.use { cursor ->
                HashSet<String>().apply { while (cursor.moveToNext()) add(cursor.getString(0)) }
            } ?: HashSet()
        } catch (e: SecurityException) {
            HashSet()
        }
}

/** The weather location dialog (layout fs): automatic or a city typed in. */
class WeatherLocationDialogBinding(
    val root: LinearLayout,
    val manualCityName: EditText,
    val radioAuto: RadioButton,
    val radioManual: RadioButton
)

/** The calendar app picker: stores the picked app's package and name, and shows the name. */
class AppPickerClickListener(
    private val adapter: AppListHost,
    private val fragment: Smartspace,
    private val context: Context,
    private val preference: Preference
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val app = adapter.apps[which]
        val name = app?.label?.toString() ?: context.getString(R.string.cv)
        App.preferences.prefs.edit().putString("pref_calendar_app", app?.applicationInfo?.packageName)
            .putString("pref_calendar_app_name", name).apply()
        preference.summary = name
    }
}
