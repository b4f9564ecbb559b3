/*
 * Both fetchWeather overloads build only the place part of the query and hand it to fetch. fetch
 * reads the unit and base URL on the calling thread, then runs the request and JSON parsing on the
 * worker looper. It posts the rounded temperature, unit symbol and condition to the main thread.
 */
package projekt.launcher.utils.weather

import android.content.Context
import android.location.Location
import android.os.Handler
import android.util.Log
import com.android.launcher3.AppExecutors
import com.android.launcher3.WeatherProvider
import com.android.launcher3.WorkerThread
import org.json.JSONObject
import projekt.launcher.App
import projekt.launcher.R
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.math.roundToInt

/**
 * The current weather from OpenWeatherMap's API (/data/2.5/weather) at the base URL that the
 * setting pref_weather_owm_url holds (R.string.weather_owm_url without one), in the chosen
 * temperature unit. It fetches on the worker thread; a failure leaves the callback uncalled.
 */
class OwmWeatherProvider(private val context: Context) : WeatherProvider {

    /**
     * The city is URL-encoded so spaces and commas survive in the query; "New York" becomes
     * "New+York".
     */
    override fun fetchWeather(city: String, callback: WeatherProvider.Callback) =
        fetch("q=" + URLEncoder.encode(city, "UTF-8"), callback)

    fun fetchWeather(location: Location, callback: WeatherProvider.Callback) =
        fetch("lat=${location.latitude}&lon=${location.longitude}", callback)

    private fun fetch(place: String, callback: WeatherProvider.Callback) {
        val fahrenheit = App.preferences.temperatureUnit == "use_fahrenheit"
        val baseUrl = App.preferences.prefs.getString("pref_weather_owm_url", null)
            ?: context.getString(R.string.weather_owm_url)
        // With Fahrenheit and the city London this gives
        // "<base>/data/2.5/weather?q=London&units=imperial", and metric takes its place otherwise.
        val url = "$baseUrl/data/2.5/weather?$place&units=${if (fahrenheit) "imperial" else "metric"}"
        Handler(WorkerThread.getLooper()).post {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // disconnect sits in finally, so the connection is released even when reading or
                // JSON parsing throws.
                val json = try {
                    JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                } finally {
                    connection.disconnect()
                }
                // Rounds half up, so 21.5 becomes 22 and 21.4 becomes 21.
                val temperature = json.getJSONObject("main").getDouble("temp").roundToInt()
                // Only the first entry of the "weather" array is read; an empty array throws here.
                val condition = json.getJSONArray("weather").getJSONObject(0).getString("main")
                // The callback runs on the main thread, never on the worker looper.
                AppExecutors.getMainThreadExecutor().execute {
                    callback.onWeather(temperature, if (fahrenheit) "°F" else "°C", condition)
                }
            } catch (e: Exception) {
                // The catch covers network errors and missing JSON fields alike.
                Log.w("OwmWeatherProvider", "No weather from $url", e)
            }
        }
    }
}
