/*
 * Schedules and runs a background job that reads the fused provider's last known location and
 * hands its coordinates to TrackingManager for storage. enqueuePeriodicWork sets the schedule
 * once, and WorkManager then calls doWork on its own background thread, where awaiting the
 * location task is allowed.
 */
package com.drasania.app

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.TimeUnit

/**
 * Periodic background sync of this device's last known location to users/<uid>/devices.
 */
class LocationSyncWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result = try {
        val location = Tasks.await(LocationServices.getFusedLocationProviderClient(applicationContext).lastLocation)
        // Having no fix yet still counts as success, so nothing is written and the run is not
        // retried.
        if (location != null) {
            TrackingManager(applicationContext).syncDeviceLocation(location.latitude, location.longitude)
        }
        Result.success()
    } catch (e: SecurityException) {
        // Without location permission, this run is reported as failed rather than retried.
        Result.failure()
    }

    companion object {
        private const val WORK_NAME = "location_sync"

        /** Unique work, so enqueueing on every process start keeps the one schedule already set. */
        fun enqueuePeriodicWork(context: Context) {
            // Fifteen minutes is the shortest period WorkManager allows for periodic work.
            val request = PeriodicWorkRequestBuilder<LocationSyncWorker>(15, TimeUnit.MINUTES).build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
