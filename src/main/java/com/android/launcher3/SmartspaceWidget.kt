package com.android.launcher3

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationListener
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.activities.SettingsActivity
import projekt.launcher.utils.weather.OwmWeatherProvider
import projekt.launcher.views.smartspace.SmartspaceView
import java.util.function.Consumer

/** Shows the weather in the smartspace's card: the date card's text (ox) or the events card's (nl). */
class SmartspaceWeatherCallback(private val view: SmartspaceView) : WeatherProvider.Callback {
    override fun onWeather(temperature: Int, unit: String, condition: String) {
        for (id in intArrayOf(R.id.ox, R.id.nl)) view.findViewById<TextView>(id)?.text = "$temperature$unit $condition"
    }
}

/** Shows the weather at a location in the smartspace: the last known location, or an update. */
class CardLocationListener(private val view: SmartspaceView) : Consumer<Location>, LocationListener {
    override fun accept(location: Location) =
        OwmWeatherProvider(view.context).fetchWeather(location, SmartspaceWeatherCallback(view))

    override fun onLocationChanged(location: Location) = accept(location)
}

typealias DateLocationListener = CardLocationListener
typealias SmartspaceLocationCallback = CardLocationListener

/** Refreshes the smartspace when one of its settings changes. */
class SmartspacePreferenceListener(private val view: SmartspaceView) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        if (key != null && KEYS.any { key.startsWith(it) }) view.updateSmartspace()
    }

    private companion object {
        val KEYS = arrayOf("pref_smartspace_", "pref_weather_", "pref_calendar_", "pref_temperature_unit")
    }
}

/** Refreshes the smartspace each minute. */
class TimeTickReceiver(private val view: SmartspaceView) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = view.updateSmartspace()
}

/** Opens the calendar app chosen in the smartspace settings, or the calendar at the present time. */
class SmartspaceClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View) {
        val app = App.preferences.prefs.getString("pref_calendar_app", null)
        val intent = app?.let { context.packageManager.getLaunchIntentForPackage(it) } ?: Intent(Intent.ACTION_VIEW,
            ContentUris.appendId(CalendarContract.CONTENT_URI.buildUpon().appendPath("time"), System.currentTimeMillis()).build())
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
        }
    }
}

/** Opens the launcher's settings. */
class SecondaryClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View) =
        context.startActivity(Intent(context, SettingsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The smartspace popup's item: the launcher's settings. */
class SmartspacePopupShortcut {
    val label = R.string.home_settings

    fun onClick(view: View) = SecondaryClickListener(view.context).onClick(view)
}
