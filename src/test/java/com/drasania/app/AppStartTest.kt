package com.drasania.app

import android.app.NotificationManager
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
    private var controller: ActivityController<SplashActivity>? = null

    @After
    fun tearDown() {
        controller?.destroy()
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
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("location_sync").get()
        assertEquals(1, work.size)
    }

    @Test
    fun splashOpensLoginWhenSignedOut() {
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
        assertEquals(link, next.data)
    }
}
