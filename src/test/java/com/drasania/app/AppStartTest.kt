/*
 * Robolectric tests of app start. They check the application's notification channels and work
 * schedule, SplashActivity's choice of next screen by sign-in state, and a direct run of
 * LocationSyncWorker with a granted permission and a preset fix. Results are read through the
 * Robolectric shadows and the Firebase database. tearDown destroys the activity and signs out, so
 * no test leaks into the next.
 */
package com.drasania.app

import android.Manifest
import android.app.NotificationManager
import android.location.LocationManager
import android.provider.Settings
import androidx.concurrent.futures.ResolvableFuture
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.firebase.database.FirebaseDatabase
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import android.content.Intent
import android.net.Uri
import androidx.work.WorkManager
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Set only by the splash tests; the others leave it null, so tearDown skips destroy.
     */
    private var controller: ActivityController<SplashActivity>? = null

    @After
    fun tearDown() {
        controller?.destroy()
        // Signing out here keeps the next test's splash from seeing this test's user.
        FirebaseAuth.getInstance().signOut()
    }

    @Test
    fun appCreatesChannelsAndSchedulesDeviceSync() {
        val app = RuntimeEnvironment.getApplication()
        val nm = app.getSystemService(NotificationManager::class.java)
        assertEquals(
            setOf("drasania_navigation", "drasania_alarm", "drasania_reminders"),
            nm.notificationChannels.map { it.id }.toSet()
        )
        // One entry is expected under location_sync, the unique name that
        // LocationSyncWorker.enqueuePeriodicWork uses.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("location_sync").get()
        assertEquals(1, work.size)
    }

    @Test
    fun splashOpensLoginWhenSignedOut() {
        // Explicitly signed out, so the splash sees no user whatever ran before.
        FirebaseAuth.getInstance().signOut()
        controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle(1200)
        val next = shadowOf(controller!!.get()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun splashOpensMainWithTheLinkWhenSignedIn() {
        signInFreshUser()
        val link = Uri.parse("https://live-share.example/track?id=ABCD-EFGH&pin=1234")
        controller = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
        idle(1200)
        val next = shadowOf(controller!!.get()).nextStartedActivity
        assertNotNull(next)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The deep link's data must reach MainActivity unchanged.
        assertEquals(link, next.data)
    }

    @Test
    fun theSyncWorkerStoresThisDevicesLastLocation() {
        val app = RuntimeEnvironment.getApplication()
        val uid = signInFreshUser()
        // The device entry is read back below under this ANDROID_ID, so the test expects that
        // value to serve as the device key.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "phone-1")
        // Without this grant, the location call throws SecurityException and doWork returns
        // failure.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(1.5, 2.5))
        val background = Executors.newSingleThreadExecutor()
        // The parameters are built by hand so doWork can be called directly. The progress and
        // foreground updaters return futures that never complete, and this worker never calls
        // them.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, background,
            WorkManagerTaskExecutor(background), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> ResolvableFuture.create<Void>() }, { _, _, _ -> ResolvableFuture.create<Void>() }
        )
        // The default factory builds the worker from its class name, as WorkManager would.
        val worker = WorkerFactory.getDefaultWorkerFactory()
            .createWorkerWithDefaultFallback(app, LocationSyncWorker::class.java.name, params) as Worker
        // A worker runs off the main thread, where the location task may be awaited.
        assertEquals(ListenableWorker.Result.success(), background.submit(Callable { worker.doWork() }).get())
        val device = FirebaseDatabase.getInstance().getReference("users").child(uid).child("devices").child("phone-1")
            .get().result.getValue(DeviceLocation::class.java)!!
        assertEquals(1.5, device.latitude, 1e-9)
        assertEquals(2.5, device.longitude, 1e-9)
        background.shutdown()
    }
}
