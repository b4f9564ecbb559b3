package com.android.launcher3

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import java.util.concurrent.Executor
import java.util.function.Consumer

/** A listener for location updates. */
typealias LocationUpdateCallback = LocationListener

/** The device's location, over the platform's LocationManager; callers hold the location permission. */
class LocationClient(context: Context) {
    private val manager = context.getSystemService(LocationManager::class.java)

    /** The newest last known location of the enabled providers, or none. */
    @SuppressLint("MissingPermission")
    fun requestLastLocation() = PendingTaskImpl {
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    fun removeLocationUpdates(callback: LocationUpdateCallback) = manager.removeUpdates(callback)
}

object LocationClients {
    @JvmStatic
    fun getClient(context: Context) = LocationClient(context)
}

/** A result worked out when a listener is added, handed to it on its executor when there is one. */
class PendingTaskImpl<T>(private val result: () -> T?) {
    fun addOnSuccessListener(executor: Executor, listener: Consumer<T>): PendingTaskImpl<T> {
        result()?.let { executor.execute { listener.accept(it) } }
        return this
    }
}
