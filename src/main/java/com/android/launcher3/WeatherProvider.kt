package com.android.launcher3

/** Fetches the current weather for a city and hands it to a callback on the main thread. */
interface WeatherProvider {
    fun fetchWeather(city: String, callback: Callback)

    fun interface Callback {
        /** The temperature, rounded, with its unit (°C or °F) and the condition, such as Clear. */
        fun onWeather(temperature: Int, unit: String, condition: String)
    }
}
